/*
 * Sends the account requests (mobile binding, captcha and SMS codes, passwords, bank cards,
 * top-ups, withdrawals, bills and transfers) and turns each reply into an EventBus event. Every
 * public method builds a RequestParam, mostly with the user token from UserInfo and the Context,
 * and calls request with a path; request sends it through RequestSender with an mCallback that
 * remembers that path. The callback posts the raw value on a non-200 code, a failed Result as
 * parsed, or a Result whose content is parsed by path, each tagged with the path so subscribers
 * pick replies by it. Most paged lists share the cursor startnum.
 */
package com.aldenex.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cc.callback.NetCallback;
import com.cc.pojo.NetRet;
import com.aldenex.constants.Constants;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.CommUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.RequestSender;
import com.aldenex.vo.AccountBill;
import com.aldenex.vo.AlipayAccount;
import com.aldenex.vo.Bank;
import com.aldenex.vo.BankCard;
import com.aldenex.vo.CoinyeeMoney;
import com.aldenex.vo.CommItem;
import com.aldenex.vo.EquityReward;
import com.aldenex.vo.Notice;
import com.aldenex.vo.NoticeContent;
import com.aldenex.vo.PayRecord;
import com.aldenex.vo.RequestParam;
import com.aldenex.vo.Result;
import com.aldenex.vo.WithDrawInfo;
import com.aldenex.vo.WithdrawRecord;

