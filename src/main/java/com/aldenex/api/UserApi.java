/*
 * Wraps the account endpoints: registration, login, password recovery, third-party login, profile,
 * app update and server time. Each public method builds a RequestParam, adding the user token only
 * for calls made for a logged-in user, and sends it through request. Its mCallBack parses the
 * reply, attaches endpoint-specific content, and posts it on the default EventBus tagged with the
 * endpoint path. Some replies also write into shared singletons: user/info fills UserInfo,
 * login/updateLoginTime stores the login time, and common/upgradeFull and util/systemTime update
 * CommonInfo.
 */
package com.aldenex.api;

import android.content.Context;
import android.os.SystemClock;

import com.cc.callback.NetCallback;
import com.cc.pojo.NetRet;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.DateUtil2;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.RequestSender;
import com.aldenex.vo.CommItem;
import com.aldenex.vo.RequestParam;
import com.aldenex.vo.Result;
import com.aldenex.vo.User;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.simple.eventbus.EventBus;

public class UserApi {

    private Context context;
    /**
     * Captured once in the constructor; the user/info and login/updateLoginTime replies write back
     * into this same object.
     */
    private UserInfo userInfo;
    public UserApi(Context context){
        this.context = context;
        userInfo = UserInfo.getInstance();
    }

    //用户信息
    public void saveUserInfo(String nickname, String tz,String gg, String gz, String jj) {
        // The short parameters map to server keys: jj to intro, tz to sign, gz to label and gg to
        // stockBlock.
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).add("nickname", nickname)
                .add("intro", jj)
                .add("sign", tz)
                .add("label", gz)
                .add("stockBlock", gg);
        param.setContext(context);
        request("user/save", param);
    }

    public void checkUsername(String username){
        // Sent without a token; the callback has an empty branch for this path, so only the status
        // is posted.
        RequestParam param = RequestParam.build();
        param.add("username", username);
        param.setContext(context);
        request("util/checkUsername",param);
    }

    // 注册
    public void regist(String username,String password){
        // Sent without a token; on success the callback extracts a token with CommItem.parseToken.
        RequestParam param = RequestParam
                .build()
                .add("username", username)
                .add("password", password);
        param.setContext(context);
        request("register/save",param);
    }

    //登录
    public void login(String userName,String password,long flag){
        // login is the only caller of the flag overload, so flag comes back on its posted Result
        // while every other request reports flag 0.
        RequestParam param = RequestParam
                .build()
                .add("loginName", userName)
                .add("password", password);
        param.setContext(context);
        request("login/logon",param,flag);
    }

    //Get
    public void getUserInfo() {
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken());
        param.setContext(context);
        request("user/info",param);
    }
    public void getUserMoneyInfo(){
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken());
        param.setContext(context);
        request("user/main", param);

    }

    //查询绑定手机号
    public void forgetPasswordByUsername(String username) {
        // Looks up the mobile bound to a login name; the reply is parsed by
        // CommItem.parseFindPwdMember.
        RequestParam param = RequestParam.build().add("loginName", username);
        param.setContext(context);
        request("util/checkBindMobile",param);
    }

    //忘记密码-->获取验证代码
    public void sendCodeOfFind(String memberId, String tmpToken,String bindPhone){
        // The reply is parsed by CommItem.parseFindPwdMobile.
        RequestParam param = RequestParam.build().add("loginName", bindPhone).add("tmpToken",memberId).add("code",tmpToken);
        param.setContext(context);
        request("sms/findPwd", param);
    }
    //检查验证码
    public void forgetPasswordByMobile(String mobile,String code) {
        // Sent without a user token; a token is parsed from the reply.
        RequestParam param = RequestParam.build().add("mobile", mobile).add("code",code);
        param.setContext(context);
        request("loginWs/forget2",param);
    }
    //修改密码
    public void changePassword(String password,String memberId,String tmpToken,String verifyCodeToken){
        // Sent without a user token; the reply is parsed as a token by CommItem.parseToken.
        RequestParam param = RequestParam.build().add("memberId", memberId).add("pwd",password).add("tmpToken",tmpToken).add("code",verifyCodeToken);
        param.setContext(context);
        request("password/doneFindPwd",param);
    }

    //获取新版本app的信息
    public void getNewApps(){
        // The reply is parsed by CommItem.parseVersion.
        RequestParam param = RequestParam.build();
        param.setContext(context);
        request("common/updateInfo",param);
    }

    //获取新版本app的下载路径
    public void getDownLoadUrl(){
        // The callback stores the download url in CommonInfo rather than on the posted Result.
        RequestParam param = RequestParam.build();
        param.setContext(context);
        request("common/upgradeFull",param);
    }

    //检查微信是否授权过
    public void checkWechatBind(String code){
        // The code is sent as given; the reply is parsed with CommItem.parseLoginToken.
        RequestParam param = RequestParam.build().add("code", code);
        param.setContext(context);
        request("loginWs/wxEx",param);
    }

    //微信是否是已注册用户
    public void checkWechatExist(String accessToken,String unionId,String nickName){
        RequestParam param = RequestParam.build().add("accessTokenCode", accessToken).add("uid", unionId).add("unionid",nickName);
        param.setContext(context);
        request("login/wx",param);
    }

    public void getServiceCurrentTime(){
        RequestParam param = RequestParam.build();
        param.setContext(context);
        request("util/systemTime",param);

    }

    public void checkQQExist(String accessToken,String openId){
        // The open id is sent as both uid and unionid.
        RequestParam param = RequestParam.build().add("accessTokenCode", accessToken).add("uid", openId).add("unionid",openId);
        param.setContext(context);
        request("login/qq",param);
    }
    public void checkSinaExist(String accessToken,String openid){
        RequestParam param = RequestParam.build().add("accessTokenCode", accessToken).add("uid", openid).add("unionid",openid);
        param.setContext(context);
        request("login/weibo",param);
    }

    //绑定注册
    public void thridLoginBindRegist(String userName,String password,String oid,String openOauthId){
        // The reply is parsed as a token, in the same shared branch as bindLogin.
        RequestParam param = RequestParam
                .build()
                .add("username", userName)
                .add("password", password)
                .add("openOauthId",oid)
                .add("headImg", openOauthId);
        param.setContext(context);
        request("login/bindReg",param);
    }
    //绑定登录
    public void thridLoginBind(String userName,String password,String oid,String openOauthId){
        RequestParam param = RequestParam
                .build()
                .add("loginName", userName)
                .add("password", password)
                .add("openOauthId",oid)
                .add("headImg", openOauthId);
        param.setContext(context);
        request("login/bindLogin",param);
    }

    //更换头像
    public void changeHeadImg(String imgUrl){
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).add("headImg", imgUrl);
        param.setContext(context);
        request("user/changeHeadImg", param);
    }
    //延长过期时间
    public void lengthenToken() {
        // Uses the current token; the reply's tokenTime becomes the stored login time.
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken());
        param.setContext(context);
        request("login/updateLoginTime",param);
    }

    /**
     * The two overloads differ only in whether a flag is handed to the callback.
     */
    public void request(String url,RequestParam param){
        RequestSender.send(url,param,new mCallBack(url));
    }


    public void request(String url, RequestParam param,long flag) {
        RequestSender.send(url,param,new mCallBack(url,flag));
    }
    /**
     * flag stays 0 when the one-argument constructor is used.
     */
    private class mCallBack extends NetCallback{
        private String url;
        private long flag;
        public mCallBack(String url,long flag){
            this.url = url;
            this.flag = flag;
        }
        public mCallBack(String url){
            this.url = url;
        }
        @Override
        public void callback(NetRet netRet) {
            // Transport failure: the raw reply value, not a Result, is posted under the path tag.
            if(netRet.getCode() !=200){
                EventBus.getDefault().post(netRet.getVal(),url);
            }else{
                Result result = new Result();
                result.setContext(UserApi.this.context);
                Result res = result.parseJson(netRet.getVal());
                // flag is set before the success check, so failed login results carry it too.
                res.setFlag(flag);
                if(!res.isSuccessed()){
                    res.setTag(UserApi.this.hashCode());
                    EventBus.getDefault().post(res,url);
                }else{
                    // Branches compare strings with ==, which matches because the url is the same
                    // interned literal passed by the public method. Paths with empty branches post
                    // just the status.
                    if(url=="util/checkUsername"){
                    }else if(url == "sms/findPwd"){
                        res.setContent(CommItem.parseFindPwdMobile(res.getData()));
                    }else if(url=="register/save"){
                        res.setContent(CommItem.parseToken(res.getData()));
                    }else if(url == "user/info"){
                        User user = User.buildInfo(res.getData());
                        // A null User turns the success into status -200 with no content and
                        // leaves UserInfo unchanged. Otherwise five profile fields are copied into
                        // the shared UserInfo before posting.
                        if(user!=null){
                            res.setContent(user);
                            userInfo.setUserMobile(user.getMobile());
                            userInfo.setUserNickname(user.getNickname());
                            userInfo.setUserRealname(user.getRealname());
                            userInfo.setUserSignInfo(user.getSignInfo());
                            userInfo.setUserAvatarUrl(user.getHeadImg());
                        }else{
                            res.setStatus(-200);
                        }
                    }else if(url=="user/main"){
                        res.setContent(User.parsUserMoney(res.getData()));
                    }else if(url == "login/logon"){
                        res.setContent(CommItem.parseToken(res.getData()));
                    }else if(url == "loginWs/forget2"){
                        res.setContent(CommItem.parseToken(res.getData()));
                    }else if(url=="password/doneFindPwd"){
                        res.setContent(CommItem.parseToken(res.getData()));
                    }else if(url == "loginWs/wxEx"){
                        res.setContent(CommItem.parseLoginToken(res.getData()));
                    }else if(url=="util/checkBindMobile"){
                        res.setContent(CommItem.parseFindPwdMember(res.getData()));
                    }else if(url == "login/bindLogin" || url == "login/bindReg"){
                        res.setContent(CommItem.parseToken(res.getData()));
                    }else if(url=="login/wx"||url=="login/qq"||url=="login/weibo"){
                        res.setContent(CommItem.parseLoginToken(res.getData()));
                    }else if(url=="common/updateInfo"){
                        res.setContent(CommItem.parseVersion(res.getData()));
                    }else if(url=="user/changeHeadImg"){
                    }else if(url == "login/updateLoginTime"){
                        // A missing or non-numeric tokenTime makes Long.parseLong throw a
                        // NumberFormatException inside the callback, and no result is posted.
                        String tokentime = CommItem.parseTokenTime(res.getData()).get("tokenTime");
                        UserApi.this.userInfo.setUserLoginedTime(Long.parseLong(tokentime));
                    }else if(url == "common/upgradeFull"){
                        // The url is read from the key audio of the parsed map and stored in
                        // CommonInfo; the Result is posted without content.
                        String apkUrl = CommItem.parseNewApkUrl(res.getData()).get("audio");
                        CommonInfo.getInstance().setNewApkDownUrl(apkUrl);
                    }else if(url=="util/systemTime"){
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                        long nowtimes = calendar.getTimeInMillis();
                        Map<String,String> maps = CommItem.parseServiceTime(res.getData());
                        // Both values go through DateUtil2.normalize before comparing. When they
                        // differ, the server timestamp and the phone time taken just above are
                        // stored together; when they match, both are cleared to empty strings.
                        if(!MyStringUtil.isEqual(DateUtil2.normalize(maps.get("timestamp")),DateUtil2.normalize(nowtimes+""))){
                            CommonInfo.getInstance().setServiceTime(maps.get("timestamp"));
                            CommonInfo.getInstance().setPhoneStartTime(nowtimes+"");
                        }else{
                            CommonInfo.getInstance().setServiceTime("");
                            CommonInfo.getInstance().setPhoneStartTime("");
                        }
                        SystemClock.elapsedRealtime();
                    }

                    // Tagged after content is set; every success path reaches here unless an
                    // exception was thrown above.
                    res.setTag(UserApi.this.hashCode());
                    EventBus.getDefault().post(res,url);
                }
            }
        }
    }
}
