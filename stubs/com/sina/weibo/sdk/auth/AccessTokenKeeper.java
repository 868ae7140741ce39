// Stand-in for the Weibo SDK (com.sina.weibo.sdk): keeps the Weibo access token in SharedPreferences.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";

	private AccessTokenKeeper() {
	}

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		// Only the uid, token and expiry are written here, unlike the SDK, which also keeps the
		// refresh token.
		pref.edit()
				.putString(KEY_UID, token.getUid())
				.putString(KEY_ACCESS_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES_IN, token.getExpiresTime())
				.apply();
	}

	/** The stored token, or an empty one when none was written. */
	public static Oauth2AccessToken readAccessToken(Context context) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		if (context == null) {
			return token;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
		return token;
	}
}
