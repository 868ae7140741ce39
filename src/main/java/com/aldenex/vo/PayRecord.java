/*
 * Turns the data string of a paged list response into PayRecord objects, one per deposit or
 * withdrawal record. parseRechargeRecords reads the top-level isReset flag and totalNum into the
 * result it is given, then hands the list array to Gson, which fills each record's fields by
 * matching JSON keys to field names. It returns that same result object after filling it, or null.
 */
package com.aldenex.vo;

import com.aldenex.util.MyStringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金收支
 * 充值记录
 *
 */
public class PayRecord implements Serializable {

    /**
     * Changing this value stops instances serialized under the old value from being read back.
     */
    private static final long serialVersionUID = 4804683040372836770L;

    /**
     * Gson fills these fields by exact name, so renaming a field means its JSON key no longer
     * populates it; a key absent from the JSON leaves 0 or null.
     */
    private long id;
    private long memberId;               //会员ID
    private long bankCardId;             //充值(提现)的银行卡ID
    private String createTime;           //创建时间
    private String doneTime;             //完成时间
    private String msg;                  //消息
    private String orderNo;              //订单编号
    private String payCat;               //支付方式
    private String payCode;              //充值或提现流水号
    private String cat;                  //充值或提现类型
    /**
     * The amount is kept as text, so nothing is rounded here; callers parse it before any
     * arithmetic.
     */
    private String money;                //充值或提现金额
    private String sta;                  //充值或提现状态
    private String remark;               //备注
    private int version;                 //版本号


    /**
     * 充值记录列表解析
     * 资金收支记录(包含充值或提现)
     * 列表为空或解析失败时返回 null
     */
    public static Result<List<PayRecord>> parseRechargeRecords(Result<List<PayRecord>> result) {
        try {
            JSONObject obj = new JSONObject(result.getData());

            // optString gives an empty string when the key is missing, so only a value of exactly
            // "T" can make isReset true.
            String isReset = obj.optString("isReset");
            result.setIsReset(MyStringUtil.isNotBlank(isReset) && isReset.equals("T") ? true : false);

            // optInt gives 0 when totalNum is missing or not a number.
            result.setTotalNum(obj.optInt("totalNum"));

            JSONArray list = obj.optJSONArray("list");
            if (null != list && list.length() > 0) {
                // The anonymous TypeToken subclass keeps the element type List<PayRecord>, which
                // erasure would otherwise drop, so Gson builds PayRecord items rather than generic
                // maps.
                Type type = new TypeToken<List<PayRecord>>() {
                }.getType();
                List<PayRecord> orders = new Gson().fromJson(list.toString(), type);
                result.setContent(orders);
            } else {
                // The isReset and totalNum already written stay on the passed-in object even
                // though null is returned, so a caller holding its own reference still sees them.
                result = null;
            }
        } catch (JSONException ex) {
            result = null;
        }

        return result;
    }

    public long getBankCardId() {
        return bankCardId;
    }

    public void setBankCardId(long bankCardId) {
        this.bankCardId = bankCardId;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDoneTime() {
        return doneTime;
    }

    public void setDoneTime(String doneTime) {
        this.doneTime = doneTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayCat() {
        return payCat;
    }

    public void setPayCat(String payCat) {
        this.payCat = payCat;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSta() {
        return sta;
    }

    public void setSta(String sta) {
        this.sta = sta;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
