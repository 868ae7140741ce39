// Stand-in for the QQ connect SDK (com.tencent.tauth): answers as a phone whose QQ user agrees to every
// login, with that user's open id, made with the instance (the app keeps one), so each login from the
// app gives the same id. A share fails as without QQ. Both are reported on the main thread; no QQ
// result comes back through onActivityResult.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	/** The error code of a share when QQ is not installed. */
	private static final int ERROR_QQ_NOT_INSTALLED = -6;

	private final String openId = Long.toHexString(new Random().nextLong()).toUpperCase();

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** The user agrees: the listener hears onComplete with a token and the open id. */
	public int login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject response = new JSONObject();
		try {
			response.put("access_token", "qqat" + openId).put("expires_in", 7776000).put("openid", openId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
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

	/** The login answers without a QQ activity, so no result here is QQ's: none is handled. */
	public void handleLoginData(Intent data, IUiListener listener) {
	}

	/** No QQ activity is started, so no result here is QQ's: returns false. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	/** Nothing is sent to QQ, so the token is not kept. */
	public void setAccessToken(String accessToken, String expiresIn) {
	}

	public void setOpenId(String openId) {
	}
}
