/*
 * Serializable record of a commission rate, a rebate amount and a time kept as an unparsed string;
 * the accessors store and return values with no checks.
 */
package com.aldenex.vo;

import java.io.Serializable;

public class CommissionRecord implements Serializable{
	private float commissionRate;
	private float rebate;
	private String occTime;

	
	public String getOccTime() {
		return occTime;
	}
	public void setOccTime(String occTime) {
		this.occTime = occTime;
	}
	public float getCommissionRate() {
		return commissionRate;
	}
	public void setCommissionRate(float commissionRate) {
		this.commissionRate = commissionRate;
	}
	public float getRebate() {
		return rebate;
	}
	public void setRebate(float rebate) {
		this.rebate = rebate;
	}

	
}
