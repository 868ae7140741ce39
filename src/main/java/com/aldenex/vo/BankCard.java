package com.aldenex.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定的银行卡 (bankCard/list). bankIcon is not sent: the caller looks it up by bankName.
 */
public class BankCard implements Serializable {
	private String cardNo;
	private String bankName;
	private int bankIcon;

	/**
	 * The map holds "bankCard" (the bound card) and "bank" (its bank) when the reply has them. No
	 * bound card gives an empty map, text that is not JSON gives null.
	 */
	public static Map<String, Serializable> parseBankCand(String result) {
		Map<String, Serializable> map = null;
		try {
			JSONObject obj = new JSONObject(result);
			map = new HashMap<String, Serializable>();
			if (!obj.isNull("bankCard")) {
				map.put("bankCard", JSON.parseObject(obj.optString("bankCard"), BankCard.class));
			}
			if (!obj.isNull("bank")) {
				map.put("bank", JSON.parseObject(obj.optString("bank"), Bank.class));
			}
		} catch (JSONException e) {
		}
		return map;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public int getBankIcon() {
		return bankIcon;
	}

	public void setBankIcon(int bankIcon) {
		this.bankIcon = bankIcon;
	}
}
