/*
 * Records money put into a fund and parses the server's investment replies. parseRecords turns
 * each element of a paged list into an InvestRecord. It builds a lightweight Fund for each element
 * from flat keys in that same element (productId, productName, productCat and others) rather than
 * through Fund.parseFund. parseProfitData and parseProfitRate read the commission rate from a
 * separate reply.
 */
package com.sybetor.modle.entity;

import b.a.b.e;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvestRecord implements Serializable {

	private static final long serialVersionUID = 2228428861005084695L;
	private long id;
	private String purchaseDate;
	private String divestmentDate;
	private float fee;
	private float investAmount;
	private float divestAmout;
	private float currentValue;
	private float gainOrLoss;
	private float gainOrLossRate;
	private boolean firstInvest;
	private Fund fund;

	/**
	 * totalCommissionRate is always put, and it becomes NaN when the key is missing because
	 * optDouble is called without a default. stopValue is added only when the investmentVoStop
	 * object is present. Unreadable text gives null.
	 */
	public static Map<String, Float> parseProfitData(String json) {
		Map<String, Float> map = null;
		try {
			JSONObject jobj = new JSONObject(json);
			map = new HashMap<String, Float>();
			map.put("totalCommissionRate",
					(float) jobj.optDouble("totalCommissionRate"));
			JSONObject tmp = jobj.optJSONObject("investmentVoStop");
			if (tmp != null)
				map.put("stopValue", (float) tmp.optDouble("netValue"));
		} catch (Exception e) {
			map = null;
		}
		return map;
	}

	/**
	 * Returns 0 for unreadable text but NaN for a readable object that lacks totalCommissionRate,
	 * so a check for 0 alone does not catch a missing rate.
	 */
	public static float parseProfitRate(String content) {
		float rate = 0;
		try {
			JSONObject jobj = new JSONObject(content);
			rate = (float) jobj.optDouble("totalCommissionRate");
		} catch (Exception e) {
		}
		return rate;
	}

	@SuppressWarnings("unchecked")
	public static Result parseRecords(Result r) {
		Result rslt = r;
		try {
			JSONObject jobj = new JSONObject(rslt.getData());
			String tmp = jobj.optString("isReset");
			rslt.setIsReset(e.b(tmp) && tmp.equals("T"));
			rslt.setTotalNum(jobj.optInt("totalNum"));
			JSONArray jarr = jobj.optJSONArray("list");
			List<InvestRecord> records;
			if (jarr != null && jarr.length() > 0) {
				records = new ArrayList<InvestRecord>(jarr.length());
				JSONObject rec;
				InvestRecord ir;
				for (int i = 0; i < jarr.length(); i++) {
					rec = jarr.optJSONObject(i);
					ir = new InvestRecord();
					ir.setId(rec.optLong("id"));
					// An amount read without a default becomes NaN when its key is missing. Only
					// totalMoney and investProfit below fall back to 0.
					ir.setFee((float) rec.optDouble("fee"));
					ir.setPurchaseDate(rec.optString("investDate"));
					ir.setDivestmentDate(rec.optString("withdrawDate"));
					ir.setInvestAmount((float) rec.optDouble("money"));
					ir.setDivestAmout((float) rec.optDouble("leaveMoney"));
					ir.setCurrentValue((float) rec.optDouble("netValue"));
					ir.setGainOrLoss((float) rec.optDouble("profitMoney"));
					ir.setGainOrLossRate((float) rec.optDouble("profit"));
					tmp = rec.optString("flag");
					ir.setFirstInvest(e.b(tmp) && tmp.equals("T"));
					// The fund carries only the fields this element provides, and the rest keep
					// Fund's defaults. rating is derived from score here in the same way
					// Fund.parseFund does, e.g. score 4350 gives 4.35f.
					Fund f = new Fund();
					f.setId(rec.optLong("productId"));
					f.setName(rec.optString("productName"));
					f.setManagerId(rec.optLong("memberId"));
					f.setManagerName(rec.optString("memberName"));
					f.setStatus(rec.optString("sta"));
					f.setScore(rec.optInt("score"));
					f.setRating(f.getScore() / 1000.f);
					f.setCategory(rec.optInt("productCat"));
					f.setManagerAvatar(rec.optString("headImg"));
					f.setTotalCapital((float) rec.optDouble("totalMoney", 0));
					f.setTotalDays(rec.optInt("days"));
					tmp = rec.optString("favorite");
					f.setFavorited(e.b(tmp) && tmp.equals("T"));
					f.setInvestorProfitRate((float) rec.optDouble("investProfit",
							0));
					ir.setFund(f);
					records.add(ir);
				}
				rslt.setContent(records);
			}
		} catch (Exception e) {
			rslt = null;
		}
		return rslt;
	}

	public float getCurrentValue() {
		return currentValue;
	}

	public float getDivestAmout() {
		return divestAmout;
	}

	public String getDivestmentDate() {
		return divestmentDate;
	}

	public float getFee() {
		return fee;
	}

	public Fund getFund() {
		return fund;
	}

	public float getGainOrLoss() {
		return gainOrLoss;
	}

	public float getGainOrLossRate() {
		return gainOrLossRate;
	}

	public long getId() {
		return id;
	}

	public float getInvestAmount() {
		return investAmount;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public boolean isFirstInvest() {
		return firstInvest;
	}

	public void setCurrentValue(float currentValue) {
		this.currentValue = currentValue;
	}

	public void setDivestAmout(float divestAmout) {
		this.divestAmout = divestAmout;
	}

	public void setDivestmentDate(String divestmentDate) {
		this.divestmentDate = divestmentDate;
	}

	public void setFee(float fee) {
		this.fee = fee;
	}

	public void setFirstInvest(boolean firstInvest) {
		this.firstInvest = firstInvest;
	}

	public void setFund(Fund fund) {
		this.fund = fund;
	}

	public void setGainOrLoss(float gainOrLoss) {
		this.gainOrLoss = gainOrLoss;
	}

	public void setGainOrLossRate(float gainOrLossRate) {
		this.gainOrLossRate = gainOrLossRate;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setInvestAmount(float investAmount) {
		this.investAmount = investAmount;
	}

	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}
}
