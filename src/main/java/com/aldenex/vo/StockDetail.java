/*
 * Holds one real-time quote: last, previous-close, high and low prices and the change in percent.
 * It also holds two order-book sides as lists of Price levels, each a price with a volume. It only
 * stores values.
 */
package com.aldenex.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 证券实时行情 (the rtSnapshot of a Stock): prices and the five buy and sell levels.
 */
public class StockDetail implements Serializable {
	private float lastPrice;
	private float prevClosePrice;
	private float highPrice;
	private float lowPrice;
	private float changePct;
	/**
	 * Buy-side levels, kept in the order they were set; this class sorts nothing.
	 */
	private List<Price> buys;
	/**
	 * Sell-side levels, named sales; like buys, null until set.
	 */
	private List<Price> sales;

	public float getLastPrice() {
		return lastPrice;
	}

	public void setLastPrice(float lastPrice) {
		this.lastPrice = lastPrice;
	}

	public float getPrevClosePrice() {
		return prevClosePrice;
	}

	public void setPrevClosePrice(float prevClosePrice) {
		this.prevClosePrice = prevClosePrice;
	}

	public float getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(float highPrice) {
		this.highPrice = highPrice;
	}

	public float getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(float lowPrice) {
		this.lowPrice = lowPrice;
	}

	public float getChangePct() {
		return changePct;
	}

	public void setChangePct(float changePct) {
		this.changePct = changePct;
	}

	public List<Price> getBuys() {
		return buys;
	}

	public void setBuys(List<Price> buys) {
		this.buys = buys;
	}

	public List<Price> getSales() {
		return sales;
	}

	public void setSales(List<Price> sales) {
		this.sales = sales;
	}

	/**
	 * One level: price and volume in shares.
	 */
	public static class Price implements Serializable {
		private float price;
		/**
		 * A long, so volumes above Integer.MAX_VALUE (2147483647 shares) still fit.
		 */
		private long volume;

		public float getPrice() {
			return price;
		}

		public void setPrice(float price) {
			this.price = price;
		}

		public long getVolume() {
			return volume;
		}

		public void setVolume(long volume) {
			this.volume = volume;
		}
	}
}
