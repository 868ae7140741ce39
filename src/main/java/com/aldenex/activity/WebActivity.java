/*
 * Shows a web page in a WebView, taking the URL and an optional title from the launching Intent.
 * Before loading, it enables JavaScript, DOM storage and zoom, and exposes an AndroidtoJs instance
 * to page scripts under the name "jump". A custom WebViewClient sends every link that does not end
 * in ".pdf" to an external app and keeps ".pdf" links inside the WebView. It cancels loads that
 * hit SSL errors. Both the on-screen back button and the system back key return RESULT_OK to the
 * caller.
 */
package com.aldenex.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.cc.util.StringUtil;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.util.AndroidtoJs;

@LayoutId(value = R.layout.activity_web)
public class WebActivity extends MyBaseActivity {
    @ViewId
    WebView webview;
    @ViewId
    TextView title_name;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        // Uses the fixed default title unless StringUtil.isNotEmpty accepts the title extra.
        title_name.setText(!StringUtil.isNotEmpty(title) ? "示例平台" : title);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);// 这在里对js进行打开
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        webview.addJavascriptInterface(new AndroidtoJs(this), "jump");// 此处是js中的一个类
        webview.setWebChromeClient(new WebChromeClient());
        // setMixedContentMode exists only from API 21, so this guard keeps older devices from
        // calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//混合模式
        }
        webview.setWebViewClient(new WebViewClient() {
            // 非pdf链接交给外部应用打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                // The match is case-sensitive and checks the whole string, so "a.pdf" stays in the
                // WebView, while "a.PDF" and "a.pdf?x=1" go to an external app.
                if (!s.endsWith(".pdf")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(s));
                    // If no app can handle the link, the failure is swallowed and the current page
                    // stays as it is.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // 没有可处理该链接的应用
                    }
                    // Returning true stops the WebView from navigating, and returning false lets
                    // it load the URL itself.
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书校验失败时不再继续加载
            }
        });
        // The page loads last, so the settings, the bridge and both clients are in place before
        // the first request.
        webview.loadUrl(url);
    }

    @Click
    void back(View view) {
        // Goes through onBackPressed so the button and the system back key set the same result.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // will not receive it.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
