/*
 * Serializable bundle of a NoticeContent, an Equity and a string flag; its tradeCat field has the
 * same name as the key that Equity.getParseEquity extracts, so a binder fills it from that key.
 */
package com.aldenex.vo;

import java.io.Serializable;

public class EquityInfo implements Serializable {
	private NoticeContent content;
	private Equity tradeCat;
	private String tradeEnabled;

	public String getTradeEnabled() {
		return tradeEnabled;
	}

	public void setTradeEnabled(String tradeEnabled) {
		this.tradeEnabled = tradeEnabled;
	}
	public Equity getTradeCat() {
		return tradeCat;
	}

	public void setTradeCat(Equity tradeCat) {
		this.tradeCat = tradeCat;
	}

	public NoticeContent getContent() {
		return content;
	}

	public void setContent(NoticeContent content) {
		this.content = content;
	}

}
