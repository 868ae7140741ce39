// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat's answer to a request sent through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
	}

	public int errCode;
}
