/*
 * Serializable record of one investment order: member and product ids, times kept as strings,
 * several float money and rate figures, a status, product details, a version, a platform and a
 * kind. Apart from the nickname getter, the accessors store and return fields unchanged. The
 * static parseProfitData works differently from the fastjson-based parsers nearby: it copies
 * eleven chosen fields of the response's investOrderVo object into a string map by hand.
 */
package com.aldenex.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import org.json.JSONObject;

public class InvestRecord implements Serializable{

	/**
	 * Fixed serialization version id. Serialized instances load only while this value stays the
	 * same, so changing it makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 2228428861005084695L;
	private long id;
	private long memberId;
	private long productId;
	private String investTime;
	private float money;
	private float initMoney;
	private float lockMoney;
	private float leaveMoney;
	private String sta;
	private String productName;
	private String productCat;
	private int score;
	/**
	 * netValue is typed as a String, while netValue2, declared below, is a float.
	 */
	private String netValue;
	private String leaveTime;
	private String nickname;
	private String productPic;
	private float netValue2;
	private String version;
	private float initMoney2;
	private float rebate;
	private float platformCommission;
	private float commission;
	private String platform;
	private String modifyTime;
	private String effectTime;// 生效日期
	private String kind;
	
	public float getCommission() {
		return commission;
	}

	public void setCommission(float commission) {
		this.commission = commission;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public float getLeaveMoney() {
		return leaveMoney;
	}
	public void setLeaveMoney(float leaveMoney) {
		this.leaveMoney = leaveMoney;
	}
	public long getMemberId() {
		return memberId;
	}
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}
	public float getMoney() {
		return money;
	}
	public void setMoney(float money) {
		this.money = money;
	}
	public String getNetValue() {
		return netValue;
	}
	public void setNetValue(String netValue) {
		this.netValue = netValue;
	}
	public long getProductId() {
		return productId;
	}
	public void setProductId(long productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductCat() {
		return productCat;
	}
	public void setProductCat(String productCat) {
		this.productCat = productCat;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getSta() {
		return sta;
	}
	public void setSta(String sta) {
		this.sta = sta;
	}
	public String getLeaveTime() {
		return leaveTime;
	}
	public void setLeaveTime(String leaveTime) {
		this.leaveTime = leaveTime;
	}
	public float getInitMoney() {
		return initMoney;
	}
	public void setInitMoney(float initMoney) {
		this.initMoney = initMoney;
	}
	public String getInvestTime() {
		return investTime;
	}
	public void setInvestTime(String investTime) {
		this.investTime = investTime;
	}
	/**
	 * The field keeps the value that was set. Only this getter passes it through unescapeHtml, so
	 * code that reads the field directly sees the raw value.
	 */
	public String getNickname() {
		return StringEscapeUtils.unescapeHtml(nickname);
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getProductPic() {
		return productPic;
	}
	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}
	public float getNetValue2() {
		return netValue2;
	}
	public void setNetValue2(float netValue2) {
		this.netValue2 = netValue2;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public float getInitMoney2() {
		return initMoney2;
	}
	public void setInitMoney2(float initMoney2) {
		this.initMoney2 = initMoney2;
	}
	public float getRebate() {
		return rebate;
	}
	public void setRebate(float rebate) {
		this.rebate = rebate;
	}
	public float getPlatformCommission() {
		return platformCommission;
	}
	public void setPlatformCommission(float platformCommission) {
		this.platformCommission = platformCommission;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public float getLockMoney() {
		return lockMoney;
	}
	public void setLockMoney(float lockMoney) {
		this.lockMoney = lockMoney;
	}
	public String getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
	public String getEffectTime() {
		return effectTime;
	}
	public void setEffectTime(String effectTime) {
		this.effectTime = effectTime;
	}

	/**
	 * Returns null when the response is not a JSON object or when any step throws. Returns an
	 * empty map when investOrderVo is absent. Otherwise returns a map of eleven string values,
	 * keyed by the same names as the JSON fields.
	 */
	public static Map<String,String> parseProfitData(String respStr){
		Map<String,String> map = null;
		try {
			JSONObject jo = new JSONObject(respStr);
			// The map is created only after parsing succeeds, which is why a malformed response
			// yields null rather than an empty map.
			map = new HashMap<String,String>();
			if(jo.has("investOrderVo")){
				// optJSONObject gives null if investOrderVo is not an object, and the next call
				// then throws; the broad catch turns that into a null result.
				JSONObject investOrderVo = jo.optJSONObject("investOrderVo");
				// Each value is converted with toString, so a number such as 12.5 becomes "12.5"
				// and a JSON null becomes the text null. A missing key makes opt return null, so
				// toString throws and the whole result is null.
				map.put("commission", investOrderVo.opt("commission").toString());
				map.put("investTime", investOrderVo.opt("investTime").toString());
				map.put("money", investOrderVo.opt("money").toString());
				map.put("lockMoney", investOrderVo.opt("lockMoney").toString());
				map.put("platformCommission", investOrderVo.opt("platformCommission").toString());
				map.put("rebate", investOrderVo.opt("rebate").toString());
				map.put("sta", investOrderVo.opt("sta").toString());
				map.put("initMoney", investOrderVo.opt("initMoney").toString());
				map.put("initMoney2", investOrderVo.opt("initMoney2").toString());
				map.put("netValue", investOrderVo.opt("netValue").toString());
				map.put("netValue2", investOrderVo.opt("netValue2").toString());
			}
		} catch (Exception e) {
			return null;
		}
		return map;
	}
}
