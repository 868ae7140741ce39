/*
 * Holds one bank's code, name and four limits, and parses a server reply into a list of these. The
 * static parser uses org.json only to find the "list" value, then hands its text to fastjson,
 * which fills each Bank through its setters by field name.
 */
package com.aldenex.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持的银行 (bank/list). Limits are in yuan; -1 means no limit.
 */
public class Bank implements Serializable {
	private String code;
	private String name;
	private float depositLimit;
	private float dayDepositLimit;
	private float withdrawLimit;
	private float dayWithdrawLimit;

	/**
	 * Reads the "list" array of the reply. Null when it is missing or the text is not JSON.
	 */
	public static List<Bank> parseBanks(String result) {
		// Stays null unless the reply has a "list" key; an empty array gives an empty list.
		List<Bank> banks = null;
		try {
			// A reply that is not a JSON object throws here and falls through to return null.
			JSONObject obj = new JSONObject(result);
			// has() checks only that the key exists, so a present key is always handed to
			// fastjson.
			if (obj.has("list")) {
				banks = JSON.parseArray(obj.optString("list"), Bank.class);
			}
		} catch (JSONException e) {
		}
		return banks;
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

	public float getDepositLimit() {
		return depositLimit;
	}

	public void setDepositLimit(float depositLimit) {
		this.depositLimit = depositLimit;
	}

	public float getDayDepositLimit() {
		return dayDepositLimit;
	}

	public void setDayDepositLimit(float dayDepositLimit) {
		this.dayDepositLimit = dayDepositLimit;
	}

	public float getWithdrawLimit() {
		return withdrawLimit;
	}

	public void setWithdrawLimit(float withdrawLimit) {
		this.withdrawLimit = withdrawLimit;
	}

	public float getDayWithdrawLimit() {
		return dayWithdrawLimit;
	}

	public void setDayWithdrawLimit(float dayWithdrawLimit) {
		this.dayWithdrawLimit = dayWithdrawLimit;
	}
}
