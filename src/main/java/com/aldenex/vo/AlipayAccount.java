package com.aldenex.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝充值收款账户 (/pay/alipayAcc). pic is the QR image path under the image host.
 */
public class AlipayAccount implements Serializable {
	private String name;
	private String author;
	private String pic;

	/**
	 * Reads the "alipayAcc" object of the reply. Null when it is missing or the text is not JSON.
	 */
	public static AlipayAccount parseAlipayAccount(String result) {
		AlipayAccount account = null;
		try {
			JSONObject obj = new JSONObject(result);
			account = obj.isNull("alipayAcc") ? null : JSON.parseObject(obj.optString("alipayAcc"), AlipayAccount.class);
		} catch (JSONException e) {
		}
		return account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
