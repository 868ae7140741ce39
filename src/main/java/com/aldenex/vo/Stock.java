/*
 * Bean for one security returned by a search. It holds identity fields, latest quote figures and
 * two nested objects: the StockCat trading-variety settings in sec and a StockDetail in
 * rtSnapshot. parseAutoSearch pulls the "secs" array out of a reply and lets fastjson map each
 * element onto these fields through the setters, matching property names. The fixed
 * serialVersionUID keeps Java serialization from rejecting stored instances when the class is
 * recompiled, as long as the fields remain compatible.
 */
package com.aldenex.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证券实体Bean
 * */
public class Stock implements Serializable {
    private static final long serialVersionUID = 2001175430513852037L;
    private long id;
    private String code;
    private String kind;
    private String exchange;
    private String py;
    private String shortName;
    private String favorite;
    private String name;
    private float lastPrice;  //最新价
    private float change;  //涨跌额
    private float changePct;  //涨跌幅
    private float limitUpPrice;  //涨停价
    private float limitUpPrice2;
    private float limitDownPrice;  //跌停价
    private float limitDownPrice2;


    private StockCat sec;

    private StockDetail rtSnapshot;


    public float getLimitUpPrice() {
        return limitUpPrice;
    }

    public void setLimitUpPrice(float limitUpPrice) {
        this.limitUpPrice = limitUpPrice;
    }

    public float getLimitUpPrice2() {
        return limitUpPrice2;
    }

    public void setLimitUpPrice2(float limitUpPrice2) {
        this.limitUpPrice2 = limitUpPrice2;
    }

    public float getLimitDownPrice() {
        return limitDownPrice;
    }

    public void setLimitDownPrice(float limitDownPrice) {
        this.limitDownPrice = limitDownPrice;
    }

    public float getLimitDownPrice2() {
        return limitDownPrice2;
    }

    public void setLimitDownPrice2(float limitDownPrice2) {
        this.limitDownPrice2 = limitDownPrice2;
    }

    public float getChangePct() {
        return changePct;
    }

    public void setChangePct(float changePct) {
        this.changePct = changePct;
    }

    public float getChange() {
        return change;
    }

    public void setChange(float change) {
        this.change = change;
    }

    public float getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(float lastPrice) {
        this.lastPrice = lastPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public StockCat getSec() {
        return sec;
    }

    public void setSec(StockCat sec) {
        this.sec = sec;
    }

    public StockDetail getRtSnapshot() {
        return rtSnapshot;
    }

    public void setRtSnapshot(StockDetail rtSnapshot) {
        this.rtSnapshot = rtSnapshot;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    /**
     * Returns null, not an empty list, when the outer JSON is malformed or has no "secs" key,
     * while an empty "secs" array gives an empty list. Only org.json's JSONException is caught, so
     * errors fastjson raises while mapping elements reach the caller.
     */
    public static List<Stock> parseAutoSearch(String obj2){
        List<Stock> list = null;
        try {
            JSONObject obj = new JSONObject(obj2);
            if(obj.has("secs")) {
                // The array is turned back into text because fastjson parses from a string, not
                // from an org.json object.
                list = JSON.parseArray(obj.opt("secs").toString(), Stock.class);
            }
        } catch (JSONException e) {

        }
        return list;
    }
}
