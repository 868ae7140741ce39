/*
 * Serializable trade record of a time string, an int quantity and a float price, with a parser
 * that builds a list of them from a response.
 */
package com.aldenex.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EquityDealDetail implements Serializable{
	private String occTime;
	private int num;
	private float price;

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

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public static List<EquityDealDetail> parseDealDetail(String response){
		List<EquityDealDetail> dealDetails = null;
		JSONObject res = null;
		try {
			res = new JSONObject(response);
			// Only the vos key is read, as a JSON array; if it is missing, or org.json rejects the
			// text, the method returns null rather than an empty list.
			if(res.has("vos"))
				dealDetails = JSON.parseArray(res.opt("vos").toString(), EquityDealDetail.class);
		} catch (JSONException e) {
		}
		return dealDetails;
	}
	

}
