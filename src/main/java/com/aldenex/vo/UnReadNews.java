/*
 * Holds a member's unread message counts by category plus a total. parseUnReadNews fills these
 * counts from the "memberMsgNumTotalVo" object of a reply, using fastjson.
 */
package com.aldenex.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息实体bean
 */
public class UnReadNews implements Serializable {
    private int award;
    private int total; // 消息总条数
    private int sys;   // 系统消息
    private int pay;

    public int getAward() {
        return award;
    }

    public void setAward(int award) {
        this.award = award;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSys() {
        return sys;
    }

    public void setSys(int sys) {
        this.sys = sys;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    /**
     * 解析未读消息数
     * */
    public static UnReadNews parseUnReadNews(String result){
        UnReadNews news = null;
        try {
            JSONObject obj = new JSONObject(result);
            // Null both when the key is missing and when the outer JSON fails to parse; counts
            // missing inside the object stay 0.
            news = obj.has("memberMsgNumTotalVo") ? JSON.parseObject(obj.opt("memberMsgNumTotalVo").toString(),UnReadNews.class):null;
        } catch (JSONException e) {

        }
        return news;
    }
}
