package com.aldenex.vo;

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
 * rather than a partial object when the JSON cannot be read; most of them return the reply's
 * named keys as a map of texts.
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

	/**
	 * Copies the named keys that the reply holds with a non-null value, each as text (numbers as
	 * their JSON text). Keys the reply lacks are left out. Unreadable input gives null.
	 */
	private static Map<String, String> parseItem(String json, String... keys) {
		Map<String, String> item = null;
		try {
			JSONObject jobj = new JSONObject(json);
			item = new HashMap<String, String>();
			for (String key : keys) {
				if (!jobj.isNull(key)) {
					item.put(key, jobj.optString(key));
				}
			}
		} catch (Exception e) {
			item = null;
		}
		return item;
	}

	/**
	 * 推广概览 (promote/myPromote): haveGive and noGive are amounts, reg, auth and deposit the
	 * numbers of registered, certified and saving friends.
	 */
	public static Map<String, String> parseEarnMoney(String json) {
		return parseItem(json, "haveGive", "noGive", "reg", "auth", "deposit");
	}

	/**
	 * 第三方登录 (login/wx, login/qq, login/weibo, loginWs/wxEx): a bound account gets token,
	 * memberId and tokenTime; an unbound one gets no token but openOauthId, nickname and headImg.
	 */
	public static Map<String, String> parseLoginToken(String json) {
		return parseItem(json, "token", "memberId", "tokenTime", "openOauthId", "nickname", "headImg");
	}

	/**
	 * 登录、注册、改密之后的令牌: token, memberId and tokenTime (epoch millis).
	 */
	public static Map<String, String> parseToken(String json) {
		return parseItem(json, "token", "memberId", "tokenTime");
	}

	/**
	 * 支付宝汇款单 (pay/alipay): orderNo.
	 */
	public static Map<String, String> parseAlipayRe(String json) {
		return parseItem(json, "orderNo");
	}

	/**
	 * 宝付充值 (pay/baofoo): orderNo.
	 */
	public static Map<String, String> parseRechargeNo(String json) {
		return parseItem(json, "orderNo");
	}

	/**
	 * 快捷充值第一步 (pay/apiPay1): payOrderId, sent back with the SMS code in pay/apiPay2.
	 */
	public static Map<String, String> parseNewPay(String json) {
		return parseItem(json, "payOrderId");
	}

	/**
	 * 临时token (common/tmpToken): tempToken.
	 */
	public static Map<String, String> parseTempToken(String json) {
		return parseItem(json, "tempToken");
	}

	/**
	 * 图形验证码 (common/captcha): imgcode, the image as Base64 text.
	 */
	public static Map<String, String> parseImgCode(String json) {
		return parseItem(json, "imgcode");
	}

	/**
	 * 银行卡前缀 (bankCard/prefix): bankCode, blank for a card of no supported bank.
	 */
	public static Map<String, String> parseCheckBank(String json) {
		return parseItem(json, "bankCode");
	}

	/**
	 * 是否有提现密码 (password/getWithdrawPwd): isEX, "T", "F" or "No".
	 */
	public static Map<String, String> parseWithDraw(String json) {
		return parseItem(json, "isEX");
	}

	/**
	 * 用户权限 (user/auth): "T" or "F" for chat, deposit, invest, trade, promote, product and sign,
	 * and isRealName.
	 */
	public static Map<String, String> parseUserAuch(String json) {
		return parseItem(json, "chat", "deposit", "invest", "trade", "promote", "product", "sign", "isRealName");
	}

	/**
	 * 当前RRB数量 (coin/num): coinNum.
	 */
	public static Map<String, String> parseCurrentRrbNum(String json) {
		return parseItem(json, "coinNum");
	}

	/**
	 * RRB总数 (memberTradeGive/main): rcoin and ecoin.
	 */
	public static Map<String, String> parseCoinNum(String json) {
		return parseItem(json, "rcoin", "ecoin");
	}

	/**
	 * 分享详情 (share/share): title and desc.
	 */
	public static Map<String, String> parseShareDetail(String json) {
		return parseItem(json, "title", "desc");
	}

	/**
	 * 自动跟单码 (productSetting/generate): code.
	 */
	public static Map<String, String> parseAutoCode(String json) {
		return parseItem(json, "code");
	}

	/**
	 * 可用资金 (productAcc/findCanUse): canUseMoney. A reply without it gives an empty map.
	 */
	public static Map<String, Float> parseCanUserMoney(String json) {
		Map<String, Float> map = null;
		try {
			JSONObject jobj = new JSONObject(json);
			map = new HashMap<String, Float>();
			if (!jobj.isNull("canUseMoney")) {
				map.put("canUseMoney", (float) jobj.optDouble("canUseMoney"));
			}
		} catch (Exception e) {
		}
		return map;
	}

	/**
	 * 账户概览 (productAcc/accInfo): the amounts totalNetValue, money1, money2, secNetValue,
	 * lockMoney, lockMoney2 and balance, as numeric text.
	 */
	public static Map<String, String> parseStockAccountInfo(String json) {
		return parseItem(json, "totalNetValue", "money1", "money2", "secNetValue", "lockMoney", "lockMoney2", "balance");
	}

	/**
	 * 投资概览 (invest/main): balance.
	 */
	public static Map<String, String> parseInvestOverview(String json) {
		return parseItem(json, "balance");
	}

	/**
	 * 投资汇总 (invest/myTotal): curmoney1 and curmoney2 (current principal and value), hismoney1
	 * and hismoney2 (the same for finished investments).
	 */
	public static Map<String, String> parseInvestSummary(String json) {
		return parseItem(json, "curmoney1", "curmoney2", "hismoney1", "hismoney2");
	}

	/**
	 * 图片服务器路径 (common/imageServerPath): serverImg.
	 */
	public static Map<String, String> parseHeadImg(String json) {
		return parseItem(json, "serverImg");
	}

	/**
	 * The WeChat access-token reply: access_token, openid and unionid. An error reply
	 * ({"errcode":..., "errmsg":...}) gives an empty map.
	 */
	public static Map<String, String> parseWechatUnionId(String json) {
		return parseItem(json, "access_token", "openid", "unionid");
	}

	/**
	 * 找回密码短信 (sms/findPwd): mobile, the number the code went to.
	 */
	public static Map<String, String> parseFindPwdMobile(String json) {
		return parseItem(json, "mobile");
	}

	/**
	 * 找回密码的用户 (util/checkBindMobile): memberId.
	 */
	public static Map<String, String> parseFindPwdMember(String json) {
		return parseItem(json, "memberId");
	}

	/**
	 * 版本信息 (common/updateInfo): max and min version codes. A reply without them gives an empty
	 * map.
	 */
	public static Map<String, Integer> parseVersion(String json) {
		Map<String, Integer> map = null;
		try {
			JSONObject jobj = new JSONObject(json);
			map = new HashMap<String, Integer>();
			if (!jobj.isNull("max")) {
				map.put("max", jobj.optInt("max"));
			}
			if (!jobj.isNull("min")) {
				map.put("min", jobj.optInt("min"));
			}
		} catch (Exception e) {
		}
		return map;
	}

	/**
	 * 延长登录 (login/updateLoginTime): tokenTime (epoch millis).
	 */
	public static Map<String, String> parseTokenTime(String json) {
		return parseItem(json, "tokenTime");
	}

	/**
	 * 整包升级 (common/upgradeFull): audio, the download address of the new APK.
	 */
	public static Map<String, String> parseNewApkUrl(String json) {
		return parseItem(json, "audio");
	}

	/**
	 * 服务器时间 (util/systemTime): timestamp (epoch millis).
	 */
	public static Map<String, String> parseServiceTime(String json) {
		return parseItem(json, "timestamp");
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
