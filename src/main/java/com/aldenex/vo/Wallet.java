/*
 * A plain bean pairing a wallet name with its address text; nothing here checks the address
 * format.
 */
package com.aldenex.vo;

import java.io.Serializable;

/**
 * 数字货币钱包地址.
 */
public class Wallet implements Serializable {
	private String name;
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
