/*
 * Holds a reward amount, time, category, stock quantity, net value and date; unlike the other
 * types here it does not implement Serializable.
 */
package com.aldenex.vo;

public class EquityReward {
	/**
	 * num is a float, so fractional reward quantities are kept.
	 */
	private float num;
	private String occTime;
	private String cat;
	private float stockNum;
	private float netValue;
	private String occDate;

	public float getNetValue() {
		return netValue;
	}

	public void setNetValue(float netValue) {
		this.netValue = netValue;
	}

	public String getCat() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	public String getOccTime() {
		return occTime;
	}

	public void setOccTime(String occTime) {
		this.occTime = occTime;
	}

	public float getNum() {
		return num;
	}

	public void setNum(float num) {
		this.num = num;
	}
}
