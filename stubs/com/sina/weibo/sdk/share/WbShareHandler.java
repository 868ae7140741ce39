// Stand-in for the Weibo SDK (com.sina.weibo.sdk): answers as a phone without Weibo. A share fails: its
// result, an intent with the error code, is handed (on the main thread) to doResultIntent with the
// activity as the callback, as the SDK's result intent would be.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

	private static final String KEY_ERROR_CODE = "_weibo_resp_errcode";
	private static final int ERR_OK = 0;
	private static final int ERR_CANCEL = 1;
	private static final int ERR_FAIL = 2;

	private final Activity mActivity;

	public WbShareHandler(Activity activity) {
		mActivity = activity;
	}

	/** Without Weibo there is nothing to register with. */
	public boolean registerApp() {
		return false;
	}

	public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
		if (!(mActivity instanceof WbShareCallback)) {
			return;
		}
		final Intent result = new Intent();
		result.putExtra(KEY_ERROR_CODE, ERR_FAIL);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				doResultIntent(result, (WbShareCallback) mActivity);
			}
		});
	}

	/** Reports a share result intent to the callback; an intent without one is ignored. */
	public void doResultIntent(Intent intent, WbShareCallback callback) {
		if (intent == null || callback == null) {
			return;
		}
		switch (intent.getIntExtra(KEY_ERROR_CODE, -1)) {
			case ERR_OK:
				callback.onWbShareSuccess();
				break;
			case ERR_CANCEL:
				callback.onWbShareCancel();
				break;
			case ERR_FAIL:
				callback.onWbShareFail();
				break;
			default:
				break;
		}
	}
}
