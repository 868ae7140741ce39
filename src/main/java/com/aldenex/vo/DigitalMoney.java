/*
 * Serializable holder for one tradable item's name and code plus price, volume, limit, sellable,
 * locked and total figures; the accessors store and return values with no checks or derived
 * results.
 */
package com.aldenex.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding or renaming members makes older serialized forms incompatible.
 */
public class DigitalMoney implements Serializable {
	private String name;
	private String code;
	/**
	 * Every numeric figure here is a float with about seven significant digits: 1234567.89f is
	 * stored as 1234567.875, so large amounts lose cents.
	 */
	private float curPrice;
	private float dealNum;
	private float limits;
	private float limitRate;
	private float canSellNum;
	private float lockMoney;
	private float totalMoney;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getDealNum() {
		return dealNum;
	}

	public void setDealNum(float dealNum) {
		this.dealNum = dealNum;
	}

	public float getCurPrice() {
		return curPrice;
	}

	public void setCurPrice(float curPrice) {
		this.curPrice = curPrice;
	}

	public float getLimits() {
		return limits;
	}

	public void setLimits(float limits) {
		this.limits = limits;
	}

	public float getLimitRate() {
		return limitRate;
	}

	public void setLimitRate(float limitRate) {
		this.limitRate = limitRate;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public float getLockMoney() {
		return lockMoney;
	}

	public void setLockMoney(float lockMoney) {
		this.lockMoney = lockMoney;
	}

	public float getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(float totalMoney) {
		this.totalMoney = totalMoney;
	}

	public float getCanSellNum() {
		return canSellNum;
	}

	public void setCanSellNum(float canSellNum) {
		this.canSellNum = canSellNum;
	}

}
