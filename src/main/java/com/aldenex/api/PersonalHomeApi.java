/*
 * Fetches the profile of an operator by id and posts it on the EventBus under "user/operatorInfo".
 * getUserFunds builds the request with the current user token, and MyCallback parses a successful
 * reply's data into a PersonalHome set as the Result's content.
 */
package com.aldenex.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cc.callback.NetCallback;
import com.cc.pojo.NetRet;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.RequestSender;
import com.aldenex.vo.PersonalHome;
import com.aldenex.vo.RequestParam;
import com.aldenex.vo.Result;

import org.simple.eventbus.EventBus;

public class PersonalHomeApi {
    private Context context;
    private final UserInfo userInfo;
    public PersonalHomeApi(Context context)  {
        this.context=context;
        userInfo = UserInfo.getInstance();

    }

    /**
     * The id is sent as "operatorId"; the reply arrives later through MyCallback, never as a
     * return value.
     */
    public void getUserFunds(long agentUserId) {
        RequestParam param = RequestParam.build()
                .setUsertoken(userInfo.getUserToken()).add("operatorId", agentUserId);
        param.setContext(context);
        request("user/operatorInfo", param);
    }
    private void request(final String path, RequestParam param) {
        RequestSender.send(path, param, new MyCallback(path));
    }

    private class MyCallback extends NetCallback {
        private String path;
        public MyCallback(String path){
            this.path = path;
        }
        @Override
        public void callback(NetRet value) {
            // A transport failure posts the raw value, not a Result, under the same path.
            if (value.getCode() != 200) { //这里表示错误
                EventBus.getDefault().post(value.getVal(),path);
            } else {
                Result result = new Result();
                result.setContext(context);
                result = result.parseJson(value.getVal());
                // The tag is set before the success check, so failures and successes both carry
                // this instance's hashCode.
                result.setTag(PersonalHomeApi.this.hashCode());
                if (! result.isSuccessed()) {
                    EventBus.getDefault().post(result, path);
                } else {
                    if (path == "user/operatorInfo") {
                        // fastjson maps the data string onto PersonalHome fields by name.
                        PersonalHome ph = JSON.parseObject(result.getData(), PersonalHome.class);
                        result.setContent(ph);
                    }
                    EventBus.getDefault().post(result, path);
                }
            }
        }
    }
}
