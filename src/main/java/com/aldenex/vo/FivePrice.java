/*
 * Serializable pair of a price and a volume for one price level.
 */
package com.aldenex.vo;

import java.io.Serializable;

/**
 * 数字货币五档价格.
 */
public class FivePrice implements Serializable {
	private float price;
	private int vol;

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getVol() {
		return vol;
	}

	public void setVol(int vol) {
		this.vol = vol;
	}
}
