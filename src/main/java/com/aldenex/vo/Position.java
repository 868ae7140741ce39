/*
 * Parses a holdings list response into Position objects, one per held stock. parsePositions copies
 * isReset and totalNum from the top-level object of the data string into the result, then converts
 * the list array with Gson and stores it as content. A missing or empty list still gives a result
 * whose content is an empty list. Only data that cannot be read as a JSON object makes it return
 * null.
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
 * 持仓
 *
 */
public class Position implements Serializable {

    /**
     * Changing this value stops instances serialized under the old value from being read back.
     */
    private static final long serialVersionUID = -7082373054649259167L;

    /**
     * Gson fills these fields by exact name, so renaming a field cuts it off from its JSON key; an
     * absent key leaves 0 or null.
     */
    private long id;
    private long productNodeId;         //产品分层信息ID
    private long productId;             //持有产品ID
    private long secId;
    private String createTime;          //创建时间
    private String modifyTime;          //变更时间
    private String code;                //股票代码
    private String name;                //股票名称
    private String cat;                 //股票分类
    private String kind;                //股票类型
    /**
     * The count fields are separate integers taken as sent; nothing in this class relates num to
     * lockNum, buyLockNum, buyNum or giveNum.
     */
    private int num;                    //持仓数量
    private int lockNum;                //锁定数量
    private int buyLockNum;             //买入锁定数量
    private int buyNum;                 //买入数量
    private int giveNum;                //赠送数量
    /**
     * Prices and profit figures are float, so a value such as 10.01 is held only approximately;
     * format before display and avoid exact equality checks.
     */
    private float buyPrice;             //均买价格
    private float price;                //最新股价
    private float profitMoney;          //盈亏额
    private float profit;               //盈亏比
    private float fee;                  //手续费
    private float totalFee;             //累计费用
    private int version;

    /**
     * 持仓列表
     */
    public static Result<List<Position>> parsePositions(Result result) {
        // Only the JSONObject constructor in this block throws JSONException, so nothing has been
        // written to result when the catch runs.
        try {
            JSONObject obj = new JSONObject(result.getData());

            String isReset = obj.optString("isReset");
            // optString gives an empty string for a missing key, so only exactly "T" can set
            // isReset true.
            result.setIsReset(MyStringUtil.isNotBlank(isReset) && isReset.equals("T") ? true : false);

            // optInt gives 0 when totalNum is missing or not a number.
            result.setTotalNum(obj.optInt("totalNum"));

            // optJSONArray returns null when list is missing or not an array.
            JSONArray list = obj.optJSONArray("list");
            // The anonymous TypeToken subclass keeps List<Position> past erasure so Gson builds
            // Position items.
            Type type = new TypeToken<List<Position>>() {
            }.getType();
            // A null list is replaced by "[]", so content is an empty list rather than null; for
            // example, data {"totalNum":0} yields content of size 0 and totalNum 0.
            List<Position> data = new Gson().fromJson(list == null ? "[]" : list.toString(), type);
            result.setContent(data);
        } catch (JSONException ex) {
            result = null;
        }

        return result;
    }

    public int getBuyLockNum() {
        return buyLockNum;
    }

    public void setBuyLockNum(int buyLockNum) {
        this.buyLockNum = buyLockNum;
    }

    public float getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(float buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public int getLockNum() {
        return lockNum;
    }

    public void setLockNum(int lockNum) {
        this.lockNum = lockNum;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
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

    public long getProductNodeId() {
        return productNodeId;
    }

    public void setProductNodeId(long productNodeId) {
        this.productNodeId = productNodeId;
    }

    /**
     * profit is the ratio and profitMoney the amount; both are read as sent and never computed
     * here from price and buyPrice.
     */
    public float getProfit() {
        return profit;
    }

    public void setProfit(float profit) {
        this.profit = profit;
    }

    public float getProfitMoney() {
        return profitMoney;
    }

    public void setProfitMoney(float profitMoney) {
        this.profitMoney = profitMoney;
    }

    public long getSecId() {
        return secId;
    }

    public void setSecId(long secId) {
        this.secId = secId;
    }

    public float getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * buyNum and giveNum are filled from their own keys and are not summed into num by this class.
     */
    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getGiveNum() {
        return giveNum;
    }

    public void setGiveNum(int giveNum) {
        this.giveNum = giveNum;
    }
}
