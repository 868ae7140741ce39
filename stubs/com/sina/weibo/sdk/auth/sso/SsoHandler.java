// Stand-in for the Weibo SDK (com.sina.weibo.sdk): answers as a phone whose Weibo user agrees to every
// authorization, reported on the main thread with a token of that user. The user's uid is made on the
// first authorization and kept in the phone's store, so each log-in on this phone gives the same uid;
// no Weibo result comes back through onActivityResult.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.Random;

public class SsoHandler {

	/** How long a token lasts: a day, in milliseconds. */
	private static final long EXPIRES_IN = 24 * 3600 * 1000L;

	private final Activity mActivity;

	public SsoHandler(Activity activity) {
		mActivity = activity;
	}

	public void authorize(final WbAuthListener listener) {
		SharedPreferences pref = mActivity.getSharedPreferences("weibo_user", Context.MODE_PRIVATE);
		final Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(pref.getString("uid", String.valueOf(new Random().nextInt(Integer.MAX_VALUE))));
		pref.edit().putString("uid", token.getUid()).apply();
		token.setToken("wbat" + token.getUid());
		token.setExpiresTime(System.currentTimeMillis() + EXPIRES_IN);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess(token);
			}
		});
	}

	/** The authorization answers without a Weibo activity, so no result here is Weibo's: none is handled. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
