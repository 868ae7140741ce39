/*
 * Wraps the list of market-index quotes. Each Item carries a name, point level, absolute change
 * and change rate as floats, and the list stays null until set.
 */
package com.aldenex.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 首页指数 (sec/idx): one item per market index.
 */
public class StockIndex implements Serializable {
	private List<Item> list;

	public List<Item> getList() {
		return list;
	}

	public void setList(List<Item> list) {
		this.list = list;
	}

	/**
	 * One index: point, change and change rate in percent.
	 */
	public static class Item implements Serializable {
		private String name;
		private float price;
		private float change;
		/**
		 * Already a percentage: 1.25 reads as 1.25%, with no multiplying by 100.
		 */
		private float changeRate;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public float getPrice() {
			return price;
		}

		public void setPrice(float price) {
			this.price = price;
		}

		public float getChange() {
			return change;
		}

		public void setChange(float change) {
			this.change = change;
		}

		public float getChangeRate() {
			return changeRate;
		}

		public void setChangeRate(float changeRate) {
			this.changeRate = changeRate;
		}
	}
}
