/*
 * Share popup with WeChat, QQ, Weibo and cancel buttons. The caller chains with, the url, title,
 * summary and imgPath setters, and then build, which inflates pop_share and wires the buttons;
 * only after build can the popup be shown, since build sets its content view. Any button tap
 * dismisses the popup first. WeChat and QQ shares are then sent from here through SDK objects held
 * by the MyBaseApp application, while the Weibo button only calls ShareCallback.chooseWBShare.
 */
package com.aldenex.thirdloginshare;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.aldenex.activity.R;
import com.aldenex.base.MyBaseApp;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;

/**
 * 分享弹窗：微信、QQ 由本类分享出去，微博交给调用方的 ShareCallback（它持有微博的分享 handler）。
 * 用法：SharePopWindow.with(activity, qqListener, callback).url(..).title(..).summary(..).imgPath(..).build().showAtLocation(..)
 */
public class SharePopWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * The caller implements this to send the Weibo share, which this class does not send itself.
	 */
	public interface ShareCallback {
		void chooseWBShare();
	}

	private Activity activity;
	private IUiListener qqListener;
	private ShareCallback callback;
	private String url;
	private String title;
	private String summary;
	private String imgPath;

	/**
	 * Full width and as tall as the content. The constructor is private, so instances come only
	 * from with.
	 */
	private SharePopWindow(Activity activity, IUiListener qqListener, ShareCallback callback) {
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.activity = activity;
		this.qqListener = qqListener;
		this.callback = callback;
	}

	/**
	 * qqListener receives the QQ share result (the activity passes it on from onActivityResult).
	 */
	public static SharePopWindow with(Activity activity, IUiListener qqListener, ShareCallback callback) {
		return new SharePopWindow(activity, qqListener, callback);
	}

	public SharePopWindow url(String url) {
		this.url = url;
		return this;
	}

	public SharePopWindow title(String title) {
		this.title = title;
		return this;
	}

	public SharePopWindow summary(String summary) {
		this.summary = summary;
		return this;
	}

	public SharePopWindow imgPath(String imgPath) {
		this.imgPath = imgPath;
		return this;
	}

	public SharePopWindow build() {
		// Inflated without a parent, because it becomes the popup's content view.
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_share, null);
		view.findViewById(R.id.share_wechat).setOnClickListener(this);
		view.findViewById(R.id.share_qq).setOnClickListener(this);
		view.findViewById(R.id.share_weibo).setOnClickListener(this);
		view.findViewById(R.id.share_cancel).setOnClickListener(this);
		setContentView(view);
		// Focusable lets the popup take key events such as back.
		setFocusable(true);
		setOutsideTouchable(true);
		// A background is needed for a touch outside the window to dismiss it.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		return this;
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed before the switch, so the cancel button needs no case of its own
		// and falls through to default.
		dismiss();
		switch (v.getId()) {
			case R.id.share_wechat:
				shareToWechat();
				break;
			case R.id.share_qq:
				shareToQQ();
				break;
			case R.id.share_weibo:
				callback.chooseWBShare();
				break;
			default:
				break;
		}
	}

	private void shareToWechat() {
		// The activity's application must be a MyBaseApp, or this cast fails.
		IWXAPI api = ((MyBaseApp) activity.getApplication()).getWechatApi();
		// Without the WeChat app installed, the user gets a toast and nothing is sent.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = summary;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp suffix makes each request's transaction string distinct.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// WXSceneSession sends the link to a chat.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	private void shareToQQ() {
		Bundle params = new Bundle();
		// The default QQ share type sends the title, summary, link and an image; imgPath is passed
		// as the image URL, and the result goes to qqListener.
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgPath);
		((MyBaseApp) activity.getApplication()).getQqchatApi().shareToQQ(activity, params, qqListener);
	}
}
