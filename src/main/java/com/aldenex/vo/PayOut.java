/*
 * Serializable record of one payout entry: a name and code, cash and give amounts each paired with
 * a tax value, record and trade times kept as strings, and an int trans. It has accessors only;
 * nothing is checked or derived.
 */
package com.aldenex.vo;

import java.io.Serializable;

public class PayOut implements Serializable {
	private String name;

	private String code;

	private float cash;

	private float cashTax;

	/**
	 * give is an int, so it holds whole numbers only, while giveTax is a float.
	 */
	private int give;
	
	private float giveTax;
	/**
	 * 到账时间
	 */
	private String recordTime;
	/**
	 * 出账时间
	 */
	private String tradeTime;

	/**
	 * Defaults to 0 until setTrans is called.
	 */
	private int trans;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public float getCash() {
		return cash;
	}

	public void setCash(float cash) {
		this.cash = cash;
	}

	public float getCashTax() {
		return cashTax;
	}

	public void setCashTax(float cashTax) {
		this.cashTax = cashTax;
	}

	public int getGive() {
		return give;
	}

	public void setGive(int give) {
		this.give = give;
	}

	public float getGiveTax() {
		return giveTax;
	}

	public void setGiveTax(float giveTax) {
		this.giveTax = giveTax;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public int getTrans() {
		return trans;
	}

	public void setTrans(int trans) {
		this.trans = trans;
	}

}
