package com.aldenex.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证券持仓 (position/list2, position/findPosition). kind "0" is a stock, shown with 2 decimals;
 * other kinds (funds) with 3. cat is set by the screens to "BUY" or "SELL".
 */
public class StockHolding implements Serializable {
	private long secId;
	private String code;
	private String name;
	private String kind;
	private String cat;
	private int num;
	private int lockNum;
	private int buyNum;
	private int giveNum;
	private float buyPrice;
	private float price;

	public boolean isStock() {
		return "0".equals(kind);
	}

	/**
	 * Reads the "position" object of the reply. No position gives a holding whose code is null;
	 * text that is not JSON gives null.
	 */
	public static StockHolding parseHolding(String result) {
		StockHolding holding = null;
		try {
			JSONObject obj = new JSONObject(result);
			holding = obj.isNull("position") ? new StockHolding() : JSON.parseObject(obj.optString("position"), StockHolding.class);
		} catch (JSONException e) {
		}
		return holding;
	}

	public long getSecId() {
		return secId;
	}

	public void setSecId(long secId) {
		this.secId = secId;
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

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getCat() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getLockNum() {
		return lockNum;
	}

	public void setLockNum(int lockNum) {
		this.lockNum = lockNum;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public int getGiveNum() {
		return giveNum;
	}

	public void setGiveNum(int giveNum) {
		this.giveNum = giveNum;
	}

	public float getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(float buyPrice) {
		this.buyPrice = buyPrice;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}
}
