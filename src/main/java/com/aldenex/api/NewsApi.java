/*
 * Sends the member-notice requests: delete, unread count, a paged list by category, and
 * mark-as-read. Each request builds a MyCallback whose field initializers copy the current flagint
 * and currentPageIndex at that moment. The callback parses the reply into a Result, tags it with
 * this instance's hashCode and posts it on the EventBus under the request path. When a list page
 * fails, the page counter is stepped back so the next non-init call asks for the same page again.
 */
package com.aldenex.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cc.callback.NetCallback;
import com.cc.pojo.NetRet;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.RequestSender;
import com.aldenex.vo.News;
import com.aldenex.vo.RequestParam;
import com.aldenex.vo.Result;
import com.aldenex.vo.UnReadNews;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class NewsApi {

    private int currentPageIndex = 0;

    /**
     * 每页item数量
     */
    private int pageSize = 20;
    private long flagint = -1;

    private final UserInfo userInfo = UserInfo.getInstance();
    /**
     * Maps a type index to the category sent as "cat": type 0, 1 or 2 sends "0", "1" or "2"; any
     * other type throws IndexOutOfBoundsException in getNewsList.
     */
    private List<String> list = new ArrayList<>();
    private Context context;

    public NewsApi(Context context) {
        list.add("0");
        list.add("1");
        list.add("2");
        this.context = context;
    }

    public void deleteNews(String ids) {

        RequestParam param = RequestParam.build()
                .setUsertoken(userInfo.getUserToken())
                .add("ids", ids);
        param.setContext(context);
        request("memberMsg/del", param);
    }


    public void getUnReadNews() {

        RequestParam param = RequestParam.build()
                .setUsertoken(userInfo.getUserToken());
        param.setContext(context);
        // The path ends with a space, and callback matches that same string, so both must change
        // together.
        request("memberMsg/num ", param);
    }


    public void getNewsList(int type, boolean isinit) {
        /**
         * 请求页码
         */
        if (isinit) {
            // true restarts at 0; false advances by 20 before the request, so calls go 0, 20, 40.
            currentPageIndex = 0;
        } else {
            currentPageIndex += pageSize;
        }
        RequestParam param = RequestParam.build()
                .setPageIndex(currentPageIndex)
                .setPageSize(pageSize)
                .setUsertoken(userInfo.getUserToken())
                .add("isDel", "F")
                .add("cat", list.get(type));
        param.setContext(context);
        request("memberMsg/list", param);
    }

    public void setNewsRead(String ids, long flag) {

        // The flag is kept in a field and copied into the callback when it is created, so each reply
        // carries the flag of its own setNewsRead call.
        this.flagint = flag;
        RequestParam param = RequestParam.build()
                .setUsertoken(userInfo.getUserToken())
                .add("ids", ids);
        param.setContext(context);
        request("memberMsg/read", param);
    }

    private void request(final String path, RequestParam param) {
        RequestSender.send(path, param, new MyCallback(path));
    }

    private class MyCallback extends NetCallback {
        private String path;
        private final long flag = flagint;
        /**
         * Page index this request asked for, used in callback to decide whether a failure may roll
         * the counter back.
         */
        private final int pageIndex = currentPageIndex;

        public MyCallback(String path) {
            this.path = path;
        }

        @Override
        public void callback(NetRet value) {
            if (value.getCode() != 200) { //这里表示错误
                // Rolls back only when this is a list request, no later call has moved the
                // counter, and the page is past 0; e.g. page 40 failing sets it to 20, so the next
                // false call asks for 40 again.
                if (path == "memberMsg/list" && currentPageIndex == pageIndex && pageIndex > 0) {
                    currentPageIndex -= pageSize;
                }
                EventBus.getDefault().post(value.getVal(), path);
            } else {

                Result result = new Result();
                result.setContext(context);
                result = result.parseJson(value.getVal());
                if (!result.isSuccessed()) {
                    // Failures on every path get the request's flag, not only memberMsg/read.
                    if (path == "memberMsg/list" && currentPageIndex == pageIndex && pageIndex > 0) {
                        currentPageIndex -= pageSize;
                    }
                    result.setFlag(flag);
                    result.setTag(NewsApi.this.hashCode());
                    EventBus.getDefault().post(result, path);
                } else {
                    if (path == "memberMsg/num ") {

                        result.setContent(UnReadNews.parseUnReadNews(result.getData()));

                    } else if (path == "memberMsg/list") {

                        // The list wrapper replaces the parsed reply, and the News array is parsed
                        // from its list field.
                        result = Result.parseListJson(result.getData());

                        List<News> list = JSON.parseArray(result.getList(), News.class);

                        result.setContent(list);

                    } else if (path == "memberMsg/del") {


                    } else if (path == "memberMsg/read") {

                        result.setFlag(flag);

                    }
                    result.setTag(NewsApi.this.hashCode());
                    EventBus.getDefault().post(result, path);
                }

            }
        }
    }
}
