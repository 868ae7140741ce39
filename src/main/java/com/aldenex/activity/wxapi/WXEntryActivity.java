/*
 * Receives the WeChat SDK callback. onCreate hands the launching intent to the app's shared WeChat
 * API, which calls onResp with the outcome. A successful auth posts its code on the bus under
 * LoginActivity's tag, while any other error code posts a cancel event. The activity finishes
 * either way.
 */
package com.aldenex.activity.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.aldenex.activity.LoginActivity;
import com.aldenex.base.MyBaseApp;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.simple.eventbus.EventBus;

/**
 * 微信回调：微信授权登录的结果（code 或取消）交给登录页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyBaseApp) getApplication()).getWechatApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(((SendAuth.Resp) resp).code, LoginActivity.TAG_LOGIN_WECHAT_CODE);
        } else {
            EventBus.getDefault().post(true, "THIRD_LOGIN_CANCEL");
        }
        finish();
    }
}
