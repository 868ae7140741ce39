/*
 * Shows a PDF inside a WebView by loading the bundled asset page index.html, passing the file path
 * as its pdf query parameter. The path and the title come from the intent's filePath and fileName
 * extras.
 */
package com.aldenex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.base.MyBaseActivity;

import java.io.File;

/**
 * pdf查看
 *
 */
@LayoutId(R.layout.activity_pdf_view)
public class PdfViewActivity extends MyBaseActivity {

	@ViewId
	TextView title_name;
	@ViewId
	WebView pdf_webview;
	private final static String TAG = "PdfViewActivity";
	// pdf名称
	private String pdfFileName;

	@SuppressLint({ "SetJavaScriptEnabled" })
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void initView() {

		Intent data = getIntent();
		String filePath = data.getStringExtra("filePath");
		pdfFileName = data.getStringExtra("fileName");
		// 标题
		title_name.setTextSize(13.5f);
		title_name.setText(pdfFileName);
		//pdf文件
		File parentFlie = new File(filePath);
		
		WebSettings settings = pdf_webview.getSettings();
		settings.setJavaScriptEnabled(true);
		// JavaScript and file-URL access let the asset page script read the local PDF through a
		// file URL.
		settings.setAllowFileAccessFromFileURLs(true);
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Uri.encode keeps slashes but escapes other characters, so /sdcard/a b.pdf
				// becomes /sdcard/a%20b.pdf.
				pdf_webview.loadUrl("file:///android_asset/index.html?pdf="+Uri.encode(parentFlie.toString(), "/"));
			}
		});
	}

	@Click
	void back(View v) {
		onBackPressed();
	}
}
