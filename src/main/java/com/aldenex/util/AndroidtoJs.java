package com.aldenex.util;

import android.webkit.JavascriptInterface;

import com.aldenex.base.MyBaseActivity;

/**
 * The object WebActivity gives its pages as window.jump: a page can send the user to the login
 * screen (jump.login()) or close itself (jump.back()). Pages call in on the WebView's bridge
 * thread, so the work is posted to the activity's main thread.
 */
public class AndroidtoJs {
    private MyBaseActivity activity;

    public AndroidtoJs(MyBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 跳转到登录页（已登录时不跳转）
     */
    @JavascriptInterface
    public void login() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.checkLoginRedirect();
            }
        });
    }

    /**
     * 关闭当前网页
     */
    @JavascriptInterface
    public void back() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.onBackPressed();
            }
        });
    }
}
