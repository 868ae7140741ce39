/*
 * Public-field trend point; color starts black and avprice NaN until assigned.
 */
package com.aldenex.vo;

import android.graphics.Color;

/**
 * 行情走势vo
 */
public class MinutesBean {
	public String time;
	public float cha, per;
	public int color = Color.BLACK;
	public float total;
	public float cjprice, cjnum;
	public float avprice = Float.NaN;
}
