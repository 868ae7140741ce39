package com.aldenex.vo;

import lib.common.util.StringUtils;

import com.sybetor.app.base.BaseApp_;
import com.sybetor.modle.AppModel;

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

	private long userId;
	private String username;
	private String usertoken;
	private String nickname;
	private String password;
	private String mobile;
	private String email;
	private String idno;
	private String realname;
	private String avatarUrl;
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
	private float totalNetValue;
	/**
	 * 证券净资产
	 */
	private float stockNetValue;
	/**
	 * 余额
	 */
	private float balance;

	private static final long serialVersionUID = -7836915756758167818L;

	/**
	 * 本地存储
	 */
	public void saveToLocal() {
		BaseApp_.getInstance().getAppModel().edit().loginType().put(this.loginType)
				.userId().put(this.userId).username().put(this.username)
				.usertoken().put(this.usertoken).nickname().put(this.nickname)
				.realname().put(this.realname).password().put(this.password)
				.mobile().put(this.mobile).signInfo().put(this.signInfo)
				.idno().put(this.idno).avatarUrl().put(this.avatarUrl)
				.withdrawPwd().put(this.withdrawPwd)
				.originalValue().put(this.originalValue)
				.investNetValue().put(this.investNetValue)
				.totalNetValue().put(this.totalNetValue)
				.stockNetValue().put(this.stockNetValue)
				.balance().put(this.balance).logined().put(this.logined)
				.saveTime().put(System.currentTimeMillis()).apply();
	}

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
			user.setOriginalValue((float) json.optDouble("initMoney"));// 原始资产
			user.setInvestNetValue((float) json.optDouble("money"));// 投资净资产
			user.setTotalNetValue((float) json.optDouble("totalNetValue"));// 总净资产
			user.setBalance((float) json.optDouble("balance"));// 余额
			user.setStockNetValue((float) json.optDouble("tradeNetValue"));// 证券净资产

			JSONObject json_member = json.optJSONObject("memberDetail");
			user.setUserId(json_member.optLong("id"));// 用户ID
			user.setIdno(json_member.optString("idNo"));
			user.setMobile(json_member.optString("mobile"));

			user.setUsertoken(json_member.optString("mobileToken"));
			user.setNickname(json_member.optString("nickname"));
			user.setRealname(json_member.optString("realName"));// 真实姓名
			user.setWithdrawPwd(json_member.optString("withdrawPwd"));// 提现密码
			user.setAvatarUrl(json_member.optString("headImg"));// 头像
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
			JSONObject json_member = new JSONObject(response);
			user = new User();
			
			user.setUserId(json_member.optLong("id"));// 用户ID
			user.setIdno(json_member.optString("idNo"));
			user.setMobile(json_member.optString("mobile"));
			
			user.setUsertoken(json_member.optString("mobileToken"));
			user.setNickname(json_member.optString("nickname"));
			user.setRealname(json_member.optString("realName"));// 真实姓名
			user.setWithdrawPwd(json_member.optString("withdrawPwd"));// 提现密码
			user.setAvatarUrl(json_member.optString("headImg"));// 头像
			user.setCreateTime(json_member.optString("createTime"));//注册时间
			user.setSignInfo(json_member.optString("sign"));//个性签名
			
		} catch (JSONException e) {
			user = null;
		}
		return user;
	}

	/**
	 * 判断是否已经实名认证过
	 * 
	 * @return true 表示已经提交实名认证；false 表示还未提交。
	 */
	public static boolean certificated() {
		AppModel model = BaseApp_.getInstance().getAppModel();
		String realname = (String) model.realname().get();// 真实姓名
		String idno = (String) model.idno().get();// 身份证号
		return StringUtils.allNotEmpty(new String[] { realname, idno });
	}

	/**
	 * 清除本地数据
	 */
	public static void clearLocalUserInfo() {
		BaseApp_.getInstance().getAppModel().edit().loginType().remove()
				.userId().remove().usertoken().remove().nickname().remove()
				.realname().remove().password().remove().mobile().remove()
				.signInfo().remove().idno().remove().avatarUrl().remove()
				.withdrawPwd().remove().originalValue().remove()
				.investNetValue().remove().totalNetValue().remove()
				.balance().remove().logined().remove().saveTime().remove()
				.loginType().remove().loginFlag().remove()
				.cachedProfile().remove().cachedSession().remove()
				.cachedAccount().remove().apply();
	}
	
	/**
	 * 获取本地用户信息
	 */
	public static User getLocalUserInfo() {
		AppModel model = BaseApp_.getInstance().getAppModel();
		User user = new User();

		// 登录信息
		user.setLoginType(model.loginType().get());// 登录类型
		user.setLogined(model.logined().get());// 登录状态

		// 账号基本信息
		user.setUserId(model.userId().get());
		user.setUsername(model.username().get());
		user.setUsertoken(model.usertoken().get());

		// 用户基本信息
		user.setNickname(model.nickname().get());
		user.setRealname(model.realname().get());// 真实姓名
		user.setPassword(model.password().get());
		user.setMobile(model.mobile().get());

		user.setSignInfo(model.signInfo().get());

		user.setIdno(model.idno().get());// 身份证号
		user.setAvatarUrl(model.avatarUrl().get());
		user.setWithdrawPwd(model.withdrawPwd().get());

		// 资金基本信息
		user.setOriginalValue(model.originalValue().get());
		user.setInvestNetValue(model.investNetValue().get());
		user.setTotalNetValue(model.totalNetValue().get());
		user.setStockNetValue(model.stockNetValue().get());

		user.setBalance(model.balance().get());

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

	public String getAvatarUrl() {
		return avatarUrl;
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

	public float getTotalNetValue() {
		return totalNetValue;
	}

	public float getStockNetValue() {
		return stockNetValue;
	}

	public float getBalance() {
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

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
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

	public void setTotalNetValue(float totalNetValue) {
		this.totalNetValue = totalNetValue;
	}

	public void setStockNetValue(float stockNetValue) {
		this.stockNetValue = stockNetValue;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getSignInfo() {
		return signInfo;
	}

	public void setSignInfo(String signInfo) {
		this.signInfo = signInfo;
	}
	
	
	
	
	
}
