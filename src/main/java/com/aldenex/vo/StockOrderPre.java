/*
 * Holds per-security totals of past trades: name and kind, bought and sold amounts as doubles, and
 * bought and sold quantities as longs. All are plain fields set and read through accessors.
 */
package com.aldenex.vo;

import java.io.Serializable;

/**
 * 成交概览 (order/hisTotal): totals per security. kind "0" is a stock.
 */
public class StockOrderPre implements Serializable {
	private String kind;
	private String name;
	/**
	 * A double rather than a float, so a total such as 12345678.91 keeps its cents; a float has
	 * only about seven significant digits.
	 */
	private double buyTotalPrice;
	private double saleTotalPrice;
	private long buyNum;
	private long saleNum;

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getBuyTotalPrice() {
		return buyTotalPrice;
	}

	public void setBuyTotalPrice(double buyTotalPrice) {
		this.buyTotalPrice = buyTotalPrice;
	}

	public double getSaleTotalPrice() {
		return saleTotalPrice;
	}

	public void setSaleTotalPrice(double saleTotalPrice) {
		this.saleTotalPrice = saleTotalPrice;
	}

	public long getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(long buyNum) {
		this.buyNum = buyNum;
	}

	public long getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(long saleNum) {
		this.saleNum = saleNum;
	}
}
