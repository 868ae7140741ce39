/*
 * Serializable profile of one product with amounts, profit and value figures, counts, commission
 * settings, string flags and times. Each accessor stores or returns its field unchanged, except
 * getNickname, which unescapes HTML on read. Fields are split between the top of the class and a
 * block after the accessors, so anyone adding a member must look in both places.
 */
package com.aldenex.vo;

import java.io.Serializable;

import org.apache.commons.lang.StringEscapeUtils;

public class Fund implements Serializable {
	/**
	 * The explicit serialVersionUID keeps serialized forms compatible across edits that add
	 * fields, unlike several types in this package that leave it derived.
	 */
	private static final long serialVersionUID = 6826327027458827724L;
	private float minInvestDay;// 最小投资天数
	private float nearProfit;// 近期收益
	private float manageMoney;// 代管资金
	/**
	 * The setters accept any float, including zero or negative values; no minimum is enforced
	 * here.
	 */
	private float minInvestMoney;
	private long id;// 产品ID
	/**
	 * retreat, totalProfit and commission are doubles while most other amounts are floats, so
	 * mixing them in arithmetic widens the float side to double.
	 */
	private double retreat;// 回撤
	private float netValue;// 净值
	private String name;// 产品名称
	private String nickname;// 代管人昵称
	/**
	 * platform is an int here, while EquityOrder stores its platform as a String, so comparing the
	 * two needs a conversion.
	 */
	private int platform;// 平台
	private int score;// 评分
	private String headImg;// 头像
	/**
	 * Flag-like fields such as isInvitation, isPosition, isInvest, isShow, onLine, enabled and
	 * favorite are Strings returned as set; this class neither converts them to booleans nor
	 * checks their values.
	 */
	private String isInvitation;// 是否是邀请基金
	private String isPosition;// 是否有操盘
	private String isPositionShow;
	private String sign;// 签名
	private String cat;
	private String isInvest;// 是否可投资
	private String isShow;
	private float investProfit;
	private double totalProfit;
	/**
	 * The counts are ints, so each is capped at 2,147,483,647; invests and compensate use long
	 * instead.
	 */
	private int nearInvestNum;
	private int nearInvesterNum;
	private int maxInvestNum;
	private int investNum;
	private int investerNum;
	private float oldCommission;
	private float totalCommission;
	private String onLine;
	private float commissionRate;
	/**
	 * cash and commissionRate are floats; a rate of 0.15f is stored as 0.150000006, so exact
	 * equality tests on it can fail.
	 */
	private float cash;
	private String manageName;

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getCat() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	/**
	 * getCommission returns the double commission field declared near the end of the class, not
	 * the float totalCommission or oldCommission.
	 */
	public double getCommission() {
		return commission;
	}

	public void setCommission(double commission) {
		this.commission = commission;
	}

	public String getCommissionCat() {
		return commissionCat;
	}

	public void setCommissionCat(String commissionCat) {
		this.commissionCat = commissionCat;
	}

	public String getCommissionTime() {
		return commissionTime;
	}

	public void setCommissionTime(String commissionTime) {
		this.commissionTime = commissionTime;
	}

	public long getCompensate() {
		return compensate;
	}

	public void setCompensate(long compensate) {
		this.compensate = compensate;
	}

	/**
	 * createTime, like commissionTime, is an unparsed string, so ordering or date math needs
	 * parsing by the caller.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * day and daysInvester are plain ints with no lower bound, so nothing here stops a negative
	 * count.
	 */
	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getDaysInvester() {
		return daysInvester;
	}

	public void setDaysInvester(int daysInvester) {
		this.daysInvester = daysInvester;
	}

	public float getNearProfit() {
		return nearProfit;
	}

