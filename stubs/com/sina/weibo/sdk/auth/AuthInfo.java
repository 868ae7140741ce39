// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the app key, redirect URL and scope of Weibo log-in; the stand-in reads none of it, so none is kept.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
