/*
 * Opens the URL passed in the "url" intent extra in a WebView with JavaScript and DOM storage
 * enabled. Links using http or https are loaded inside the view, and links with any other scheme
 * are handed to the system as view intents.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.base.MyBaseActivity;

/**
 * <p>Description:跳转QQ </p>
 */
@LayoutId(value = R.layout.activity_qq_chat)
public class QqChatActivity extends MyBaseActivity {
    @ViewId WebView webview;

    @Override
    protected void initView() {


        // This is null when the extra is missing. It is loaded only at the end, after the view is
        // configured.
        String url = getIntent().getStringExtra("url");

        final WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webview.setWebChromeClient(new WebChromeClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content modes exist only from API 21, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                // For example, a "tel:" link becomes an ACTION_VIEW intent. If no app can take it,
                // the exception is caught and logged, and the method still returns true.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    // 非 http(s) 链接交给系统处理
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handled = true;
                } else {                // 非处理情况调用系统默认逻辑
                    // An http or https link is loaded into the same view, and the method then
                    // returns false.
                    view.loadUrl(url);
                }
                return handled;
            }
        });

        webview.loadUrl(url);


    }
}
