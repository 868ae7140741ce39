// Stand-in for the WeChat SDK (com.tencent.mm.sdk): what hears WeChat's answers (the app's
// wxapi.WXEntryActivity).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
