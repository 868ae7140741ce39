/*
 * Holds one fund's listing data and turns server JSON into it. parseFund maps a single JSON object
 * onto a new Fund, renaming server keys (memberId, sign, headImg, phoneNum, manageMoney,
 * totalMoney, sortOrder and others) to the manager and capital fields, and derives rating from
 * score. parseFunds and parseMyFunds both pass each element of a JSON array through parseFund.
 * parseFunds reads a paged reply object and fills the passed Result in place; parseMyFunds reads a
 * bare array. Both return null when the reply text cannot be read as JSON.
 */
package com.sybetor.modle.entity;

import b.a.b.e;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fund implements Serializable {

	private static final long serialVersionUID = 6826327027458827724L;
	private int category; // 类别
	private long id;
	private int ranking; // 排行
	private String name;
	private long managerId;
	private String managerName;
	private String managerInfo;
	private String managerAvatar;
	private String managerMobile;
	private boolean enabled; //是否激活
	private String status; //状态
	private float managerCapital; // 基金经理持有资金
	private float totalCapital;  //资金规模
	private float totalProfitRate; // 总收益率
	private String createTime; // 创建时间
	private float minInvestMoney; // 最小投资金额
	private boolean positionOpened; // 持股是否开放
	private boolean investOpened; // 买入卖出是否开放
	private boolean online; // 是否在线
	private boolean favorited; // 是否收藏了该基金
	private int totalInvestor;  // 总投资人数
	private int score; // 分数
	private int totalDays;
	private float rating; // 分数 / 1000
	private float investorProfitRate; // 投资人收益率
	private int weekInvestor; // 佣金返现投资人数
	private float weekProfitRate; // 佣金返现收益率
	private float currentNetvalue; //当期净值
	private float totalCommission; // 总佣金
	private float commissionRate; // 佣金比例
	private float retreat; // 回撤
	/**
	 * No parser in this file sets this, so it stays 0 unless setMyInvest is called.
	 */
	private float myInvest; // 我已投资的基金总额

	/**
	 * Returns null for a null or empty object, so callers looping over an array get a null entry
	 * for any element that is not a JSON object. Text fields become the empty string when their
	 * key is missing, and integers become 0. The money and rate fields pass 0 explicitly, so a
	 * missing amount becomes 0 and never NaN.
	 */
	public static Fund parseFund(JSONObject jobj) {
		if (jobj == null || jobj.length() == 0)
			return null;
		Fund f = new Fund();
		f.setId(jobj.optLong("id"));
		f.setName(jobj.optString("name"));
		f.setManagerId(jobj.optLong("memberId"));
		f.setManagerName(jobj.optString("memberName"));
		f.setManagerInfo(jobj.optString("sign"));
		f.setManagerAvatar(jobj.optString("headImg"));
		f.setManagerMobile(jobj.optString("phoneNum"));
		f.setManagerCapital((float) jobj.optDouble("manageMoney", 0));
		f.setCreateTime(jobj.optString("createTime"));
		f.setMinInvestMoney((float) jobj.optDouble("minInvestMoney", 0));
		// Each yes/no flag is true only when e.b accepts the text and the text is exactly "T".
		// "F", a missing key or any other text gives false.
		String tmp = jobj.optString("isPositionShow");
		f.setPositionOpened(e.b(tmp) && tmp.equals("T"));
		tmp = jobj.optString("isShow");
		f.setInvestOpened(e.b(tmp) && tmp.equals("T"));
		tmp = jobj.optString("enabled");
		f.setEnabled(e.b(tmp) && tmp.equals("T"));
		// status keeps the raw sta text and category the raw cat integer; nothing here maps them
		// to meanings.
		f.setStatus(jobj.optString("sta"));
		f.setCategory(jobj.optInt("cat"));
		tmp = jobj.optString("onLine");
		f.setOnline(e.b(tmp) && tmp.equals("T"));
		tmp = jobj.optString("favorite");
		f.setFavorited(e.b(tmp) && tmp.equals("T"));
		f.setTotalCapital((float) jobj.optDouble("totalMoney", 0));
		f.setTotalProfitRate((float) jobj.optDouble("totalProfit", 0));
		f.setTotalInvestor(jobj.optInt("investNum"));
		f.setScore(jobj.optInt("score"));
		f.setTotalDays(jobj.optInt("days"));
		f.setRanking(jobj.optInt("sortOrder"));
		// This must stay below setScore, because rating is derived from the score already stored.
		// For example, score 4350 gives 4.35f, and a missing score gives 0.
		f.setRating(f.getScore() / 1000.f);
		f.setInvestorProfitRate((float) jobj.optDouble("investProfit", 0));
		f.setWeekInvestor(jobj.optInt("daysInvester"));
		f.setWeekProfitRate((float) jobj.optDouble("daysProfit", 0));
		f.setCurrentNetvalue((float) jobj.optDouble("netValue", 0));
		f.setTotalCommission((float) jobj.optDouble("totalCommission", 0));
		f.setCommissionRate((float) jobj.optDouble("commission", 0));
		f.setRetreat((float) jobj.optDouble("retreat", 0));
		return f;
	}

	/**
	 * Fills the given Result in place, since r and rslt are the same object, from a reply shaped
	 * {isReset, totalNum, list}. isReset and totalNum are written before the list is checked, so
	 * the caller's Result is already changed even when null comes back. An absent or empty list
	 * gives null, as does text that is not a JSON object, so null means both "no rows" and
	 * "unreadable".
	 */
	@SuppressWarnings("unchecked")
	public static Result parseFunds(Result<List<Fund>> rslt) {
		Result r = rslt;
		try {
			JSONObject jobj = new JSONObject(rslt.getData());
			String tmp = jobj.optString("isReset");
			r.setIsReset(e.b(tmp) && tmp.equals("T"));
			r.setTotalNum(jobj.optInt("totalNum"));
			JSONArray jarr = jobj.optJSONArray("list");
			List<Fund> funds;
			if (jarr != null && jarr.length() > 0) {
				funds = new ArrayList<Fund>(jarr.length());
				// The list length always equals the array length, because a non-object element is
				// added as a null entry rather than skipped.
				for (int i = 0; i < jarr.length(); i++)
					funds.add(parseFund(jarr.optJSONObject(i)));
				r.setContent(funds);
			} else {
				r = null;
			}
		} catch (JSONException e) {
			r = null;
		}
		return r;
	}

	/**
	 * Reads r.getData() as a bare JSON array of fund objects rather than a paged object, and
	 * leaves r unchanged. An empty array or unreadable text gives null, never an empty list.
	 */
	public static List<Fund> parseMyFunds(Result r) {
		List<Fund> funds = null;
		try {
			JSONArray jarr = new JSONArray(r.getData());
			if (jarr != null && jarr.length() > 0) {
				funds = new ArrayList<Fund>(jarr.length());
				for (int i = 0; i < jarr.length(); i++)
					funds.add(parseFund(jarr.optJSONObject(i)));
			}
		} catch (JSONException e) {
		}
		return funds;
	}

	public int getCategory() {
		return category;
	}

	public float getCommissionRate() {
		return commissionRate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public float getCurrentNetvalue() {
		return currentNetvalue;
	}

	public long getId() {
		return id;
	}

	public float getInvestorProfitRate() {
		return investorProfitRate;
	}

	public String getManagerAvatar() {
		return managerAvatar;
	}

	public float getManagerCapital() {
		return managerCapital;
	}

	public long getManagerId() {
		return managerId;
	}

	public String getManagerInfo() {
		return managerInfo;
	}

	public String getManagerMobile() {
		return managerMobile;
	}

	public String getManagerName() {
		return managerName;
	}

	public float getMinInvestMoney() {
		return minInvestMoney;
	}

	public float getMyInvest() {
		return myInvest;
	}

	public String getName() {
		return name;
	}

	public int getRanking() {
		return ranking;
	}

	public float getRating() {
		return rating;
	}

	public float getRetreat() {
		return retreat;
	}

	public int getScore() {
		return score;
	}

	public String getStatus() {
		return status;
	}

	public float getTotalCapital() {
		return totalCapital;
	}

	public float getTotalCommission() {
		return totalCommission;
	}

	public int getTotalDays() {
		return totalDays;
	}

	public int getTotalInvestor() {
		return totalInvestor;
	}

	public float getTotalProfitRate() {
		return totalProfitRate;
	}

	public int getWeekInvestor() {
		return weekInvestor;
	}

	public float getWeekProfitRate() {
		return weekProfitRate;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isFavorited() {
		return favorited;
	}

	public boolean isInvestOpened() {
		return investOpened;
	}

	public boolean isOnline() {
		return online;
	}

	public boolean isPositionOpened() {
		return positionOpened;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setCommissionRate(float commissionRate) {
		this.commissionRate = commissionRate;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCurrentNetvalue(float currentNetvalue) {
		this.currentNetvalue = currentNetvalue;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setInvestOpened(boolean investOpened) {
		this.investOpened = investOpened;
	}

	public void setInvestorProfitRate(float investorProfitRate) {
		this.investorProfitRate = investorProfitRate;
	}

	public void setManagerAvatar(String managerAvatar) {
		this.managerAvatar = managerAvatar;
	}

	public void setManagerCapital(float managerCapital) {
		this.managerCapital = managerCapital;
	}

	public void setManagerId(long managerId) {
		this.managerId = managerId;
	}

	public void setManagerInfo(String managerInfo) {
		this.managerInfo = managerInfo;
	}

	public void setManagerMobile(String managerMobile) {
		this.managerMobile = managerMobile;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public void setMinInvestMoney(float minInvestMoney) {
		this.minInvestMoney = minInvestMoney;
	}

	public void setMyInvest(float myInvest) {
		this.myInvest = myInvest;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setPositionOpened(boolean positionOpened) {
		this.positionOpened = positionOpened;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	/**
	 * parseFund and InvestRecord.parseRecords both set this from score / 1000 instead of reading
	 * it from JSON.
	 */
	public void setRating(float rating) {
		this.rating = rating;
	}

	public void setRetreat(float retreat) {
		this.retreat = retreat;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTotalCapital(float totalCapital) {
		this.totalCapital = totalCapital;
	}

	public void setTotalCommission(float totalCommission) {
		this.totalCommission = totalCommission;
	}

	public void setTotalDays(int totalDays) {
		this.totalDays = totalDays;
	}

	public void setTotalInvestor(int totalInvestor) {
		this.totalInvestor = totalInvestor;
	}

	public void setTotalProfitRate(float totalProfitRate) {
		this.totalProfitRate = totalProfitRate;
	}

	public void setWeekInvestor(int weekInvestor) {
		this.weekInvestor = weekInvestor;
	}

	public void setWeekProfitRate(float weekProfitRate) {
		this.weekProfitRate = weekProfitRate;
	}
}
