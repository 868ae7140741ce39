/*
 * Bean for withdrawal data: balances, fees, limits, bank card details and several yes/no flags.
 * parseWithDrawInfo extracts the "withdrawDto" object from a reply and lets fastjson fill the
 * fields through the setters by property name. Most amounts are float, but minWithdrawFee and
 * onceWithdrawMoney are Strings. fastjson keeps those two as text, and callers convert them
 * themselves.
 */
package com.aldenex.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现信息实体类
 * */
public class WithDrawInfo implements Serializable{
    private float balance; // 账户余额
    private float withdrawBalance; // 可提现余额
    private float withdrawFee; // 提现手续费
    /**
     * withdraw, isRealName and hasWithdrawPwd hold the server's string values, so an absent key
     * leaves null rather than false.
     */
    private String withdraw; // 今日是否能提现
    private String isRealName; // 是否已经实名认证
    private String cardNo; // 银行卡卡号
    private float withdrawMoney;
    private float minWithdrawMoney; // 最小提现金额
    private String hasWithdrawPwd; //是否有提现密码
    private float leftFreeMoney; // 免手续费提现剩余额度
    private String isSix;
    /**
     * A String while the other fee fields are float; compare or convert it as text.
     */
    private String minWithdrawFee;
    private String code; // 银行编码
    private float dayWithdrawLimit; // 每天提现最高金额
    /**
     * A String like minWithdrawFee, so a numeric limit arrives as text and needs parsing before
     * comparison with float amounts.
     */
    private String onceWithdrawMoney; // 银行单笔限额
    private String name; // 银行名

    private float withdrawLimit;//累计提现限额
    private String withdrawFeeStartTime;//手续费是从几点开始收

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getWithdrawBalance() {
        return withdrawBalance;
    }

    public void setWithdrawBalance(float withdrawBalance) {
        this.withdrawBalance = withdrawBalance;
    }

    public float getWithdrawFee() {
        return withdrawFee;
    }

    public void setWithdrawFee(float withdrawFee) {
        this.withdrawFee = withdrawFee;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getIsRealName() {
        return isRealName;
    }

    public void setIsRealName(String isRealName) {
        this.isRealName = isRealName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public float getWithdrawMoney() {
        return withdrawMoney;
    }

    public void setWithdrawMoney(float withdrawMoney) {
        this.withdrawMoney = withdrawMoney;
    }

    public float getMinWithdrawMoney() {
        return minWithdrawMoney;
    }

    public void setMinWithdrawMoney(float minWithdrawMoney) {
        this.minWithdrawMoney = minWithdrawMoney;
    }

    public String getHasWithdrawPwd() {
        return hasWithdrawPwd;
    }

    public void setHasWithdrawPwd(String hasWithdrawPwd) {
        this.hasWithdrawPwd = hasWithdrawPwd;
    }

    public float getLeftFreeMoney() {
        return leftFreeMoney;
    }

    public void setLeftFreeMoney(float leftFreeMoney) {
        this.leftFreeMoney = leftFreeMoney;
    }

    public String getIsSix() {
        return isSix;
    }

    public void setIsSix(String isSix) {
        this.isSix = isSix;
    }

    public String getMinWithdrawFee() {
        return minWithdrawFee;
    }

    public void setMinWithdrawFee(String minWithdrawFee) {
        this.minWithdrawFee = minWithdrawFee;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public float getDayWithdrawLimit() {
        return dayWithdrawLimit;
    }

    public void setDayWithdrawLimit(float dayWithdrawLimit) {
        this.dayWithdrawLimit = dayWithdrawLimit;
    }

    public String getOnceWithdrawMoney() {
        return onceWithdrawMoney;
    }

    public void setOnceWithdrawMoney(String onceWithdrawMoney) {
        this.onceWithdrawMoney = onceWithdrawMoney;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getWithdrawLimit() {
        return withdrawLimit;
    }

    public void setWithdrawLimit(float withdrawLimit) {
        this.withdrawLimit = withdrawLimit;
    }

    public String getWithdrawFeeStartTime() {
        return withdrawFeeStartTime;
    }

    public void setWithdrawFeeStartTime(String withdrawFeeStartTime) {
        this.withdrawFeeStartTime = withdrawFeeStartTime;
    }

    /**
     * 解析提现信息
     * */
    public static WithDrawInfo parseWithDrawInfo(String result) {
        // Stays null when the key is missing. A malformed outer reply prints its stack trace and
        // also returns null, so callers cannot tell the two cases apart.
        WithDrawInfo withDrawInfo = null;
        try {
            JSONObject object = new JSONObject(result);
            // optString gives the nested object's JSON text for fastjson; errors fastjson raises
            // while mapping are not caught here.
            withDrawInfo = object.has("withdrawDto")?JSON.parseObject(object.optString("withdrawDto"), WithDrawInfo.class):null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return withDrawInfo;
    }
}
