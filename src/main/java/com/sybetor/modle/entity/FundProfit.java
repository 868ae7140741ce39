/*
 * Holds the current user's position in one fund. parseMyProfit reads the reply object, keeps the
 * invested and current amounts, and hands the nested productQueryVo object to Fund.parseFund to
 * build the fund itself.
 */
package com.sybetor.modle.entity;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class FundProfit implements Serializable {

	private static final long serialVersionUID = 197636505752741248L;
	private long id;
	private long productAccId;
	private float initNetValue;  // 初始投资金额
	private float lastNetValue; // 当前净值
	private float totalProfit;  // 总收益 
	private int investNum;
	private Date occTime;

	private Fund fund;

	/**
	 * An empty object or unreadable text gives null. Only initNetValue, lastNetValue and fund are
	 * filled; id, productAccId, totalProfit, investNum and occTime keep their defaults. fund is
	 * null when productQueryVo is missing or empty, because parseFund returns null in that case. A
	 * missing initMoney or money becomes 0.
	 */
	public static FundProfit parseMyProfit(String content) {
		FundProfit fp = null;
		try {
			JSONObject jobj = new JSONObject(content);
			if (jobj.length() > 0) {
				fp = new FundProfit();
				fp.setInitNetValue((float) jobj.optDouble("initMoney", 0));
				fp.setLastNetValue((float) jobj.optDouble("money", 0));
				fp.setFund(Fund.parseFund(jobj.optJSONObject("productQueryVo")));
			}
		} catch (Exception e) {
		}
		return fp;
	}

	public Fund getFund() {
		return fund;
	}

	public long getId() {
		return id;
	}

	public float getInitNetValue() {
		return initNetValue;
	}

	public int getInvestNum() {
		return investNum;
	}

	public float getLastNetValue() {
		return lastNetValue;
	}

	public Date getOccTime() {
		return occTime;
	}

	public long getProductAccId() {
		return productAccId;
	}

	public float getTotalProfit() {
		return totalProfit;
	}

	public void setFund(Fund fund) {
		this.fund = fund;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setInitNetValue(float initNetValue) {
		this.initNetValue = initNetValue;
	}

	public void setInvestNum(int investNum) {
		this.investNum = investNum;
	}

	public void setLastNetValue(float lastNetValue) {
		this.lastNetValue = lastNetValue;
	}

	public void setOccTime(Date occTime) {
		this.occTime = occTime;
	}

	public void setProductAccId(long productAccId) {
		this.productAccId = productAccId;
	}

	public void setTotalProfit(float totalProfit) {
		this.totalProfit = totalProfit;
	}

}
