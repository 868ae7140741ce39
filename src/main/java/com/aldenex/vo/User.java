/*
 * Holds a user's account, profile and asset values, and converts them between server JSON, the
 * UserInfo singleton and User objects. buildInfo reads the asset amounts from the top level and
 * the profile from a nested memberDetail object, while buildRegistInfo reads the same profile keys
 * from the top level. parsUserMoney binds a response onto the fields by name with fastjson, then
 * writes the amounts and recharge limits into UserInfo. getLocalUserInfo builds a new User from
 * what UserInfo holds, and the three parsers return null when their JSON parse fails.
 */
package com.aldenex.vo;

import com.alibaba.fastjson.JSON;
import com.aldenex.pojo.UserInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {

	/**
	 * 正常登录（账号+密码）
	 */
	public static final int LOGIN_TYPE_NORMAL = 0;
	/**
	 * 第三方登录
	 */
	public static final int LOGIN_TYPE_WECHAT = 1;

	/**
	 * 登录类型，分为微信等第三方方式登录（LOGIN_TYPE_WECHAT）和普通登录（LOGIN_TYPE_NORMAL）
	 */
	private int loginType;
	/**
	 * 登录状态
	 */
	private boolean logined;

	/**
	 * buildInfo and buildRegistInfo fill these from server keys with other names (idNo, realName,
	 * mobileToken, sign), while parsUserMoney binds by property name, so renaming a field changes
	 * what parsUserMoney fills.
	 */
	private long userId;
	private String username;
	private String usertoken;
	private String nickname;
	private String password;
	private String mobile;
	private String email;
	private String idno;
	private String realname;
	private String headImg;
	private String bankName;
	private String bankCard;
	private String withdrawPwd;
	private String signInfo;

	private String createTime;

	/**
	 * 原始资产
	 */
	private float originalValue;
	/**
	 * 投资净资产
	 */
	private float investNetValue;
	/**
	 * 总净资产
	 */
	private String totalNetValue;
	/**
	 * 证券净资产
	 */
	private float stockNetValue;
	/**
	 * 余额
	 */
	private String balance;
	/**
	 * 委托资金余额
	 */
	private String money2;
	/**
	 * 冻结委托
	 */
	private float lockMoney;
	/**
	 * 冻结权益买入
	 */
	private float lockMoney2;

	/**
	 * Fixed so that serialized User instances stay readable after compatible class changes;
	 * changing it makes previously serialized data fail to load.
	 */
	private static final long serialVersionUID = -7836915756758167818L;

	/**
	 * 
	 * @param response
	 *            包含资产信息及 memberDetail 的 JSON 字符串
	 * @return User; 解析失败时返回 null
	 */
	public static User buildInfo(String response) {
		User user;
		try {
			JSONObject json = new JSONObject(response);
			user = new User();
			// optDouble yields NaN for a missing key, so an absent amount becomes Float.NaN rather
			// than 0, and optString yields an empty string.
			user.setOriginalValue((float) json.optDouble("initMoney"));// 原始资产
			user.setInvestNetValue((float) json.optDouble("money"));// 投资净资产
			user.setTotalNetValue(json.optString("totalNetValue"));// 总净资产
			user.setBalance(json.optString("balance"));// 余额
			user.setStockNetValue((float) json.optDouble("tradeNetValue"));// 证券净资产

			// getJSONObject throws when memberDetail is missing or not an object, so the whole
			// result becomes null even though the asset values were already read.
			JSONObject json_member = json.getJSONObject("memberDetail");
			// optLong gives 0 when id is missing.
			user.setUserId(json_member.optLong("id"));// 用户ID
			user.setIdno(json_member.optString("idNo"));
			user.setMobile(json_member.optString("mobile"));

			user.setUsertoken(json_member.optString("mobileToken"));
			user.setNickname(json_member.optString("nickname"));
			user.setRealname(json_member.optString("realName"));// 真实姓名
			user.setWithdrawPwd(json_member.optString("withdrawPwd"));// 提现密码
			user.setHeadImg(json_member.optString("headImg"));// 头像
			user.setCreateTime(json_member.optString("createTime"));//注册时间
			user.setSignInfo(json_member.optString("sign"));//个性签名

		} catch (JSONException e) {
			user = null;
		}
		return user;
	}
	
	public static User buildRegistInfo(String response) {
		User user;
		try {
			// Here the response is the member object itself, so no asset field is set: the floats
			// stay 0 and the amount strings stay null.
			JSONObject json_member = new JSONObject(response);
			user = new User();
			
			user.setUserId(json_member.optLong("id"));// 用户ID
			user.setIdno(json_member.optString("idNo"));
			user.setMobile(json_member.optString("mobile"));
			
			user.setUsertoken(json_member.optString("mobileToken"));
			user.setNickname(json_member.optString("nickname"));
			user.setRealname(json_member.optString("realName"));// 真实姓名
			user.setWithdrawPwd(json_member.optString("withdrawPwd"));// 提现密码
			user.setHeadImg(json_member.optString("headImg"));// 头像
			user.setCreateTime(json_member.optString("createTime"));//注册时间
			user.setSignInfo(json_member.optString("sign"));//个性签名
			
		} catch (JSONException e) {
			user = null;
		}
		return user;
	}

	/**
	 * 资产信息 (user/main): totalNetValue, balance, money2, lockMoney and lockMoney2. The amounts are
	 * also kept in UserInfo, where getLocalUserInfo reads them back, with the recharge limits minPay
	 * and maxPay that RechargeActivity checks.
	 * 
	 * @return User; 解析失败时返回 null
	 */
	public static User parsUserMoney(String response) {
		User user;
		try {
			// fastjson matches JSON keys to properties, and any exception, malformed input
			// included, gives a null result and leaves UserInfo untouched.
			user = JSON.parseObject(response, User.class);
		} catch (Exception e) {
			user = null;
		}
		if (user != null) {
			// The amounts overwrite what the shared UserInfo instance held, so later
			// getLocalUserInfo calls see them.
			UserInfo info = UserInfo.getInstance();
			info.setUserTotalNetValue(user.getTotalNetValue());
			info.setUserBalance(user.getBalance());
			info.setUserMoney2(user.getMoney2());
			info.setUserLockMoney1(user.getLockMoney());
			info.setUserLockMoney2(user.getLockMoney2());
			// The response is parsed a second time as a generic object because minPay and maxPay
			// have no User field, and a missing key stores null.
			com.alibaba.fastjson.JSONObject limits = JSON.parseObject(response);
			info.setMinPay(limits.getString("minPay"));
			info.setMaxPay(limits.getString("maxPay"));
		}
		return user;
	}

	/**
	 * 清除本地数据
	 */
	public static void clearLocalUserInfo() {
		// Only UserInfo's stored data is cleared; User objects already built from it keep their
		// values.
		UserInfo.getInstance().clearUserInfo();
	}
	
	/**
	 * 获取本地用户信息
	 */
	public static User getLocalUserInfo() {
		UserInfo model = UserInfo.getInstance();
		// A new object is built on each call, so changes to it are not written back to UserInfo.
		User user = new User();

		// 登录信息
		user.setLoginType(model.getLoginType());// 登录类型
		// buildInfo and buildRegistInfo never set loginType or logined, so these two come only
		// from UserInfo here.
		user.setLogined(model.isUserLogined());// 登录状态

		// 账号基本信息
		user.setUserId(model.getUserId());
		user.setUsername(model.getUsername());
		user.setUsertoken(model.getUserToken());

		// 用户基本信息
		user.setNickname(model.getUserNickname());
		user.setRealname(model.getUserRealname());// 真实姓名
		user.setPassword(model.getUserPassword());
		user.setMobile(model.getUserMobile());

		user.setSignInfo(model.getUserSignInfo());

		user.setIdno(model.getUserIdno());// 身份证号
		user.setHeadImg(model.getUserAvatarUrl());
		user.setWithdrawPwd(model.getUserWithdrawPwd());

		// 资金基本信息
		user.setOriginalValue(model.getUserOriginalValue());
		user.setInvestNetValue(model.getUserInvestNetValue());
		user.setTotalNetValue(model.getUserTotalNetValue());

		user.setBalance(model.getUserBalance());
		user.setMoney2(model.getUserMoney2());
		user.setLockMoney(model.getUserLockMoney1());
		user.setLockMoney2(model.getUserLockMoney2());

		return user;
	}

	public int getLoginType() {
		return loginType;
	}

	public boolean isLogined() {
		return logined;
	}

	public long getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getUsertoken() {
		return usertoken;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRealname() {
		return realname;
	}

	public String getPassword() {
		return password;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getIdno() {
		return idno;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankCard() {
		return bankCard;
	}

	public String getWithdrawPwd() {
		return withdrawPwd;
	}

	public float getOriginalValue() {
		return originalValue;
	}

	public float getInvestNetValue() {
		return investNetValue;
	}

	public String getTotalNetValue() {
		return totalNetValue;
	}

	public float getStockNetValue() {
		return stockNetValue;
	}

	public String getBalance() {
		return balance;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setLogined(boolean logined) {
		this.logined = logined;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUsertoken(String usertoken) {
		this.usertoken = usertoken;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIdno(String idno) {
		this.idno = idno;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public void setWithdrawPwd(String withdrawPwd) {
		this.withdrawPwd = withdrawPwd;
	}

	public void setOriginalValue(float originalValue) {
		this.originalValue = originalValue;
	}

	public void setInvestNetValue(float investNetValue) {
		this.investNetValue = investNetValue;
	}

	public void setTotalNetValue(String totalNetValue) {
		this.totalNetValue = totalNetValue;
	}

	public void setStockNetValue(float stockNetValue) {
		this.stockNetValue = stockNetValue;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getMoney2() {
		return money2;
	}

	public void setMoney2(String money2) {
		this.money2 = money2;
	}

	public float getLockMoney() {
		return lockMoney;
	}

	public void setLockMoney(float lockMoney) {
		this.lockMoney = lockMoney;
	}

	public float getLockMoney2() {
		return lockMoney2;
	}

	public void setLockMoney2(float lockMoney2) {
		this.lockMoney2 = lockMoney2;
	}

	/**
	 * Set by buildInfo and buildRegistInfo from the createTime key, while getLocalUserInfo leaves
	 * it null.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Holds the value of the server's sign key.
	 */
	public String getSignInfo() {
		return signInfo;
	}

	public void setSignInfo(String signInfo) {
		this.signInfo = signInfo;
	}
	
	
	
	
	
}
