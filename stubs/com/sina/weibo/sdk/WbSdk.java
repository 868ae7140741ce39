// Stand-in for the Weibo SDK (com.sina.weibo.sdk): keeps the app's authorization info.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

	private static AuthInfo sAuthInfo;

	private WbSdk() {
	}

	public static void install(Context context, AuthInfo authInfo) {
		sAuthInfo = authInfo;
	}
}
