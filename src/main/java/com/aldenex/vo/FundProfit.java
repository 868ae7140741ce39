/*
 * Serializable value object for one fund account's figures: current and initial money, the time
 * the account was added, investment count, total profit, the account id and the related Fund. It
 * also holds an isOwner string and an optional MyFundProfit with two extra amounts. All state is
 * plain fields behind getters and setters, with no checks or derived values, so callers must fill
 * every field themselves.
 */
package com.aldenex.vo;

import java.io.Serializable;
import java.util.Date;

public class FundProfit implements Serializable {
	private static final long serialVersionUID = 197636505752741248L;
	/**
	 * id
	 */
	private long id;
	/**
	 * 金额
	 */
	private float money;
	/**
	 * 初始金额
	 */
	private float initMoney;
	/**
	 * 账户添加时间
	 */
	private Date occTime;
	/**
	 * 投资笔数
	 */
	private int investNum;
	/**
	 * 总收益额
	 */
	private float totalProfit;
	/**
	 * 基金账户Id
	 */
	private long productAccId;

	/**
	 * 基金信息vo类
	 */
	private Fund productVo;

	private String isOwner;

	/**
	 * Stays null until setTotalMoneyVo is called. Because MyFundProfit is a non-static inner
	 * class, any instance of it has to be created through an enclosing FundProfit.
	 */
	private MyFundProfit totalMoneyVo;

	public MyFundProfit getTotalMoneyVo() {
		return totalMoneyVo;
	}

	public void setTotalMoneyVo(MyFundProfit totalMoneyVo) {
		this.totalMoneyVo = totalMoneyVo;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public float getInitMoney() {
		return initMoney;
	}

	public void setInitMoney(float initMoney) {
		this.initMoney = initMoney;
	}

	public Date getOccTime() {
		return occTime;
	}

	public void setOccTime(Date occTime) {
		this.occTime = occTime;
	}

	public int getInvestNum() {
		return investNum;
	}

	public void setInvestNum(int investNum) {
		this.investNum = investNum;
	}

	public float getTotalProfit() {
		return totalProfit;
	}

	public void setTotalProfit(float totalProfit) {
		this.totalProfit = totalProfit;
	}

	public long getProductAccId() {
		return productAccId;
	}

	public void setProductAccId(long productAccId) {
		this.productAccId = productAccId;
	}

	public Fund getProductVo() {
		return productVo;
	}

	public void setProductVo(Fund productVo) {
		this.productVo = productVo;
	}

	public String getIsOwner() {
		return isOwner;
	}

	public void setIsOwner(String isOwner) {
		this.isOwner = isOwner;
	}

	/**
	 * Inner holder for two float amounts, money1 and money2, with no logic beyond its accessors.
	 */
	public class MyFundProfit implements Serializable {
		private float money1;
		private float money2;

		public float getMoney1() {
			return money1;
		}

		public void setMoney1(float money1) {
			this.money1 = money1;
		}

		public float getMoney2() {
			return money2;
		}

		public void setMoney2(float money2) {
			this.money2 = money2;
		}
	}
}
