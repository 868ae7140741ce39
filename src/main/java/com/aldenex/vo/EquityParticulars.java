/*
 * Serializable record of one trade, holding a side code, time, price and quantity.
 */
package com.aldenex.vo;

import java.io.Serializable;

/**
 * 权益成交明细 (trade/findNear). cat "0" is a buy, "1" a sell.
 */
public class EquityParticulars implements Serializable {
	/**
	 * Compared as the strings "0" and "1", not as numbers.
	 */
	private String cat;
	private String occTime;
	private float price;
	private int num;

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

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
