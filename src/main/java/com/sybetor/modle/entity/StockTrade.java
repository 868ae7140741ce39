/*
 * Parses a stock order list response into StockTrade objects, one per order record.
 * parseStockTrades reads isReset, totalNum and the list from the container object nested in the
 * data string. Gson fills each StockTrade by matching JSON keys to field names. The method writes
 * into the result it was given and returns that same object, or null.
 */
package com.sybetor.modle.entity;

import com.aldenex.util.MyStringUtil;
import com.aldenex.vo.Result;
import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股票交易记录实体
 *
 */
public class StockTrade implements Serializable {

    /**
     * Changing this value stops instances serialized under the old value from being read back.
     */
    private static final long serialVersionUID = -3352848834006331974L;

    /**
     * Gson fills these fields by exact name, so renaming a field cuts it off from its JSON key; an
     * absent key leaves 0 or null.
     */
    private long id;
    private long productId;      //产品ID
    private String productName;  //产品名称
    private String orderCode;    //订单号
    private String orderTime;    //订单时间
    private String outCode;      //股票交易编号
    private String outCancelCode;//股票撤销编号
    private String platform;     //交易所平台
    private String code;         //股票代码
    /**
     * name and stockName are separate fields filled from separate keys, so they may differ.
     */
    private String name;         //股票名称
    private String cat;          //股票类型
    private String channelCat;   //通道类型
    private String exchange;     //交易所
    private String kind;         //股票种类
    /**
     * isSend, isCancel and isDone are text flags, not booleans, so compare them as strings, the
     * way isReset is tested against "T" below.
     */
    private String isSend;       //是否已委托
    private String outSta;       //交易平台订单状态
    /**
     * num, tradeNum and cancelNum are read independently; nothing here checks that trades plus
     * cancels stay within num.
     */
    private int num;             //委托数量
    private int tradeNum;        //已成交数量
    private int cancelNum;       //已撤单数量
    private String isCancel;     //是否已取消
    private String isDone;       //是否已处理完成
    /**
     * price and totalTradePrice are float and held only approximately; totalTradePrice is read as
     * sent, not derived from price and tradeNum.
     */
    private float price;         //委托股价
    private float totalTradePrice;   //已成交总额
    private String stockName;    //股票名称
    private float fee;           //手续费
    private String sta;
    private String doneTime;
    private int version;

    /**
     * 股票交易记录
     * 列表为空或解析失败时返回 null
     */
    public static Result<List<StockTrade>> parseStockTrades(Result<List<StockTrade>> result) {
        try {
            JSONObject obj = new JSONObject(result.getData());
            // Unlike the opt calls below, getJSONObject throws when container is missing or not an
            // object; for example, data {"list":[]} with no container makes the method return
            // null.
            obj = obj.getJSONObject("container");

            String isReset = obj.optString("isReset");
            // optString gives an empty string for a missing key, so only exactly "T" can set
            // isReset true.
            result.setIsReset(MyStringUtil.isNotBlank(isReset) && isReset.equals("T") ? true : false);

            // optInt gives 0 when totalNum is missing or not a number.
            result.setTotalNum(obj.optInt("totalNum"));

            JSONArray list = obj.optJSONArray("list");
            // optJSONArray gives null for a missing or non-array list, and both null and a zero
            // length take the else branch.
            if (null != list && list.length() > 0) {
                // The anonymous TypeToken subclass keeps List<StockTrade> past erasure so Gson
                // builds StockTrade items.
                Type type = new TypeToken<List<StockTrade>>() {
                }.getType();
                List<StockTrade> data = new Gson().fromJson(list.toString(), type);
                result.setContent(data);
            } else {
                // The isReset and totalNum already written stay on the passed-in object even
                // though null is returned, so a caller holding its own reference still sees them.
                result = null;
            }
        } catch (JSONException ex) {
            // Only a JSONException from parsing data or reading its container lands here. The
            // returned result is then null.
            result = null;
        }

        return result;
    }

    public int getCancelNum() {
        return cancelNum;
    }

    public void setCancelNum(int cancelNum) {
        this.cancelNum = cancelNum;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getChannelCat() {
        return channelCat;
    }

    public void setChannelCat(String channelCat) {
        this.channelCat = channelCat;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDoneTime() {
        return doneTime;
    }

    public void setDoneTime(String doneTime) {
        this.doneTime = doneTime;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public float getFee() {
        return fee;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(String isCancel) {
        this.isCancel = isCancel;
    }

    public String getIsDone() {
        return isDone;
    }

    public void setIsDone(String isDone) {
        this.isDone = isDone;
    }

    public String getIsSend() {
        return isSend;
    }

    public void setIsSend(String isSend) {
        this.isSend = isSend;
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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOutCancelCode() {
        return outCancelCode;
    }

    public void setOutCancelCode(String outCancelCode) {
        this.outCancelCode = outCancelCode;
    }

    public String getOutCode() {
        return outCode;
    }

    public void setOutCode(String outCode) {
        this.outCode = outCode;
    }

    public String getOutSta() {
        return outSta;
    }

    public void setOutSta(String outSta) {
        this.outSta = outSta;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSta() {
        return sta;
    }

    public void setSta(String sta) {
        this.sta = sta;
    }

    /**
     * Returns stockName, which is filled from its own key, not from name.
     */
    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    /**
     * Returns the total as sent by the server; it is a float, so round it before showing money.
     */
    public float getTotalTradePrice() {
        return totalTradePrice;
    }

    public void setTotalTradePrice(float totalTradePrice) {
        this.totalTradePrice = totalTradePrice;
    }

    public int getTradeNum() {
        return tradeNum;
    }

    public void setTradeNum(int tradeNum) {
        this.tradeNum = tradeNum;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
