/*
 * Describes one securities order or fill. It holds identity and security, the coded fields cat,
 * kind, sta and cancel as text, both times as text, counts, price and three fee amounts. The
 * boolean helpers test the codes with equals on a constant, so an unset (null) code yields false
 * rather than throwing.
 */
package com.aldenex.vo;

import java.io.Serializable;

/**
 * 证券委托/成交单 (order/*, hkOrder/*). cat "0" is a buy, "1" a sell; kind "0" is a stock;
 * sta "0" 委托中, "1" 已发送, "2" 已成, "3" 部成 ...; cancel "T" once a cancel has been asked for.
 * orderTime and doneTime are epoch millis text.
 */
public class StockOrder implements Serializable {
	private long id;
	private String code;
	private String name;
	private String kind;
	private String cat;
	private String sta;
	/**
	 * Has a setter but no getter; read it through isCancel().
	 */
	private String cancel;
	private String orderTime;
	private String doneTime;
	private int num;
	private int tradeNum;
	private float price;
	private float totalTradePrice;
	private float fee;
	private float taxFee;
	private float transferFee;

	/**
	 * Only the exact text "0" counts as a buy, so null and any unknown code also read as not a
	 * buy. A caller that branches on this alone therefore treats them as sells.
	 */
	public boolean isBuy() {
		return "0".equals(cat);
	}

	/**
	 * The same equals test as StockHolding.isStock, so both classes agree that kind "0" means a
	 * stock.
	 */
	public boolean isStock() {
		return "0".equals(kind);
	}

	/**
	 * True only for "T"; "F", null or any other text all read as no cancel asked.
	 */
	public boolean isCancel() {
		return "T".equals(cancel);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getCat() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	public String getSta() {
		return sta;
	}

	public void setSta(String sta) {
		this.sta = sta;
	}

	public void setCancel(String cancel) {
		this.cancel = cancel;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getDoneTime() {
		return doneTime;
	}

	public void setDoneTime(String doneTime) {
		this.doneTime = doneTime;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(int tradeNum) {
		this.tradeNum = tradeNum;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getTotalTradePrice() {
		return totalTradePrice;
	}

	public void setTotalTradePrice(float totalTradePrice) {
		this.totalTradePrice = totalTradePrice;
	}

	public float getFee() {
		return fee;
	}

	public void setFee(float fee) {
		this.fee = fee;
	}

	public float getTaxFee() {
		return taxFee;
	}

	public void setTaxFee(float taxFee) {
		this.taxFee = taxFee;
	}

	public float getTransferFee() {
		return transferFee;
	}

	public void setTransferFee(float transferFee) {
		this.transferFee = transferFee;
	}
}
