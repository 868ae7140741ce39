/*
 * Builds full request addresses from the base_url string resource and hands requests to
 * AsynHttpUtil. Each callback is wrapped in Reply, so a null result reaches the caller as an error
 * NetRet. All three send overloads go through url(), which strips scheme and host from absolute
 * addresses and leading slashes from relative ones.
 */
package com.aldenex.util;

import android.content.Context;

import com.aldenex.activity.R;
import com.aldenex.vo.RequestParam;
import com.cc.callback.NetCallback;
import com.cc.pojo.NetRet;
import com.cc.util.AppUtil;
import com.cc.util.AsynHttpUtil;

import java.io.File;
import java.net.URL;
import java.util.Map;

/**
 * 向服务器发送请求。服务器地址为字符串资源 base_url，请求路径接在其后。
 */
public class RequestSender {

	/**
	 * 以 JSON 文本作为请求体 POST param.getParamStr()
	 */
	public static void send(String path, RequestParam param, NetCallback callback) {
		AsynHttpUtil.post(url(param.getContext(), path), param.getParamStr(), new Reply(callback));
	}

	/**
	 * 上传文件：param.getParamStr() 与文件一起以 multipart 发送。完整地址只取其路径部分，发往同一服务器。
	 */
	public static void send(String path, RequestParam param, Map<String, File> fileMap, NetCallback callback) {
		AsynHttpUtil.uploadStrParam(url(param.getContext(), path), param.getParamStr(), fileMap, new Reply(callback));
	}

	/**
	 * GET 请求。完整地址只取其路径和查询部分，发往同一服务器。
	 */
	public static void send(String path, NetCallback callback) {
		AsynHttpUtil.get(url(null, path), new Reply(callback));
	}

	/**
	 * A null context falls back to the application. An absolute address with path /api/x and query
	 * a=1 keeps only "api/x?a=1", which is appended to base_url. Text starting with "http" that
	 * fails to parse as a URL is kept, trimmed and stripped of leading slashes.
	 */
	static String url(Context context, String path) {
		if (context == null) {
			context = AppUtil.getApp();
		}
		if (path.startsWith("http")) {
			try {
				URL u = new URL(path);
				path = u.getFile();
			} catch (Exception e) {
			}
		}
		path = path.trim();
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return context.getString(R.string.base_url) + path;
	}

	/**
	 * HttpUtil 在连接失败或响应码不是 200 时返回 null，这里改为一个非 200 的 NetRet 交给回调。
	 */
	private static class Reply extends NetCallback {
		private NetCallback callback;

		Reply(NetCallback callback) {
			this.callback = callback;
		}

		@Override
		public void callback(NetRet ret) {
			// Code -1 marks the failure, so callers can treat it like any other non-200 result.
			if (ret == null) {
				ret = new NetRet();
				ret.setCode(-1);
				ret.setVal("网络不给力！");
			}
			callback.callback(ret);
		}
	}
}
