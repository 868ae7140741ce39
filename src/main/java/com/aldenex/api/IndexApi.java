/*
 * Requests index/main and sec/idx without setting a user token, then posts each response on the
 * default EventBus tagged with its endpoint path. On success the data is mapped onto Index or
 * StockIndex. A failed Result is posted unparsed, and a non-200 code posts the raw value.
 */
package com.aldenex.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cc.callback.NetCallback;
import com.cc.pojo.NetRet;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.RequestSender;
import com.aldenex.vo.Index;
import com.aldenex.vo.RequestParam;
import com.aldenex.vo.Result;
import com.aldenex.vo.StockIndex;

import org.simple.eventbus.EventBus;

public class IndexApi {
	private Context context;
	private UserInfo userInfo = UserInfo.getInstance();

	public IndexApi(Context pContext) {
		context = pContext;
	}

	public void getIndexData() {
		RequestParam param = RequestParam.build();
		param.setContext(context);
		request("index/main", param);
	}
	public void getStockIndexData() {
		RequestParam param = RequestParam.build();
		param.setContext(context);
		request("sec/idx", param);
	}

	/**
	 * The callback keeps the path so it can choose between the two parsers and use the path as the
	 * event tag.
	 */
	private void request(String api, RequestParam param) {
		RequestSender.send(api, param, new MyCallback(api));
	}

	private class MyCallback extends NetCallback {
		private String api;

		public MyCallback(String api) {
			super();
			this.api = api;
		}

		@Override
		public void callback(NetRet netRet) {
			if (netRet.getCode() != 200) {
				EventBus.getDefault().post(netRet.getVal(), api);
			} else {
				Result query = new Result();
				query.setContext(context);
				Result result = query.parseJson(netRet.getVal());
				if (!result.isSuccessed()) {
					// The tag is this instance's hashCode and is set on both failures and
					// successes.
					result.setTag(IndexApi.this.hashCode());
					EventBus.getDefault().post(result, api);
				} else {
					if (api == "index/main") {
						Index subjects = JSON.parseObject(result.getData(),
								Index.class);
						result.setContent(subjects);
					}else if(api == "sec/idx"){
						StockIndex stockindex = JSON.parseObject(result.getData(), StockIndex.class);
						result.setContent(stockindex);
					}
					result.setTag(IndexApi.this.hashCode());
					EventBus.getDefault().post(result, api);
				}
			}
		}
	}
}
