// Stand-in for the Weibo SDK (com.sina.weibo.sdk): answers as a phone without Weibo, so an authorization
// is reported cancelled, on the main thread, and no Weibo result ever comes back.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity) {
	}

	public void authorize(final WbAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.cancel();
			}
		});
	}

	/** No Weibo activity was started, so no result here is Weibo's: none is handled. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
