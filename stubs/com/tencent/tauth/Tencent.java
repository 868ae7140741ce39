// Stand-in for the QQ connect SDK (com.tencent.tauth): answers as a phone without QQ. A login is
// reported cancelled and a share failed, on the main thread; no QQ result ever comes back.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

	/** The error code of a share when QQ is not installed. */
	private static final int ERROR_QQ_NOT_INSTALLED = -6;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** There is no QQ to log in with: the listener hears onCancel. */
	public int login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
		return 0;
	}

	/** There is no QQ to share with: the listener hears onError. */
	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
			}
		});
	}

	/** No QQ activity was started, so no result here is QQ's: none is handled. */
	public void handleLoginData(Intent data, IUiListener listener) {
	}

	/** No QQ activity was started, so no result here is QQ's: returns false. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	/** Nothing is sent to QQ, so the token is not kept. */
	public void setAccessToken(String accessToken, String expiresIn) {
	}

	public void setOpenId(String openId) {
	}
}
