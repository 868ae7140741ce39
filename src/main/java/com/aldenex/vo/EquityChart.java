/*
 * Serializable record of one candlestick: a time, a volume and the first, last, high and low
 * prices, with plain accessors a JSON mapper can fill by name.
 */
package com.aldenex.vo;

import java.io.Serializable;

/**
 * 权益K线数据 (chart/trade2). occTime is epoch millis text.
 */
public class EquityChart implements Serializable {
	/**
	 * Text, not a number, so a caller must parse it to a long before building a date.
	 */
	private String occTime;
	/**
	 * A long, so volumes beyond the int range still fit.
	 */
	private long vol;
	private float first;
	private float last;
	private float high;
	private float low;

	public String getOccTime() {
		return occTime;
	}

	public void setOccTime(String occTime) {
		this.occTime = occTime;
	}

	public long getVol() {
		return vol;
	}

	public void setVol(long vol) {
		this.vol = vol;
	}

	public float getFirst() {
		return first;
	}

	public void setFirst(float first) {
		this.first = first;
	}

	public float getLast() {
		return last;
	}

	public void setLast(float last) {
		this.last = last;
	}

	public float getHigh() {
		return high;
	}

	public void setHigh(float high) {
		this.high = high;
	}

	public float getLow() {
		return low;
	}

	public void setLow(float low) {
		this.low = low;
	}
}
