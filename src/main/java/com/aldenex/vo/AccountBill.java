package com.aldenex.vo;

import java.io.Serializable;

/**
 * 账户明细 (memberBill/list). cat is the bill type code, occTime the time as epoch millis text.
 */
public class AccountBill implements Serializable {
	private String cat;
	private float money;
	private String occTime;
	private String remark;

	public String getCat() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public String getOccTime() {
		return occTime;
	}

	public void setOccTime(String occTime) {
		this.occTime = occTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
