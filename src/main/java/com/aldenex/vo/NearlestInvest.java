/*
 * Serializable record of one investment: a member nickname, a product name and an amount held as a
 * double rather than the float used in InvestRecord.
 */
package com.aldenex.vo;

import java.io.Serializable;

public class NearlestInvest implements Serializable{
	private String memberNickname;
	private String productName;
	private double money;
	
	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getMemberNickname() {
		return memberNickname;
	}

	public void setMemberNickname(String memberNickname) {
		this.memberNickname = memberNickname;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	
}
