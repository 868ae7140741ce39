/*
 * Builds request parameters fluently. build creates an empty instance, and add, addFile and the
 * setters fill it in. toJson then flattens paging, sorting, the token, custom params and a
 * timestamp into one JSON string. getRequestMap wraps that string under the key q, while
 * getParamStr instead encrypts it with RSA, Base64-encodes it and wraps it with os and version
 * fields. Both read CommonInfo state at call time, so each call yields a fresh timestamp.
 */
package com.aldenex.vo;

import Decoder.BASE64Encoder;

import android.content.Context;

import com.aldenex.pojo.CommonInfo;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.RSAUtils;
import com.aldenex.util.RsaLoad;

import java.io.Serializable;
import java.security.PublicKey;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加请求参数
 */
public class RequestParam implements Serializable {
	private static final long serialVersionUID = 2885612655477646866L;
	private Map<String, String> requestMap;
	private Map<String, Object> params;
	private Map<String, String> files;
	private String usertoken;// token值
	/**
	 * Boxed so that null means the key is left out of the JSON rather than sent as 0.
	 */
	private Integer pageIndex, pageSize;// 页码,页面大小
	private String sortBy;
	/**
	 * Only 1 and 2 produce an order key; 0, the default, and any other value send none.
	 */
	private int orderBy;// 排序顺序
	public static final int ORDER_BY_DEFAULT = 0;
	public static final int ORDER_BY_ASC = 1;
	public static final int ORDER_BY_DESC = 2;

	private Context context;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private RequestParam() {

	}

	public static RequestParam build() {
		return new RequestParam();
	}

	/**
	 * Pairs with a null name or value are dropped silently, though the map is still created. A
	 * repeated name replaces the earlier value.
	 */
	public RequestParam add(String name, Object value) {
		if (params == null)
			params = new HashMap<>();
		if (name != null && value != null)
			params.put(name, value);
		return this;
	}

	public RequestParam addFile(String name, String value) {
		if (files == null)
			files = new HashMap<>();
		if (name != null && value != null)
			files.put(name, value);
		return this;
	}

	public Map<String, String> getFiles() {
		return files;
	}

	/**
	 * Rebuilds the map on every call, so the q value carries the timestamp of that call.
	 */
	public Map<String, String> getRequestMap() {
		requestMap = new HashMap<>();
		requestMap.put("q", this.toJson());

		return requestMap;
	}

	public Integer getPageIndex() {
		return pageIndex;
	}

	public RequestParam setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
		return this;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public RequestParam setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
		return this;
	}

	public String getSortBy() {
		return sortBy;
	}

	public RequestParam setSortBy(String sortBy) {
		this.sortBy = sortBy;
		return this;
	}

	public RequestParam setOrderBy(int orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	public String getUsertoken() {
		return usertoken;
	}

	public RequestParam setUsertoken(String usertoken) {
		this.usertoken = usertoken;
		return this;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}
	
	/**
	 * Returns null if key loading, encryption or JSON building throws, since every exception here
	 * is swallowed.
	 */
	public String getParamStr() {
		String resStr = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("os", "1");
			jsonObj.put("osVer", CommonInfo.getInstance().getOsVer());
			jsonObj.put("ver", "2.0");
			PublicKey publicKey = RSAUtils.loadPublicKey(RsaLoad.getInstance().getPriKeyStr());
			byte[] encoder = RSAUtils.encryptPublicKey(this.toJson(), publicKey);
			String   enStr   =   (new   BASE64Encoder()).encode(encoder);
			jsonObj.put("data", enStr);
			resStr = jsonObj.toString();
		} catch (Exception e) {
		}
		return resStr;
	}

	public String toJson() {
		String resStr = null;
		try {
			JSONObject jsonObj = new JSONObject();
			if (pageIndex != null) {
				jsonObj.put("startNo", pageIndex);
			}
			if (pageSize != null) {
				jsonObj.put("offset", pageSize);
			}
			if (MyStringUtil.isNotTrimBlank(sortBy)) {
				jsonObj.put("sort", sortBy);
			}
			if (orderBy == 1) {
				jsonObj.put("order", "asc");
			} else if (orderBy == 2) {
				jsonObj.put("order", "desc");
			}

			if (MyStringUtil.isNotTrimBlank(usertoken))
				jsonObj.put("token", usertoken);
			// Custom params are written after the fixed keys, so a param named token, sort or
			// startNo overrides them. A param named timestamp is itself overwritten below.
			if (params != null) {
				for (String key : params.keySet()) {
					jsonObj.put(key, params.get(key));
				}
			}
			//时间戳的添加
			Calendar cal = Calendar.getInstance();
 	        cal.setTimeZone(TimeZone.getTimeZone("GMT+08"));
			Date today = cal.getTime();
			Long timestamp = today.getTime();
			String lastStr = CommonInfo.getInstance().getServiceTime();
			String phoneStartTime = CommonInfo.getInstance().getPhoneStartTime();
			// When a service time is cached, the timestamp is that time plus the phone time
			// elapsed since the cached phone start. For example, a service time of 5000, a phone
			// start of 2000 and a current time of 2600 give 5600. Both cached strings must parse
			// as longs.
			if(MyStringUtil.isNotBlank(lastStr)){
				Long lastTime = Long.parseLong(lastStr);
				Long offTime = timestamp - Long.parseLong(phoneStartTime);
				timestamp = lastTime + offTime;
			}
			jsonObj.put("timestamp", timestamp);
			
			resStr = jsonObj.toString();
		} catch (JSONException e) {
		}
		return resStr;
	}
}
