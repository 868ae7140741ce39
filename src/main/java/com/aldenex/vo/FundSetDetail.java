/*
 * Serializable settings record for one fund: investment limits, display and strategy flags held as
 * strings, commission and rebate rates, a strategy code, a name and a tag. Its static parseJson
 * builds an instance from a server response in two steps. First it reads the nested setting field
 * with org.json. Then it maps that text onto this class's properties with fastjson, which matches
 * JSON keys to property names. Renaming a property therefore changes which JSON key fills it.
 */
package com.aldenex.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FundSetDetail implements Serializable{
	/**
	 * id
	 */
    private long id;
    /**
     * 最小投资金额
     */
    private float minInvestMoney;
    /**
     * 最大投资笔数
     */
    private int maxInvestNum;
    /**
     * 最小投资时间
     */
    private int minInvestDay;
    /** 
     * 是否显示
     */
    private String isShow;
    /**
     * 是否显示
     */
    private String isPositionShow;
    /**
     * isInvest
     */
    private String isInvest;
    /**
     * 是否有种子户
     */
    private String isStrategy;
    /**
     * 基金管理费
     */
    private float commissionRate;
    /**
     * 基金1返点比率
     */
    private float rebate;
    /**
     * 策略代码
     */
    private String strategyCode;
    /**
     * 基金名称
     */
    private String name;
    /**
     * 基金标签名
     */
    private String cat;
    
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public float getMinInvestMoney() {
		return minInvestMoney;
	}
	public void setMinInvestMoney(float minInvestMoney) {
		this.minInvestMoney = minInvestMoney;
	}
	public int getMaxInvestNum() {
		return maxInvestNum;
	}
	public void setMaxInvestNum(int maxInvestNum) {
		this.maxInvestNum = maxInvestNum;
	}
	public int getMinInvestDay() {
		return minInvestDay;
	}
	public void setMinInvestDay(int minInvestDay) {
		this.minInvestDay = minInvestDay;
	}
	public String getIsShow() {
		return isShow;
	}
	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
	public String getIsPositionShow() {
		return isPositionShow;
	}
	public void setIsPositionShow(String isPositionShow) {
		this.isPositionShow = isPositionShow;
	}
	public String getIsInvest() {
		return isInvest;
	}
	public void setIsInvest(String isInvest) {
		this.isInvest = isInvest;
	}
	public String getIsStrategy() {
		return isStrategy;
	}
	public void setIsStrategy(String isStrategy) {
		this.isStrategy = isStrategy;
	}
	public float getCommissionRate() {
		return commissionRate;
	}
	public void setCommissionRate(float commissionRate) {
		this.commissionRate = commissionRate;
	}
	public float getRebate() {
		return rebate;
	}
	public void setRebate(float rebate) {
		this.rebate = rebate;
	}
	public String getStrategyCode() {
		return strategyCode;
	}
	public void setStrategyCode(String strategyCode) {
		this.strategyCode = strategyCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCat() {
		return cat;
	}
	public void setCat(String cat) {
		this.cat = cat;
	}
    
	/**
	 * Returns null when the outer text is not a valid JSON object, because the org.json
	 * JSONException is swallowed. Only that exception type is caught, so errors raised by fastjson
	 * while mapping the inner text are not handled here.
	 */
	public static FundSetDetail parseJson(String jsonStr){
		JSONObject jo;
		FundSetDetail fundSetDetail = null;
		try {
			jo = new JSONObject(jsonStr);
			// Only the inner object under setting is mapped; other fields of the response are
			// ignored.
			fundSetDetail = JSON.parseObject(jo.optString("setting"),FundSetDetail.class);
		} catch (JSONException e) {
		}
		return fundSetDetail;
	}
}
