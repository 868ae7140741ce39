package com.aldenex.vo;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain value item reused for several kinds of entries. The static parse helpers return null
 * rather than a partial object when the JSON cannot be read.
 */
public class CommItem implements Serializable {

	/**
	 * Keep this constant when adding or removing fields, or instances serialized earlier stop
	 * deserializing.
	 */
	private static final long serialVersionUID = -6007646868684978445L;
	private long id;
	private String code;
	private String name;
	private String iconUrl;
	private int count;
	private String time;
	private String memo;
	private boolean isOn;
	public boolean checked;
	public boolean deletable;
	private int type;

	/**
	 * An empty object or any exception gives null. Absent keys become empty strings, not null, so
	 * every field is non-null once a request is returned.
	 */
	public static PayReq parseAlipay(String json) {
		PayReq req = null;
		try {
			JSONObject jobj = new JSONObject(json);
			if (jobj.length() > 0) {
				req = new PayReq();
				req.appId = jobj.optString("appid");
				req.partnerId = jobj.optString("partnerid");
				req.prepayId = jobj.optString("prepayid");
				req.nonceStr = jobj.optString("noncestr");
				req.timeStamp = jobj.optString("timestamp");
				req.packageValue = jobj.optString("package");
				req.sign = jobj.optString("sign");
				req.extData = jobj.optString("extData"); // optional
			}
		} catch (Exception e) {
		}
		return req;
	}

	/**
	 * The URL is read from the "name" key. An empty object or unreadable input gives null.
	 */
	public static String parseAvatarUrl(String json) {
		String url = null;
		try {
			JSONObject jobj = new JSONObject(json);
			if (jobj.length() > 0) {
				url = jobj.optString("name");
			}
		} catch (Exception e) {
		}
		return url;
	}

	/**
	 * An empty array gives an empty list, but malformed input gives null. Only JSONException is
	 * caught here.
	 */
	public static List<CommItem> parseBankList(String json) {
		List<CommItem> bankList = null;
		try {
			JSONArray jarr = new JSONArray(json);
			JSONObject jobj;
			CommItem ci;
			bankList = new ArrayList<CommItem>(jarr.length());
			for (int i = 0; i < jarr.length(); i++) {
				jobj = jarr.optJSONObject(i);
				ci = new CommItem();
				ci.setId(jobj.optLong("id"));
				ci.setCode(jobj.optString("code"));
				ci.setName(jobj.optString("name"));
				bankList.add(ci);
			}
		} catch (JSONException e) {
			bankList = null;
		}
		return bankList;
	}

	public static Map<String, Integer> parseEarnMoney(String json) {
		Map<String, Integer> map = null;
		try {
			JSONObject jobj = new JSONObject(json);
			if (jobj.length() > 0) {
				map = new HashMap<String, Integer>();
				int total = jobj.optInt("totalMember", 0);
				int uncertified = jobj.optInt("idNoRealNoMoneyMember", 0);
				int idNoRealHasMoneyMember = jobj.optInt(
						"idNoRealHasMoneyMember", 0);
				map.put("memberId", jobj.optInt("memberId"));
				map.put("commission", jobj.optInt("commission"));
				// Registered friends are the total minus both other groups, e.g. total 10,
				// uncertified 3, with money 2 gives 5. There is no clamp, so inconsistent counts
				// give a negative value.
				map.put("friendRegist", total
						- idNoRealHasMoneyMember - uncertified);
				map.put("friendCertified", uncertified);
				map.put("friendSaving", idNoRealHasMoneyMember); // 好友储蓄
			}
		} catch (Exception e) {
		}
		return map;
	}

	/**
	 * A non-null map always holds all four keys. Missing JSON fields map to empty strings.
	 */
	public static Map<String, String> parseLoginToken(String json) {
		Map<String, String> map = null;
		try {
			JSONObject jobj = new JSONObject(json);
			if (jobj.length() > 0) {
				map = new HashMap<String, String>();
				map.put("openOauthId", jobj.optString("openOauthId"));
				map.put("loginName", jobj.optString("loginName"));
				map.put("headImg", jobj.optString("headImg"));
				map.put("token", jobj.optString("token"));
			}
		} catch (Exception e) {
		}
		return map;
	}

	public String getCode() {
		return code;
	}

	public int getCount() {
		return count;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public long getId() {
		return id;
	}

	public String getMemo() {
		return memo;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public boolean isOn() {
		return isOn;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOn(boolean isOn) {
		this.isOn = isOn;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}

}
