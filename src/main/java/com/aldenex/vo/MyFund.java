/*
 * Pairs a Fund with a member commission record that holds withdraw and money amounts. parseMyFunds
 * maps the productDtos array of a response into a list through fastjson.
 */
package com.aldenex.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFund implements Serializable {

	private Fund productVo;
	private MyFundOther memberCommission;

	public MyFundOther getMemberCommission() {
		return memberCommission;
	}

	public void setMemberCommission(MyFundOther memberCommission) {
		this.memberCommission = memberCommission;
	}

	public Fund getProductVo() {
		return productVo;
	}

	public void setProductVo(Fund productVo) {
		this.productVo = productVo;
	}

	public class MyFundOther implements Serializable {
		private float withdraw;
		private float money;
		public float getWithdraw() {
			return withdraw;
		}
		public void setWithdraw(float withdraw) {
			this.withdraw = withdraw;
		}
		public float getMoney() {
			return money;
		}
		public void setMoney(float money) {
			this.money = money;
		}
	}

	/**
	 * Returns null when productDtos is absent or the outer text is malformed, since funds starts
	 * as null and the org.json exception is swallowed.
	 */
	public static List<MyFund> parseMyFunds(String jsonStr) {
		List<MyFund> funds = null;
		JSONObject jo;
		try {
			jo = new JSONObject(jsonStr);
			if(jo.has("productDtos"))
				funds = JSON.parseArray(jo.opt("productDtos").toString(), MyFund.class);
		} catch (JSONException e) {
		}
        return funds;
	}
}
