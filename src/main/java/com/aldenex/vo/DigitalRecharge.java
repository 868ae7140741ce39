/*
 * Serializable record of one digital-coin deposit or withdrawal, holding the fee, amount, creation
 * time, status and address, each with a plain getter and setter.
 */
package com.aldenex.vo;

import java.io.Serializable;

/**
 * 数字货币充值/提币记录.
 */
public class DigitalRecharge implements Serializable {
	private float fee;
	private float num;
	private String createTime;
	/**
	 * Status stays as the server's text; nothing here parses it.
	 */
	private String sta;
	private String addr;

	public float getFee() {
		return fee;
	}

	public void setFee(float fee) {
		this.fee = fee;
	}

	public float getNum() {
		return num;
	}

	public void setNum(float num) {
		this.num = num;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getSta() {
		return sta;
	}

	public void setSta(String sta) {
		this.sta = sta;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
