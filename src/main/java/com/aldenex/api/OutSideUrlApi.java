/*
 * Single shared instance that sends a GET to the WeChat OAuth access-token endpoint with an
 * authorization code and posts the parsed unionid on the EventBus. requestOther sends a full URL
 * with no parameters object and attaches an mCallBack that posts the result under the given path.
 */
package com.aldenex.api;

import com.cc.callback.NetCallback;
import com.cc.pojo.NetRet;
import com.aldenex.util.RequestSender;
import com.aldenex.vo.CommItem;
import com.aldenex.vo.Result;

import org.simple.eventbus.EventBus;

public class OutSideUrlApi {

    /**
     * Created eagerly when the class loads; getInstance always returns this object.
     */
    private static final OutSideUrlApi ourInstance = new OutSideUrlApi();

    public static OutSideUrlApi getInstance() {
        return ourInstance;
    }

    private OutSideUrlApi() {
    }

    public void getWechatUnionid(String code) {

        // The code is appended as the last query value, and the reply is posted under
        // PATH_GET_WECHET_UNIONID.
        requestOther("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code", "PATH_GET_WECHET_UNIONID");
    }

    /**
     * Takes an absolute URL rather than an endpoint path, so no token or context is attached.
     */
    public void requestOther(final String url, final String path) {
        RequestSender.send(url, new mCallBack(path));
    }

    private class mCallBack extends NetCallback {

        private String path;

        public mCallBack(String path) {
            this.path = path;
        }

        @Override
        public void callback(NetRet value) {
            if (value.getCode() != 200) { //这里表示错误
                EventBus.getDefault().post(value.getVal(), path);
            } else {

                // The body is not run through Result.parseJson; for the unionid path it goes
                // straight to CommItem.parseWechatUnionId, and other paths post an empty Result.
                Result result = new Result();


                if (path == "PATH_GET_WECHET_UNIONID") {//结果：success: {"access_token":"ACCESS_TOKEN","expires_in":7200,"refresh_token":"REFRESH_TOKEN","openid":"OPENID","scope":"SCOPE","unionid": "xxx"}//获取微信 授权码

                    result.setContent(CommItem.parseWechatUnionId(value.getVal()));

                }

                // Unqualified hashCode here is the callback's own, so the tag differs for each
                // request.
                result.setTag(hashCode());
                EventBus.getDefault().post(result, path);
            }
        }


    }
}
