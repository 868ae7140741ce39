// Stand-in for the Weibo SDK (com.sina.weibo.sdk): takes the app's authorization info; the stand-in reads none of it, so none is kept.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

	private WbSdk() {
	}

	public static void install(Context context, AuthInfo authInfo) {
	}
}
