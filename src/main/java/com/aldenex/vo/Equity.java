/*
 * Models a listed item with price fields and nests a price summary, an order book of buy and sale
 * levels, and a single price level. Two static parsers read a raw response with org.json, pick one
 * key and rebind that value with fastjson into the target class. They return null when the key is
 * absent or org.json rejects the text.
 */
package com.aldenex.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Equity implements Serializable {
	private static final long serialVersionUID = 6176744738765964170L;
	/**
	 * id starts at 1 rather than 0, so a new or partly bound Equity reports id 1 until setId runs
	 * or a bound id value replaces it.
	 */
	private int id = 1;
	private String sta; // 状态
	private String code;// 代码
	private String name; // 名称
	private String flowVal;// 流通市值
	private String py;// 拼音
	private float price; // 现价
	/**
	 * totalVal is an int, so it tops out at 2,147,483,647, while flowVal keeps its figure as text.
	 */
	private int totalVal;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSta() {
		return sta;
	}

	public void setSta(String sta) {
		this.sta = sta;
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

	public String getFlowVal() {
		return flowVal;
	}

	public void setFlowVal(String flowVal) {
		this.flowVal = flowVal;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getTotalVal() {
		return totalVal;
	}

	public void setTotalVal(int totalVal) {
		this.totalVal = totalVal;
	}

	/**
	 * 解析股票
	 */
	public static Equity getParseEquity(String response) {
		// Example: {"tradeCat":{"code":"A1","price":2.5}} yields an Equity with code A1, price 2.5
		// and id still 1.
		Equity equity = null;
		JSONObject res;
		try {
			res = new JSONObject(response);
			// Only org.json's JSONException is caught; an exception thrown by fastjson while
			// binding the value propagates to the caller.
			equity = !res.has("tradeCat") ? null : JSON.parseObject(res.opt("tradeCat").toString(),
					Equity.class);
		} catch (JSONException e) {
		}
		return equity;
	}
	
	/**
	 * Static nested, so it can be built and bound without an enclosing Equity instance.
	 */
	public static class TradePrice implements Serializable{
		private static final long serialVersionUID = -5959146585531121308L;
		private String occTime;
		private float curPrice;
		private float price;
		private int num;
		private float low;
		private float last;
		private float high;

		public float getPrice() {
			return price;
		}

		public void setPrice(float price) {
			this.price = price;
		}

		public float getCurPrice() {
			return curPrice;
		}

		public void setCurPrice(float curPrice) {
			this.curPrice = curPrice;
		}

		public String getOccTime() {
			return occTime;
		}

		public void setOccTime(String occTime) {
			this.occTime = occTime;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public float getLow() {
			return low;
		}

		public void setLow(float low) {
			this.low = low;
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

		/**
		 * 解析股票价格
		 */
		public static TradePrice getParsePrice(String response) {
			// Works like getParseEquity but reads the tradePriceTotal key.
			TradePrice tp = null;
			JSONObject res;
			try {
				res = new JSONObject(response);
				tp = !res.has("tradePriceTotal") ? null : JSON.parseObject(res.opt("tradePriceTotal").toString(),
						TradePrice.class);
			} catch (JSONException e) {
			}
			return tp;
		}
	}
	
	/**
	 * The buy and sale lists are neither parsed nor sorted here, and either one stays null until
	 * it is set.
	 */
	public static class MultiPrice implements Serializable {
		private static final long serialVersionUID = 7096624742779342621L;
		private List<ItemPrice> buy;
		private List<ItemPrice> sale;

		public List<ItemPrice> getBuy() {
			return buy;
		}

		public void setBuy(List<ItemPrice> buy) {
			this.buy = buy;
		}

		public List<ItemPrice> getSale() {
			return sale;
		}

		public void setSale(List<ItemPrice> sale) {
			this.sale = sale;
		}
	}
	
	/**
	 * One level: a float price paired with an int quantity, used by both MultiPrice lists.
	 */
	public static class ItemPrice implements Serializable {
		private static final long serialVersionUID = 1924991131400859403L;
		private float price;
		private int num;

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
}
