/*
 * Bean for one executed trade in a deal history, holding quantity, time, trade ID and price.
 * parseDealDetail takes the "details" array from a reply and lets fastjson map each element onto
 * these fields by property name.
 */
package com.aldenex.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 历史成交 **/
public class StockDealDetail  implements Serializable{
    private long num;  //数量
    private String occTime;  //成交时间
    private String outCode;  //成交ID
    private float tradePrice;      //成交价

    public long getNum(){
        return num;
    }
    public void setNum(long num) {
        this.num = num;
    }
    public String getOccTime() {
        return occTime;
    }
    public void setOccTime(String occTime) {
        this.occTime = occTime;
    }
    public float getTradePrice() {
        return tradePrice;
    }
    public void setTradePrice(float tradePrice) {
        this.tradePrice = tradePrice;
    }
    public String getOutCode() {
        return outCode;
    }
    public void setOutCode(String outCode) {
        this.outCode = outCode;
    }
    public static List<StockDealDetail>  parseDealDetail(String details){
        // Stays null when the JSON is malformed or lacks "details". Only org.json's JSONException
        // is caught, so fastjson errors reach the caller.
        List<StockDealDetail> list = null;
        try {
            JSONObject obj = new JSONObject(details);
            if(obj.has("details")){
                list = JSON.parseArray(obj.opt("details").toString(),StockDealDetail.class );
            }
        } catch (JSONException e) {

        }
        return list;
    }

}
