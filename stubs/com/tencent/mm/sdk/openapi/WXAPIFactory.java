// Stand-in for the WeChat SDK (com.tencent.mm.sdk): answers as a phone whose WeChat user agrees to every
// log-in. sendReq of a log-in starts the app's own <package>.wxapi.WXEntryActivity, as WeChat does, with
// that user's authorization code, made with the handle (the app keeps one), so each log-in from the app
// leads to the same WeChat account; handleIntent hands the code on as a SendAuth.Resp. Shares answer as
// without WeChat: registering and sending them fail (return false).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.Random;

public class WXAPIFactory {

	private static final String KEY_CODE = "_wxapi_sendauth_resp_code";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		final String code = Long.toHexString(new Random().nextLong());
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof SendAuth.Req)) {
					return false;
				}
				context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(KEY_CODE, code));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(KEY_CODE)) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.code = intent.getStringExtra(KEY_CODE);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
