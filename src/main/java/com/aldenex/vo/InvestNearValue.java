/*
 * Serializable record of one investment order's net values, status, money and initial money, all
 * typed as strings. parsValue reads up to eight such orders from one response object and returns
 * them in a fixed key order.
 */
package com.aldenex.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestNearValue implements Serializable{
	private String netValue;
	private String netValue1;
	private String netValue2;
	private String sta;
	private String money;
	private String initMoney;
	private String initMoney1;
	private String initMoney2;
	
	public String getNetValue() {
		return netValue;
	}
	public void setNetValue(String netValue) {
		this.netValue = netValue;
	}
	public String getNetValue1() {
		return netValue1;
	}
	public void setNetValue1(String netValue1) {
		this.netValue1 = netValue1;
	}
	public String getNetValue2() {
		return netValue2;
	}
	public void setNetValue2(String netValue2) {
		this.netValue2 = netValue2;
	}
	public String getSta() {
		return sta;
	}
	public void setSta(String sta) {
		this.sta = sta;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getInitMoney() {
		return initMoney;
	}
	public void setInitMoney(String initMoney) {
		this.initMoney = initMoney;
	}
	public String getInitMoney1() {
		return initMoney1;
	}
	public void setInitMoney1(String initMoney1) {
		this.initMoney1 = initMoney1;
	}
	public String getInitMoney2() {
		return initMoney2;
	}
	public void setInitMoney2(String initMoney2) {
		this.initMoney2 = initMoney2;
	}

	/**
	 * Checks investOrderVo, then investOrderTill, then investOrderLast and investOrderLast2
	 * through investOrderLast6, appending one mapped object for each key that is present. Absent
	 * keys are skipped, so list positions are not tied to keys. For example, a response with only
	 * investOrderVo and investOrderLast2 yields two entries, and the second one comes from
	 * investOrderLast2. It never returns null: malformed JSON logs the stack trace and yields the
	 * list built so far, which is empty when parsing the outer object fails.
	 */
	public static List<InvestNearValue> parsValue(String json){
		List<InvestNearValue> list = new ArrayList<InvestNearValue>();
		JSONObject jo;
		try {
			jo = new JSONObject(json);
			if(jo.has("investOrderVo")){
				list.add(JSON.parseObject(jo.optString("investOrderVo"), InvestNearValue.class));
			}
			if(jo.has("investOrderTill")){
				list.add(JSON.parseObject(jo.optString("investOrderTill"), InvestNearValue.class));
			}
			if(jo.has("investOrderLast")){
				list.add(JSON.parseObject(jo.optString("investOrderLast"), InvestNearValue.class));
			}
			if(jo.has("investOrderLast2")){
				list.add(JSON.parseObject(jo.optString("investOrderLast2"), InvestNearValue.class));
			}
			if(jo.has("investOrderLast3")){
				list.add(JSON.parseObject(jo.optString("investOrderLast3"), InvestNearValue.class));
			}
			if(jo.has("investOrderLast4")){
				list.add(JSON.parseObject(jo.optString("investOrderLast4"), InvestNearValue.class));
			}
			if(jo.has("investOrderLast5")){
				list.add(JSON.parseObject(jo.optString("investOrderLast5"), InvestNearValue.class));
			}
			if(jo.has("investOrderLast6")){
				list.add(JSON.parseObject(jo.optString("investOrderLast6"), InvestNearValue.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
