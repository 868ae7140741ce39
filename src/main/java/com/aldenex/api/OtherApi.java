/*
 * Sends the referral and miscellaneous requests: three lists of referred users, invitation
 * rewards, the referral overview, a commission withdrawal, the image server path and an ad. Every
 * call goes through request, which attaches a MyCallback for the path. The callback parses the
 * reply into a Result, picks a parser by path, tags it with this instance's hashCode and posts it
 * on the EventBus under that path. The four paged methods share one page counter.
 */
package com.aldenex.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cc.callback.NetCallback;
import com.cc.pojo.NetRet;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.RequestSender;
import com.aldenex.vo.CommItem;
import com.aldenex.vo.Friend;
import com.aldenex.vo.InviteMoney;
import com.aldenex.vo.RequestParam;
import com.aldenex.vo.Result;
import com.aldenex.vo.SplashAd;

import java.util.List;

import org.simple.eventbus.EventBus;

public class OtherApi {
    /**
     * One counter for all four paged lists: getMyRegistFriends(true) followed by
     * getMyDepositFriends(false) requests the deposit list at index 20, so switching lists needs a
     * true call first.
     */
    private int currentPageIndex = 0;
    private Context context;
    /**
     * 每页item数量
     */
    private int pageSize = 20;


    private UserInfo userInfo = UserInfo.getInstance();


    public OtherApi(Context context) {
        this.context = context;
    }

    /**
     * 我推荐的注册用户
     */
    public void getMyRegistFriends(boolean isinit) {
        // true restarts at 0; false advances by 20 before the request is built.
        if (isinit) {
            currentPageIndex = 0;
        } else {
            currentPageIndex += pageSize;
        }
        RequestParam param = RequestParam.build()
                .setUsertoken(userInfo.getUserToken()).setPageIndex(currentPageIndex).setPageSize(pageSize);
        param.setContext(context);
        request("promote/reg", param);
    }

    /**
     * 我推荐的认证用户
     */
    public void getMyAttestationFriends(boolean isinit) {
        if (isinit) {
            currentPageIndex = 0;
        } else {
            currentPageIndex += pageSize;
        }
        RequestParam param = RequestParam.build()
                .setUsertoken(userInfo.getUserToken()).setPageIndex(currentPageIndex).setPageSize(pageSize);
        param.setContext(context);
        request("promote/auth", param);
    }

    /**
     * 我推荐的充值用户
     */
    public void getMyDepositFriends(boolean isinit) {

        if (isinit) {
            currentPageIndex = 0;
        } else {
            currentPageIndex += pageSize;
        }
        RequestParam param = RequestParam.build()
                .setUsertoken(userInfo.getUserToken()).setPageIndex(currentPageIndex).setPageSize(pageSize);
        param.setContext(context);
        request("promote/deposit", param);
    }

    /**
     * 邀请分润
     */
    public void getInviteProfit(boolean isinit) {
        if (isinit) {
            currentPageIndex = 0;
        } else {
            currentPageIndex += pageSize;
        }
        RequestParam param = RequestParam.build()
                .setUsertoken(userInfo.getUserToken()).setPageIndex(currentPageIndex).setPageSize(pageSize);
        param.setContext(context);
        request("promote/reward", param);
    }

    /**
     * 获取头像图片
     */
    public void getImgHead() {
        // No user token is set for this request, unlike the referral calls.
        RequestParam param = RequestParam.build();
        param.setContext(context);
        request("common/imageServerPath", param);
    }


    private void request(final String path, RequestParam param) {
        RequestSender.send(path, param, new MyCallback(path));
    }

    private class MyCallback extends NetCallback {
        private String path;

        public MyCallback(String path) {
            this.path = path;
        }

        @Override
        public void callback(NetRet value) {
            // On a transport failure the raw value is posted, so a subscriber to a path can
            // receive either a Result or this value.
            if (value.getCode() != 200) { //这里表示错误
                EventBus.getDefault().post(value.getVal(), path);
            } else {
                Result result = new Result();
                result.setContext(context);
                result = result.parseJson(value.getVal());
                // Failures are posted tagged but with no content set.
                if (!result.isSuccessed()) {
                    result.setTag(OtherApi.this.hashCode());
                    EventBus.getDefault().post(result, path);
                } else {
                    // Each success branch sets content for its path; a path with no branch, such
                    // as commission/withdrawPromote, posts the parsed Result without content.
                    if (path == "promote/myPromote") {

                        result.setContent(CommItem.parseEarnMoney(result.getData()));
                    } else if (path == "saleWs/list") {
                        Friend friend = JSON.parseObject(result.getData(), Friend.class);
                        result.setContent(friend);
                    } else if (path == "promote/reward") {
                        // The reply's list field holds a JSON array, parsed here into InviteMoney
                        // objects after the list wrapper replaces the envelope.
                        result = Result.parseListJson(result.getData());
                        List<InviteMoney> list = JSON.parseArray(result.getList(), InviteMoney.class);
                        result.setContent(list);
                    } else if (path == "promote/reg") {
                        // The three referral lists parse the same way, each into Friend objects.
                        result = Result.parseListJson(result.getData());
                        List<Friend> friend = JSON.parseArray(result.getList(), Friend.class);
                        result.setContent(friend);

                    } else if (path == "promote/auth") {
                        result = Result.parseListJson(result.getData());
                        List<Friend> friend = JSON.parseArray(result.getList(), Friend.class);
                        result.setContent(friend);

                    } else if (path == "promote/deposit") {
                        result = Result.parseListJson(result.getData());
                        List<Friend> friend = JSON.parseArray(result.getList(), Friend.class);
                        result.setContent(friend);
                    } else if (path == "common/imageServerPath") {


                        // The "serverImg" value is kept in CommonInfo rather than set as content,
                        // so subscribers to this path read it from CommonInfo; if the key is
                        // absent, null is stored.
                        String fileName = CommItem.parseHeadImg(result.getData()).get("serverImg");
                        CommonInfo.getInstance().setImgHeadName(fileName);
                    } else if (path == "commission/withdrawPromote") {


                    } else if (path == "ad/ad") {
                        // The ad reply is parsed with SplashAd.parseAd and becomes the content.
                        result.setContent(SplashAd.parseAd(result.getData()));
                    }
                    result.setTag(OtherApi.this.hashCode());
                    EventBus.getDefault().post(result, path);
                }

            }
        }

    }

    /**
     * 推广概览
     */
    public void spreadOverView() {

        RequestParam param = RequestParam.build();

        // Unlike getImgHead and getAd, the overview request carries the user token.
        param.setUsertoken(userInfo.getUserToken());

        param.setContext(context);

        request("promote/myPromote", param);
    }

    /**
     * 提现理财经理钱
     */
    public void withDrawPromote(float money) {

        // The amount goes out as the "money" parameter together with the token.
        RequestParam param = RequestParam.build()
                .setUsertoken(userInfo.getUserToken())
                .add("money", money);
        param.setContext(context);

        request("commission/withdrawPromote", param);
    }

    public void getAd() {
        // Sent without a user token, like getImgHead.
        RequestParam param = RequestParam.build();
        param.setContext(context);
        request("ad/ad", param);
    }
}