	public void setNearProfit(float nearProfit) {
		this.nearProfit = nearProfit;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getInvestNum() {
		return investNum;
	}

	public void setInvestNum(int investNum) {
		this.investNum = investNum;
	}

	public float getInvestProfit() {
		return investProfit;
	}

	public void setInvestProfit(float investProfit) {
		this.investProfit = investProfit;
	}

	public long getInvests() {
		return invests;
	}

	public void setInvests(long invests) {
		this.invests = invests;
	}

	public String getIsInvitation() {
		return isInvitation;
	}

	public void setIsInvitation(String isInvitation) {
		this.isInvitation = isInvitation;
	}

	public String getIsPositionShow() {
		return isPositionShow;
	}

	public void setIsPositionShow(String isPositionShow) {
		this.isPositionShow = isPositionShow;
	}

	public float getManageMoney() {
		return manageMoney;
	}

	public void setManageMoney(float manageMoney) {
		this.manageMoney = manageMoney;
	}

	public int getMaxInvestNum() {
		return maxInvestNum;
	}

	public void setMaxInvestNum(int maxInvestNum) {
		this.maxInvestNum = maxInvestNum;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public float getMinInvestDay() {
		return minInvestDay;
	}

	public void setMinInvestDay(float minInvestDay) {
		this.minInvestDay = minInvestDay;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The net value is a float; 1.23456789f reads back as 1.2345679.
	 */
	public float getNetValue() {
		return netValue;
	}

	public void setNetValue(float netValue) {
		this.netValue = netValue;
	}

	public float getOldCommission() {
		return oldCommission;
	}

	public void setOldCommission(float oldCommission) {
		this.oldCommission = oldCommission;
	}

	public String getOnLine() {
		return onLine;
	}

	public void setOnLine(String onLine) {
		this.onLine = onLine;
	}

	public double getRetreat() {
		return retreat;
	}

	public void setRetreat(double retreat) {
		this.retreat = retreat;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getSta() {
		return sta;
	}

	public void setSta(String sta) {
		this.sta = sta;
	}

	/**
	 * totalCommission and oldCommission are independent floats; this class does not sum either
	 * from commission or commissionRate.
	 */
	public float getTotalCommission() {
		return totalCommission;
	}

	public void setTotalCommission(float totalCommission) {
		this.totalCommission = totalCommission;
	}

	public float getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(float totalMoney) {
		this.totalMoney = totalMoney;
	}

	public double getTotalProfit() {
		return totalProfit;
	}

	public void setTotalProfit(double totalProfit) {
		this.totalProfit = totalProfit;
	}

	public float getMinInvestMoney() {
		return minInvestMoney;
	}

	public void setMinInvestMoney(float minInvestMoney) {
		this.minInvestMoney = minInvestMoney;
	}

	/**
	 * The nickname passes through unescapeHtml on every read, while setNickname stores the value
	 * unchanged. Code that needs the raw stored text cannot get it from this getter.
	 */
	public String getNickname() {
		return StringEscapeUtils.unescapeHtml(nickname);
	}

	/**
	 * Because decoding happens on every read, a nickname stored with a literal "&amp;" comes back
	 * from getNickname as "&".
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public float getRebate() {
		return rebate;
	}

	public void setRebate(float rebate) {
		this.rebate = rebate;
	}

	public int getNearInvesterNum() {
		return nearInvesterNum;
	}

	public void setNearInvesterNum(int nearInvesterNum) {
		this.nearInvesterNum = nearInvesterNum;
	}

	public int getNearInvestNum() {
		return nearInvestNum;
	}

	public void setNearInvestNum(int nearInvestNum) {
		this.nearInvestNum = nearInvestNum;
	}

	public String getIsPosition() {
		return isPosition;
	}

	public void setIsPosition(String isPosition) {
		this.isPosition = isPosition;
	}

	/**
	 * isInvest is returned exactly as stored; this class does not combine it with maxInvestNum or
	 * investNum to decide whether investing is open.
	 */
	public String getIsInvest() {
		return isInvest;
	}

	public void setIsInvest(String isInvest) {
		this.isInvest = isInvest;
	}

	public int getInvesterNum() {
		return investerNum;
	}

	public void setInvesterNum(int investerNum) {
		this.investerNum = investerNum;
	}

	public float getCommissionRate() {
		return commissionRate;
	}

	public void setCommissionRate(float commissionRate) {
		this.commissionRate = commissionRate;
	}

	public float getCash() {
		return cash;
	}

	public void setCash(float cash) {
		this.cash = cash;
	}

	public String getManageName() {
		return manageName;
	}

	public void setManageName(String manageName) {
		this.manageName = manageName;
	}

	/**
	 * These fields sit after the accessors that use them; Java resolves field references in
	 * methods regardless of declaration order, so moving them changes nothing.
	 */
	private long invests;
	private long memberId;
	private String memberName;
	private String enabled;
	private String favorite;
	private double commission;
	private int daysInvester;
	private String commissionCat;
	/**
	 * rebate is a float like CommissionRecord.rebate, so values copy between the two without
	 * conversion.
	 */
	private float rebate;
	private String commissionTime;
	private long compensate;
	private String createTime;
	private int day;
	private float totalMoney;
	private String sta;// 状态
	/**
	 * sortOrder is stored as given; this class does not implement Comparable or sort by it.
	 */
	private int sortOrder;

}
