/*
 * Bean describing a security's trading variety: exchange, lot sizes, decimal digits, currency and
 * a set of yes/no attributes. It has no logic of its own. fastjson fills it through the setters
 * when it appears as the sec object of a Stock being parsed. The is* attributes are kept as
 * strings exactly as the server sends them, so callers compare string values instead of testing
 * booleans.
 */
package com.aldenex.vo;

import java.io.Serializable;

/** 证券交易品种对象Bean **/
public class StockCat implements Serializable{
    private long id;
    /**
     * buyUnit and saleUnit are ints that stay 0 when the server omits them, so code that divides
     * or rounds by a lot size has to handle 0.
     */
    private int buyUnit;  //最小买入数量
    private String code;
    /**
     * Stays 0 when the key is missing, so the value only tells how many decimals to use if the
     * server actually sent it.
     */
    private int digits;  //交易小数位数
    private String exchange;  //交易所
    /**
     * This and the other is* fields are Strings, so an absent key leaves null rather than false.
     */
    private String isBond;  //是否债券性质
    private String isBuy;  //品种是否可以买入
    private String isFinancing;  //品种是否可以融资

    private String isFree;  //是否免手续费
    private String isTodaySettle;    //品种是否当天做了结算
    private String isTrade;    //品种是否可交易
    private String isUsed;    //品种是否正在使用
    private String kind;   //品种类型
    private String name;   //名称
    private String py;   //首字母
    private int saleUnit;   //最小卖出数量
    private String shortName;   //摘要名称
    private String subKind;   //品种子类型
    private String transCur;   //交易币种

    public int getDigits() {
        return digits;
    }

    public void setDigits(int digits) {
        this.digits = digits;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getBuyUnit() {
        return buyUnit;
    }

    public void setBuyUnit(int buyUnit) {
        this.buyUnit = buyUnit;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getIsBond() {
        return isBond;
    }

    public void setIsBond(String isBond) {
        this.isBond = isBond;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    public String getIsFinancing() {
        return isFinancing;
    }

    public void setIsFinancing(String isFinancing) {
        this.isFinancing = isFinancing;
    }

    public String getIsTodaySettle() {
        return isTodaySettle;
    }

    public void setIsTodaySettle(String isTodaySettle) {
        this.isTodaySettle = isTodaySettle;
    }

    public String getIsTrade() {
        return isTrade;
    }

    public void setIsTrade(String isTrade) {
        this.isTrade = isTrade;
    }

    public String getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(String isUsed) {
        this.isUsed = isUsed;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public int getSaleUnit() {
        return saleUnit;
    }

    public void setSaleUnit(int saleUnit) {
        this.saleUnit = saleUnit;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getSubKind() {
        return subKind;
    }

    public void setSubKind(String subKind) {
        this.subKind = subKind;
    }

    public String getTransCur() {
        return transCur;
    }

    public void setTransCur(String transCur) {
        this.transCur = transCur;
    }

}
