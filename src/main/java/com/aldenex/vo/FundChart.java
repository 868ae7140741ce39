/*
 * Bean tree for a fund-chart reply. The top object holds the start day, a reference close price,
 * two lists of points and a live quote, and three static nested classes give the shapes of a fund
 * point, a market point and the quote. Every class is a plain serializable bean with getters and
 * setters, so a JSON mapper can fill it by field name. The lists and the quote stay null until
 * set.
 */
package com.aldenex.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 基金走势 (productProfit/list). first is the fund's first day as epoch millis text, firstClosePrice the
 * market close of that day; data are the fund's points, marketData the market's, rtSnapShot the live quote.
 */
public class FundChart implements Serializable {
	/**
	 * Kept as text, so callers parse the millis before using it as a date.
	 */
	private String first;
	private float firstClosePrice;
	/**
	 * Null until set; holds one entry per fund point, in the order it was set.
	 */
	private List<FundChartHisData> data;
	/**
	 * A separate list from data, so the two can differ in length.
	 */
	private List<DPChartData> marketData;
	/**
	 * A single object, not a list.
	 */
	private LastFundChartData rtSnapShot;

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public float getFirstClosePrice() {
		return firstClosePrice;
	}

	public void setFirstClosePrice(float firstClosePrice) {
		this.firstClosePrice = firstClosePrice;
	}

	public List<FundChartHisData> getData() {
		return data;
	}

	public void setData(List<FundChartHisData> data) {
		this.data = data;
	}

	public List<DPChartData> getMarketData() {
		return marketData;
	}

	public void setMarketData(List<DPChartData> marketData) {
		this.marketData = marketData;
	}

	public LastFundChartData getRtSnapShot() {
		return rtSnapShot;
	}

	public void setRtSnapShot(LastFundChartData rtSnapShot) {
		this.rtSnapShot = rtSnapShot;
	}

	/**
	 * One fund point. occTime (day view) and startTime (week and month views) are the x labels;
	 * week and month name the period the point falls in.
	 */
	public static class FundChartHisData implements Serializable {
		/**
		 * Every time field is text; which of occTime and startTime holds a value depends on the
		 * view.
		 */
		private String occTime;
		private String startTime;
		private String week;
		private String month;
		/**
		 * The net value is carried next to the open, close, high and low prices of the same point.
		 */
		private float netValue;
		/**
		 * A whole count, kept as an int.
		 */
		private int investNum;
		private float open;
		private float close;
		private float high;
		private float low;

		public String getOccTime() {
			return occTime;
		}

		public void setOccTime(String occTime) {
			this.occTime = occTime;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getWeek() {
			return week;
		}

		public void setWeek(String week) {
			this.week = week;
		}

		public String getMonth() {
			return month;
		}

		public void setMonth(String month) {
			this.month = month;
		}

		public float getNetValue() {
			return netValue;
		}

		public void setNetValue(float netValue) {
			this.netValue = netValue;
		}

		public int getInvestNum() {
			return investNum;
		}

		public void setInvestNum(int investNum) {
			this.investNum = investNum;
		}

		public float getOpen() {
			return open;
		}

		public void setOpen(float open) {
			this.open = open;
		}

		public float getClose() {
			return close;
		}

		public void setClose(float close) {
			this.close = close;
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

	/**
	 * One market point. occTime is epoch millis text.
	 */
	public static class DPChartData implements Serializable {
		/**
		 * Has the same four time fields as FundChartHisData.
		 */
		private String occTime;
		private String startTime;
		private String week;
		private String month;
		/**
		 * The only price a market point carries, unlike the fund point's four prices.
		 */
		private float closePrice;

		public String getOccTime() {
			return occTime;
		}

		public void setOccTime(String occTime) {
			this.occTime = occTime;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getWeek() {
			return week;
		}

		public void setWeek(String week) {
			this.week = week;
		}

		public String getMonth() {
			return month;
		}

		public void setMonth(String month) {
			this.month = month;
		}

		public float getClosePrice() {
			return closePrice;
		}

		public void setClosePrice(float closePrice) {
			this.closePrice = closePrice;
		}
	}

	/**
	 * The market's live quote.
	 */
	public static class LastFundChartData implements Serializable {
		/**
		 * The quote's only field.
		 */
		private float lastPrice;

		public float getLastPrice() {
			return lastPrice;
		}

		public void setLastPrice(float lastPrice) {
			this.lastPrice = lastPrice;
		}
	}
}
