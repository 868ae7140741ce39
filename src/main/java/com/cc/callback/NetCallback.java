/*
 * A single abstract hook that receives one request's NetRet result.
 */
package com.cc.callback;

import com.cc.pojo.NetRet;

/**
 * http 请求的回调，在请求线程中调用
 */
public abstract class NetCallback {
	public abstract void callback(NetRet netRet);
}
