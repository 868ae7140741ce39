package com.aldenex.vo;

import java.io.Serializable;

/**
 * 支付宝账户 (one row of the saved Alipay account list).
 */
public class AccountName implements Serializable {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
