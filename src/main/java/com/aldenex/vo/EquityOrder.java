/*
 * Serializable order record holding ids, code and category, times as unparsed strings, quantities,
 * prices, a status and a version counter, all set and read through plain accessors. Its one
 * computed method, isBuy, decides the side from cat first and falls back to saleFlag, using
 * MyStringUtil for the blank and equality checks.
 */
package com.aldenex.vo;

import com.aldenex.util.MyStringUtil;

import java.io.Serializable;

public class EquityOrder implements Serializable{
	private static final long serialVersionUID = 5890237317939679286L;
	private String code;
	private String cat;
	private String createTime;
	/**
	 * platform is a String here, unlike the int platform field in Fund.
	 */
	private String platform;
	private String doneTime;
	private String occTime;
	/**
	 * The ids are long while tradeCatId is an int, so a category id above 2,147,483,647 cannot be
	 * held here.
	 */
	private long id;
	private long memberId;
	private int num;
	private String buyFlag;
	private String saleFlag;
	private int cancelNum;
	private int vol;
	/**
	 * Prices are floats with about seven significant digits; totalTradePrice is stored as given
	 * and is not computed here from tradePrice and tradeNum.
	 */
	private float price;
	private float tradePrice;
	private float totalTradePrice;
	private String sta;
	private int version;
	private int tradeCatId;
	private int tradeNum;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCat() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDoneTime() {
		return doneTime;
	}

	public void setDoneTime(String doneTime) {
		this.doneTime = doneTime;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getSta() {
		return sta;
	}

	public void setSta(String sta) {
		this.sta = sta;
	}

	public int getTradeCatId() {
		return tradeCatId;
	}

	public void setTradeCatId(int tradeCatId) {
		this.tradeCatId = tradeCatId;
	}

	public int getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(int tradeNum) {
		this.tradeNum = tradeNum;
	}

	public float getTradePrice() {
		return tradePrice;
	}

	public void setTradePrice(float tradePrice) {
		this.tradePrice = tradePrice;
	}

	public int getVol() {
		return vol;
	}

	public void setVol(int vol) {
		this.vol = vol;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getSaleFlag() {
		return saleFlag;
	}

	public void setSaleFlag(String saleFlag) {
		this.saleFlag = saleFlag;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getCancelNum() {
		return cancelNum;
	}

	public void setCancelNum(int cancelNum) {
		this.cancelNum = cancelNum;
	}

	public String getBuyFlag() {
		return buyFlag;
	}

	public void setBuyFlag(String buyFlag) {
		this.buyFlag = buyFlag;
	}

	public String getOccTime() {
		return occTime;
	}

	public void setOccTime(String occTime) {
		this.occTime = occTime;
	}
	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public float getTotalTradePrice() {
		return totalTradePrice;
	}

	public void setTotalTradePrice(float totalTradePrice) {
		this.totalTradePrice = totalTradePrice;
	}
	
	/**
	 * cat takes precedence: when MyStringUtil.isNotTrimBlank(cat) holds, the result is whether cat
	 * equals "0" and saleFlag is ignored, so cat "1" with saleFlag "F" gives false. Only when that
	 * check fails on cat does saleFlag decide, and a saleFlag that also fails the check gives
	 * false.
	 */
	public boolean isBuy(){
		if(MyStringUtil.isNotTrimBlank(cat)){
			return MyStringUtil.isEqual(cat, "0");
		}
		return MyStringUtil.isNotTrimBlank(saleFlag)?MyStringUtil.isEqual(saleFlag, "F")
				:false;
	}
}
