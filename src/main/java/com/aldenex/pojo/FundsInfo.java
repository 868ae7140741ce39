/*
 * Per-product settings kept in the "myFunds" preference store, read and written through one shared
 * singleton. Every key is a field name with the current id appended, so setId chooses which
 * product all other getters and setters touch. For example, with id 7, setCommissionRate writes
 * the key "commissionRate7". The id itself is not stored, so each process starts at id 0 until
 * setId is called. Number getters fall back to their fields, and string getters fall back to fixed
 * literals.
 */
package com.aldenex.pojo;

import com.cc.helper.PreferencesHelper;

/**
 * 各产品相关信息，按产品id保存在本地配置中
 */
public class FundsInfo {
    private static FundsInfo instance;
    /**
     * One store holds the settings for every product; the appended id keeps their keys apart.
     */
    private PreferencesHelper helper = new PreferencesHelper("myFunds");
    /**
     * Kept in memory only; call setId before any other accessor, or keys end in 0.
     */
    private long id;
    private float commissionRate;//佣金费率
    private String investShow;//展示形态
    private int maxInvestNum;//最大投资次数
    /**
     * Starts at 10, so getMinInvestMoney returns 10 for a product with no stored value unless
     * setMinInvestMoney ran earlier in this process.
     */
    private float minInvestMoney = 10;// 最小投资金额
    private String positionOpen;//是否建仓
    private String allowInvest;//是否允许投资
    private float rebate;//返利
    private String autoCode;//自动化策略代码
    private String isAuto;//自动化策略是否开启

    private FundsInfo() {

    }

    /**
     * synchronized ensures that concurrent first calls create only one instance.
     */
    public static synchronized FundsInfo getInstance() {
        if (instance == null) {
            instance = new FundsInfo();
        }
        return instance;
    }

    public long getId() {
        return id;
    }

    /**
     * Changing the id does not clear the other fields; later reads switch to the keys of the new
     * product.
     */
    public void setId(long id) {
        this.id = id;
    }

    public float getCommissionRate() {
        // Reads the key for the current product; if it is absent, it returns the field, which
        // holds the last value set in this process.
        return helper.get("commissionRate" + getId(), commissionRate);
    }

    public void setCommissionRate(float commissionRate) {
        this.commissionRate = commissionRate;
        helper.put("commissionRate" + getId(), commissionRate);
    }

    public String getInvestShow() {
        // String settings fall back to a fixed literal, not to their fields.
        return helper.get("investShow" + getId(), "");
    }

    public void setInvestShow(String investShow) {
        this.investShow = investShow;
        helper.put("investShow" + getId(), investShow);
    }

    public int getMaxInvestNum() {
        return helper.get("maxInvestNum" + getId(), maxInvestNum);
    }

    public void setMaxInvestNum(int maxInvestNum) {
        this.maxInvestNum = maxInvestNum;
        // Stored under the key of the current id, so setting the id first decides which product
        // receives the value.
        helper.put("maxInvestNum" + getId(), maxInvestNum);
    }

    public float getMinInvestMoney() {
        return helper.get("minInvestMoney" + getId(), minInvestMoney);
    }

    public void setMinInvestMoney(float minInvestMoney) {
        this.minInvestMoney = minInvestMoney;
        helper.put("minInvestMoney" + getId(), minInvestMoney);
    }

    public String getPositionOpen() {
        return helper.get("positionOpen" + getId(), "");
    }

    public void setPositionOpen(String positionOpen) {
        this.positionOpen = positionOpen;
        helper.put("positionOpen" + getId(), positionOpen);
    }

    public String getAllowInvest() {
        return helper.get("allowInvest" + getId(), "");
    }

    public void setAllowInvest(String allowInvest) {
        this.allowInvest = allowInvest;
        helper.put("allowInvest" + getId(), allowInvest);
    }

    public float getRebate() {
        return helper.get("rebate" + getId(), rebate);
    }

    public void setRebate(float rebate) {
        this.rebate = rebate;
        helper.put("rebate" + getId(), rebate);
    }

    public String getAutoCode() {
        return helper.get("autoCode" + getId(), "");
    }

    public void setAutoCode(String autoCode) {
        this.autoCode = autoCode;
        helper.put("autoCode" + getId(), autoCode);
    }

    public String getIsAuto() {
        return helper.get("isAuto" + getId(), "");
    }

    public void setIsAuto(String isAuto) {
        this.isAuto = isAuto;
        helper.put("isAuto" + getId(), isAuto);
    }
}
