/*
 * Describes one withdrawal and parses a page of withdrawals out of a server response.
 * parseWithdrawRecords reads the paging values and a list from the response's data, hands the list
 * to Gson to build the records, and stores them back on the same Result. It returns that Result,
 * or null when the data cannot be parsed or holds no records.
 */
package com.aldenex.vo;

import com.aldenex.util.MyStringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 */
public class WithdrawRecord implements Serializable {

	private static final long serialVersionUID = 8775844565164442556L;
	/**
	 * Gson fills these fields straight from matching JSON key names, so renaming a field stops it
	 * being filled.
	 */
	private long id;
	private String orderNo;
	private String realName;
	private String cardNo;
	private String bankName;
	// 状态
	private String sta;
	// 类型
	private String cat;
	private String msg;
	/**
	 * 处理时间
	 */
	private String doneTime;
	private String sendTime;
	private float money;
	/**
	 * 提现手续费
	 */
	private float withholdMoney;
	private int version;

	private long memberId;
	private String createTime;

	/**
	 * 响应url
	 */
	private String returnUrl;
	/**
	 * 响应状态
	 */
	private String recvSta;
	// 提现通道
	private String withdrawCat;

	/**
	 * 解析提现记录列表
	 * 
	 * @param result
	 *            返回数据
	 * @return 列表为空或解析失败时返回 null
	 */
	public static Result<List<WithdrawRecord>> parseWithdrawRecords(
			Result<List<WithdrawRecord>> result) {
		try {
			// When the data is not a JSON object this throws JSONException, which becomes a null
			// return.
			JSONObject content = new JSONObject(result.getData());

			String isReset = content.optString("isReset");
			// Only the exact value T sets the flag; a missing key (optString then gives an empty
			// string), a blank value or any other text gives false.
			result.setIsReset(MyStringUtil.isNotBlank(isReset) && isReset.equals("T"));
			// 0 when totalNum is missing or not a number.
			result.setTotalNum(content.optInt("totalNum"));

			JSONArray list = content.optJSONArray("list");
			// A missing or empty list gives null, even though isReset and totalNum were already
			// written to the passed-in result.
			if (list != null && list.length() > 0) {
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// WithdrawRecord objects rather than maps.
				List<WithdrawRecord> records = 
						new Gson().fromJson(list.toString(), 
								new TypeToken<List<WithdrawRecord>>(){}.getType());
				result.setContent(records);
			} else {
				result = null;
			}
		} catch (JSONException e) {
			result = null;
		}
		return result;
	}

	/**
	 * The accessors below are plain, and Gson writes the fields directly without calling the
	 * setters, so logic added to a setter does not run during parsing.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getSta() {
		return sta;
	}

	public void setSta(String sta) {
		this.sta = sta;
	}

	public String getCat() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getDoneTime() {
		return doneTime;
	}

	public void setDoneTime(String doneTime) {
		this.doneTime = doneTime;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getRecvSta() {
		return recvSta;
	}

	public void setRecvSta(String recvSta) {
		this.recvSta = recvSta;
	}

	public String getWithdrawCat() {
		return withdrawCat;
	}

	public void setWithdrawCat(String withdrawCat) {
		this.withdrawCat = withdrawCat;
	}

	public float getWithholdMoney() {
		return withholdMoney;
	}

	public void setWithholdMoney(float withholdMoney) {
		this.withholdMoney = withholdMoney;
	}
}
