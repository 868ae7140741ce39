/*
 * Public-field record of one candle: open, high, low, close, date, volume.
 */
package com.aldenex.vo;

/**
 * K线元素
 */
public class KLineBean {
	public float close;
	public float high, low;
	public String date;
	public float vol;
	public float open;
}
