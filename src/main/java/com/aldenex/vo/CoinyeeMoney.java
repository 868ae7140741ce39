/*
 * Serializable record of one transfer, holding the amount, the creation time as text and a status
 * code, with plain accessors.
 */
package com.aldenex.vo;

import java.io.Serializable;

/**
 * 米投账户转入/转出记录 (transfer/in, transfer/out). sta "1" means done.
 */
public class CoinyeeMoney implements Serializable {
	private float money;
	private String createTime;
	/**
	 * Kept as server text, so status checks compare strings such as "1", not numbers.
	 */
	private String sta;

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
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
}