import java.io.Serializable;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class AccountApi {

	/**
	 * Handed to the RequestParams and to the Result built in the callback before parsing.
	 */
	private Context context;
	private UserInfo userInfo;
	/**
	 * startnum is one cursor for memberBill/list, memberTradeGive/list and list2, pay/list,
	 * withdraw/list and transfer/out: a refresh on any of them resets it to 0 and a next page on
	 * any moves it by offset, e.g. 0, 20, 40.
	 */
	private int startnum = 0;
	private int offset =20;

	public AccountApi(Context context) {
		this.context = context;
		// Only the UserInfo instance is kept here; each request reads the token from it through
		// getUserToken when the param is built.
		userInfo = UserInfo.getInstance();
	}

	/**
	 * 变更绑定的电话
	 * @param mobile  需要绑定的新手机号码
	 */
	public void changeBankMobile(String mobile){
		// On success the callback for bankCard/changeMobile sets status 200 when the reply msg is
		// blank.
		RequestParam param =  RequestParam.build().setUsertoken(userInfo.getUserToken()).add("mobile", mobile);
		String url ="bankCard/changeMobile";
		param.setContext(context);
		request(url,param);
	}
	
	/**
	 * 绑定手机号码 绑定过实名认证的
	 */
	public void bindBankMobile()  {
		RequestParam param =  RequestParam.build().setUsertoken(userInfo.getUserToken());
		// Sends only the token; the reply is posted with no content added, as for sms/changeMobile
		// and mobile/saveChange.
		String url ="mobile/updateFromBankCard";
		param.setContext(context);
		request(url,param);
	}
	
	/**
	 * 账户余币记录 
	 * @param refresh
	 * @param cat  产品类型 	0 现货；1 米投，传空查询全部
	 */
	public void getAccountList(boolean refresh ,boolean isby ,int cat) {
		String url = "memberBill/list";
		// A refresh restarts at 0; otherwise the start moves one page on before sending, e.g. 20
		// to 40 with offset 20, and mCallback steps it back if memberBill/list comes back with a
		// code other than 200.
		if (refresh) {
			startnum = 0;
		} else {
			startnum +=offset;
		}
		RequestParam param =  RequestParam.build()
				.setPageIndex(startnum)
        		.setPageSize(offset)
        		.setUsertoken(userInfo.getUserToken());
		// cat goes out only when isby is true, so with isby false the cat argument is ignored and
		// no cat field is sent.
		if(isby){
			param.add("cat", cat);// 0现货1米投 
		}
		param.setContext(context);
		request(url,param);
	}
	
	
	public void getContentList() {
		// Sent with no user token; the reply content is parsed by NoticeContent.parseNotice.
		String url = "content/list";
		RequestParam param = RequestParam.build();
		param.setContext(context);
		request(url,param);
	}
	

	public void getContentFindOne(int id) {
		// The id is sent without a token and the reply data is parsed straight into one Notice by
		// fastjson.
		String url = "content/find";
		RequestParam param = RequestParam.build();
		param.add("id", id);
		param.setContext(context);
		request(url,param);
	}
	
	/**
	 * @param mobile 新绑定的手机号码
	 * @param tmpToken
	 * @param code  验证码
	 */
	public void sendCode(String mobile,String tmpToken,String code){
		// Same fields as sendNewAndOldCode below but path sms/mobileBind; both replies are posted
		// with no content added.
		String url = "sms/mobileBind";
		RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
				.add("mobile", mobile)
				.add("tmpToken", tmpToken)
				.add("code", code);
		param.setContext(context);
		request(url,param);
	}

	/** 发送新旧手机的验证码
	 *  @param mobile 新绑定的手机号码
	 * @param tmpToken
	 * @param code  验证码
	 */
	public void sendNewAndOldCode(String mobile,String tmpToken,String code){
		String url = "sms/changeMobile";
		RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
				.add("mobile", mobile)
				.add("tmpToken", tmpToken)
				.add("code", code);
		param.setContext(context);
		request(url,param);
	}

	/**
	 * 保存修改后的情况
	 * @param mobile 新手机号码
	 * @param code2 新手机验证码
	 * @param code  原来手机的验证码
	 */
	public void saveMobileChange(String mobile,String code2 ,String code){
		String url = "mobile/saveChange";
		RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
				.add("mobile", mobile)
				.add("code2", code2)
				.add("code", code);
		param.setContext(context);
		request(url,param);
	}
	
	/**
	 * 手机绑定
	 * @param mobile
	 * @param code
	 */
	public void bindMobile(String mobile ,String code){
		String url = "mobile/save";
		RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
				.add("mobile", mobile)
				.add("code", code);
		param.setContext(context);
		request(url,param);
	}
	
	
	// 获取临时token
	public void getTempToken() {
		String url = "common/tmpToken";
		// No token is sent. On success the callback stores the reply's tempToken in the CommonInfo
		// singleton and posts the Result without content, so the token is not carried in the
		// event.
		RequestParam param = RequestParam.build();
		param.setContext(context);
		request(url,param);
	}

	/**
	 * 获取用户认证信息
	 */
	public void getUserAuth(){
		String url = "user/auth";
		RequestParam param =  RequestParam.build();
		param.setUsertoken(userInfo.getUserToken()).setContext(context);		
		request(url,param);
	}
	/**
	 * 获取是否有提现密码
	 */
	public void getWithDrawPassword(){
		String url = "password/getWithdrawPwd";
		RequestParam param =  RequestParam.build();
		param.setUsertoken(userInfo.getUserToken()).setContext(context);		
		request(url,param);
	}
	
	/**
	 * 获取图形验证码
	 * @param tmpToken  临时token
	 */
	public void getImgCode(String tmpToken) {
		String url = "common/captcha";
		// The tmpToken is sent without the user token; the callback sets the imgcode entry of the
		// parsed reply as content.
		RequestParam param = RequestParam.build();
		param.add("tmpToken", tmpToken);
		param.setContext(context);
		request(url,param);
	}
	
	/**
	 * 获取短信验证码 (登录密码)
	 * @param code 图形验证码
	 * @param tmpToken 临时token
	 */
	public void sendCodeOfLogin(String tmpToken,String code){
		String url = "sms/resetPwd";
		RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).add("tmpToken", tmpToken)
				.add("code", code);
		param.setContext(context);
		request(url,param);
	}
	
	/**
	 * 修改登录密码的 
	 * @param code
	 * @param pwd
	 * @param tmpToken
	 */
	public void modifyLoginPwd(String code, String pwd, String tmpToken) {
		// The new password goes out as the pwd field next to code and tmpToken; on success the
		// content is whatever CommItem.parseToken returns for the data.
		String url = "password/save";
		RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
		.add("code", code).add("tmpToken", tmpToken).add("pwd", pwd);
		param.setContext(context);
		request(url,param);
	}
	
	/**
	 *  获取短信验证吗
	 * @param code
	 * @param tmpToken 临时token
	 */
	public void sendCodeOfWithdraw(String tmpToken,String code){
		String url = "sms/withdrawPwd";
		RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).add("tmpToken", tmpToken)
				.add("code", code);
		param.setContext(context);
		request(url,param);
	}
	
	/**
	 * 设置交易密码
	 * @param code
	 * @param pwd
	 * @param tmpToken
	 */
	public void modifyWithdrawPwd(String code, String pwd, String tmpToken) {
		String url = "password/saveWithdrawPwd";
		RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
		.add("code", code).add("tmpToken", tmpToken).add("pwd", pwd);
		param.setContext(context);
		request(url,param);
	}
	
	/**
	 * 获取银行列表信息
	 */
	public void bankList() {
		String url = "bank/list";
		// The callback turns the reply data into banks with Bank.parseBanks and sets them as
		// content.
		RequestParam param = RequestParam.build();
		param.setUsertoken(userInfo.getUserToken()).setContext(context);
		request(url,param);
	}

	public void bankCardList() {
		
		String url = "bankCard/list";
		RequestParam param = RequestParam.build();
		param.setContext(context);
		param.setUsertoken(userInfo.getUserToken());
		request(url, param);
	}

	/**
	 * 验证银行卡前缀并带出银行信息
	 * 
	 * @param code
	 *            银行卡前缀
	 */
	public void checkBank(String code) {
		String url = "bankCard/prefix";
		// The card prefix goes out as code; the reply is parsed by CommItem.parseCheckBank into
		// the content.
		RequestParam param = RequestParam.build();
		param.add("code", code);
		param.setContext(context);
		param.setUsertoken(userInfo.getUserToken());
		request(url, param);
	}

	public void bindBankCard(String realName, String idNo, String cardNo, String mobile) {
		// Path bankCard/save; the callback sets status 200 when the reply msg is blank.
		String url = "bankCard/save";
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.add("realName", realName)
				.add("idNo", idNo)
				.add("cardNo", cardNo)
				.add("mobile", mobile);
		param.setContext(context);
		request(url,param);
	}

	/**
	 * 赠送记录
	 * 
	 * @param refresh
	 */
	public void getGiveStock(boolean refresh) {
		String url = "memberTradeGive/list";
		// Same shared cursor as the other lists, but the page goes out as startNo and offset
		// fields instead of setPageIndex and setPageSize; getGiveRrb does the same for list2.
		if (refresh) {
			startnum = 0;
		} else {
			startnum +=offset;
		}
		RequestParam param =  RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.add("startNo", startnum)
				.add("offset", offset);
		param.setContext(context);
		request(url,param);
	}

	/**
	 * 接收记录
	 * 
	 * @param refresh
	 */
	public void getGiveRrb(boolean refresh) {
		String url = "memberTradeGive/list2";
		if (refresh) {
			startnum = 0;
		} else {
			startnum +=offset;
		}
		RequestParam param =  RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.add("startNo", startnum).add("offset", offset);
		param.setContext(context);
		request(url,param);
	}

	/** 获取支付宝充值账号 */
	public void getAlipayNum() {
		// The leading slash is part of the path string; the callback matches the same literal
		// "/pay/alipayAcc", so both must change together.
		String url = "/pay/alipayAcc";
		RequestParam param = RequestParam.build();
		param.setContext(context);
		request(url,param);
	}

	/**
	 * 支付宝充值
	 * @param money 充值金额
	 * @param username 支付宝用户名
	 */
	public void payWithAlipay(float money, String username) {
		String url = "pay/alipay";
		// money is added as a float; the reply is parsed by CommItem.parseAlipayRe into the
		// content.
		RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).add("money", money)
				.add("username", username);
		param.setContext(context);
		request(url,param);
	}
	
	public void payWithWechat(int money) {
		String url = "moneyWs/weixin";
		RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
		.add("money", money);
		request(url,param);
	}

	/**
	 * 宝付充值
	 * @param money 充值金额
	 */
	public void payWithBaofoo(float money) {
		String url = "pay/baofoo";
		// The reply data goes through CommItem.parseRechargeNo into the content.
		RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).add("money", money);
		param.setContext(context);
		request(url,param);
	}
	
	/**
	 * 提现接口
	 * @param money 提现金额
	 * @param pwd 支付密码
	 */
	public void withdraw(String money, String pwd) {
		String url = "withdraw/withdraw";
		// money is sent as the string given, with pwd; the reply is posted with no content added.
		RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
				.add("money", money)
				.add("pwd", pwd);
		param.setContext(context);
		request(url,param);
	}
	
	/**
	 * 提现信息*/
	public void withdrawInfo() {
		String url = "withdraw/info";
		RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken());
		param.setContext(context);
		request(url,param);
	}
	

	/**
	 * 获取提现验证码
	 * @param code 图形验证码
	 * @param tmpToken 临时token
	 */
	public void getWithdrawCode(String code,String tmpToken){
		String url = "sms/withdraw";
		RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
		.add("tmpToken", tmpToken)
		.add("code", code);
		param.setContext(context);

		request(url,param);
	}
	/**
	 * 获取充值记录
	 * @param refresh
	 */
	public void getRechargeRecords(boolean refresh) {
		String url = "pay/list";
		// Paged like getAccountList on startnum, but a failure here leaves the cursor advanced,
		// since only memberBill/list is stepped back.
		if (refresh) {
			startnum = 0;
		} else {
			startnum +=offset;
		}
		RequestParam param =  RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.setPageIndex(startnum)
				.setPageSize(offset);
		param.setContext(context);
		request(url,param);
	}
	
	/**
	 * 获得提现记录
	 * @param refresh
	 */
	public void getWithdrawRecords(boolean refresh) {
		String url = "withdraw/list";
		if (refresh) {
			startnum = 0;
		} else {
			startnum +=offset;
		}
		RequestParam param =  RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.setPageIndex(startnum)
				.setPageSize(offset);
		param.setContext(context);
		request(url,param);
	}


	/**
	 * 新的快捷绑定
	 * @param cardNo 银行卡号
	 * @param mobile 所绑定的手机号码
	 * @param idNo 用户身份证号
	 * @param realName 用户真实姓名
	 * @param bankCode 银行代码
	 */
	public void newDirectBindCard(String cardNo , String mobile , String idNo , String realName , String bankCode) {
		String url = "bankCard/bind";
		RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
				.add("cardNo", cardNo)
				.add("mobile", mobile)
				.add("idNo", idNo)
				.add("realName", realName)
				.add("bankCode", bankCode);
		param.setContext(context);
		request(url,param);
	}

	/**
	 * 新的支持快捷绑卡的充值方式  第一步发送信息  返回支付订单号
	 * @param money 充值money
	 */
	public void newApiPayFirst(float money){
		// First of two steps: the reply is parsed by CommItem.parseNewPay, and newApiPaySecond
		// then sends a payOrderId with the SMS code; pay/apiPay2 is posted with no content.
		String url = "pay/apiPay1";
		RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).add("money", money);
		param.setContext(context);
		request(url,param);
	}

	/**
	 * 新的支持快捷绑卡的充值方式  第二步输入投资订单号和短信验证码请求支付
	 * @param payOrderId 支付订单号
	 * @param smsCode 验证码
	 */
	public void newApiPaySecond(String payOrderId , String smsCode){
		String url = "pay/apiPay2";
		RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
				.add("payOrderId", payOrderId)
				.add("smsCode", smsCode);
		param.setContext(context);
		request(url,param);
	}


	/**
	 * 从主账户转币
	 * @param money       转币金额
	 */
	public void tranferToCoinyee(String money){
		String url = "transfer/transferOut";
		RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
				.add("money", money);
		param.setContext(context);
		request(url,param);
	}

	/**
	 * A separate cursor used only by getTransferInRecords, so paging transfer/in leaves startnum
	 * alone; it moves by coinInOffset, 20.
	 */
	private int coinInStart = 0;
	private int coinInOffset =20;

	/**
	 * 获得米投账户转入纪录
	 * @param refresh
	 */
	public void getTransferOutRecords(boolean refresh) {
		// transfer/out pages on the shared startnum, unlike transfer/in; both replies become
		// CoinyeeMoney lists.
		String url = "transfer/out";
		if (refresh) {
			startnum = 0;
		} else {
			startnum +=offset;
		}
		RequestParam param =  RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.setPageIndex(startnum)
				.setPageSize(offset);
		param.setContext(context);
		request(url,param);
	}


	/**
	 * 获得米投账户转出纪录
	 * @param refresh
	 */
	public void getTransferInRecords(boolean refresh) {
		String url = "transfer/in";
		if (refresh) {
			coinInStart = 0;
		} else {
			coinInStart +=coinInOffset;
		}
		RequestParam param =  RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.setPageIndex(coinInStart)
				.setPageSize(coinInOffset);
		param.setContext(context);
		request(url,param);
	}


	private void request(String path, RequestParam param) {
		// The path is both the URL part sent and the key mCallback uses to pick the parsing branch
		// and to tag the event, so an endpoint with no matching branch gets its Result posted with
		// no content.
		RequestSender.send(path, param, new mCallback(path));
	}

	/**
	 * Reads the outer startnum, offset and context when the reply arrives, not when the request
	 * was sent.
	 */
	private class mCallback extends NetCallback {
		String path;
		public mCallback(String path) {
			this.path=path;
		}
		@Override
		public void callback(NetRet ret) {
			// Any code but 200 skips parsing: ret.getVal() is posted as it is under the path, so
			// subscribers get that value instead of a Result.
			if (ret.getCode() != 200) {
				// Only memberBill/list undoes the page step, e.g. a failed request for start 40
				// returns startnum to 20 so the next page call asks for 40 again; the startnum > 0
				// check keeps it from going below 0.
				if (path == "memberBill/list" && startnum > 0) {
					startnum -= offset;
				}
				EventBus.getDefault().post(ret.getVal(), path);
				return;
			}
			// The context is set before parseJson, and the object parseJson returns replaces this
			// one.
			Result result = new Result();
			result.setContext(context);
			result = result.parseJson(ret.getVal());
				// A parsed failure is tagged with this object's hashCode and posted as parsed,
				// with no content.
				if (!result.isSuccessed()) {
					result.setTag(AccountApi.this.hashCode());
					EventBus.getDefault().post(result, path);
					return;
				}
			
				// Branches with empty bodies leave the Result as parsed; it is still tagged and
				// posted at the end.
				if(path == "sms/mobileBind" ||path == "mobile/save"){
					
				}else if(path == "bank/list"){
					result.setContent(Bank.parseBanks(result.getData()));
				}else if(path == "bankCard/list"){
					// For bankCard/list, a non-empty map with a bankCard gets that card's icon
					// from ICON_Map by bank name and becomes the content; an empty map gives null
					// content, and a non-empty map without bankCard leaves the content unset.
					Map<String, Serializable> parseBankCand = BankCard.parseBankCand(result.getData());
					if(CommUtil.notEmpty(parseBankCand)){
						if(parseBankCand.get("bankCard")!=null){
							BankCard bankCard = (BankCard) parseBankCand.get("bankCard");
							bankCard.setBankIcon(Constants.BANKS.ICON_Map.get(bankCard.getBankName()));
							result.setContent(parseBankCand);
						}
					}else{
						result.setContent(null);
					}
				}else if(path == "bankCard/save"){
					// Reached only after isSuccessed was true; a blank msg also sets status 200,
					// and a non-blank one leaves the parsed status.
					if(MyStringUtil.isBlank(result.getMsg())){
						result.setSuccessed(true);
						result.setStatus(200);
					}
				}else if(path == "pay/alipay"){
					result.setContent(CommItem.parseAlipayRe(result.getData()));
				}else if(path =="moneyWs/weixin"){
					
				}else if (path == "pay/baofoo"){
					result.setContent(CommItem.parseRechargeNo(result.getData()));
				}else if(path =="pay/list"){
					// List replies are parsed again from data by parseListJson, which replaces the
					// outer Result, and its list becomes PayRecord objects; withdraw/list,
					// memberBill/list, memberTradeGive and transfer do the same with their own
					// types.
					result=Result.parseListJson(result.getData());
					result.setContent(JSON.parseArray(result.getList(), PayRecord.class));
				}else if(path =="withdraw/list"){
					result=Result.parseListJson(result.getData());
					result.setContent(JSON.parseArray(result.getList(), WithdrawRecord.class));
				}else if(path == "memberBill/list"){
					result=Result.parseListJson(result.getData());
					result.setContent(JSON.parseArray(result.getList(), AccountBill.class));
				}else if (path == "sms/changeMobile" || path == "mobile/saveChange"||path == "mobile/updateFromBankCard"){
					
				}else if (path == "bankCard/changeMobile"){
					if(MyStringUtil.isBlank(result.getMsg())){
						result.setSuccessed(true);
						result.setStatus(200);
					}
				}else if(path == "memberTradeGive/list" || path == "memberTradeGive/list2"){
					result = Result.parseListJson(result.getData());
					result.setContent(JSON.parseArray(result.getList(), EquityReward.class));
				}else if(path == "content/list"){
					result.setContent(NoticeContent.parseNotice(result.getData()));
				}else if(path =="content/find"){
					result.setContent(JSON.parseObject(result.getData(), Notice.class));
				}else if (path == "password/save"){
					result.setContent(CommItem.parseToken(result.getData()));
				}else if (path == "sms/withdrawPwd" || path =="sms/resetPwd"|| path == "withdraw/withdraw"){
				}else if(path =="common/tmpToken"){
					String string = CommItem.parseTempToken(result.getData()).get("tempToken");
					CommonInfo commonInfo = CommonInfo.getInstance();
					commonInfo.setTempToken(string);
				}else if(path =="common/captcha"){
					result.setContent(CommItem.parseImgCode(result.getData()).get("imgcode"));
				}else if(path == "sms/withdraw"){
		
				} else if (path == "bankCard/prefix") {
					result.setContent(CommItem.parseCheckBank(result.getData()));
				}else if (path == "password/getWithdrawPwd"){
					result.setContent(CommItem.parseWithDraw(result.getData()));
				}else if (path == "user/auth"){
					result.setContent(CommItem.parseUserAuch(result.getData()));
				} else if (path=="pay/apiPay1") {
					result.setContent(CommItem.parseNewPay(result.getData()));
				} else if(path=="pay/apiPay2" || path =="bankCard/bind") {

				}else if(path == "/pay/alipayAcc"){
                   result.setContent(AlipayAccount.parseAlipayAccount(result.getData()));
                }else if(path == "withdraw/info"){
					result.setContent(WithDrawInfo.parseWithDrawInfo(result.getData()));
				}else if(path =="transfer/out" || path =="transfer/in"){
					result=Result.parseListJson(result.getData());
					result.setContent(JSON.parseArray(result.getList(), CoinyeeMoney.class));
				} else if (path == "transfer/transferOut") {
				}
				// Every successful reply ends here, including a path that matches no branch, and
				// carries this object's hashCode as tag so subscribers can compare it with an
				// AccountApi's hashCode.
				result.setTag(AccountApi.this.hashCode());
				EventBus.getDefault().post(result, path);
			}
		}
	}
