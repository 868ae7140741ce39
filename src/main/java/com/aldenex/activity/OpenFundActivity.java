/*
 * Collects the settings for a new micro fund and submits them through FundApi: the name, the
 * opening amount, a commission rate from a 0–30 seek bar, the maximum number of investments, the
 * minimum investment, and two toggles. initView registers with EventBus and asks AccountApi for
 * the user's authorisation flags. The "user/auth" subscriber stores those flags in noUseProduct
 * and userIsRealName, which the Ensure and Recharge buttons check before acting. ensureOpen checks
 * the fields in a fixed order, and the "product/save" subscriber closes the screen with RESULT_OK
 * on success.
 */
package com.aldenex.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.api.AccountApi;
import com.aldenex.api.FundApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.dialoglib.interfaces.DialogActionListener;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.CommUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.WordFilterUtil;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.view.MarqueeView;
import com.aldenex.vo.Result;

import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 开设 微基金
 * 
 */
@LayoutId(R.layout.activity_open_fund)
public class OpenFundActivity extends MyBaseActivity {
	/**
	 * Sends the fund request; its hash code is the tag that handleNewFund uses to recognise
	 * replies to this screen.
	 */
	private FundApi api;
	/**
	 * Fetches the authorisation flags; its hash code is matched against the tag of each
	 * "user/auth" reply.
	 */
	private AccountApi accountApi;

	@ViewId
	TextView title_name, openFund_tvBalance,openFund_tvRate;
	@ViewId
	EditText openFund_etName, openFund_etValue,min_invest_value,max_invest_num;
	@ViewId
	SeekBar openFund_seekBarRate;
	@ViewId
	CheckedTextView openFund_showHolding, openFund_allowInvest;
	@ViewId
	MarqueeView acc_tip;

	/**
	 * Set true when the auth reply's product value is F; submission then stops with a prohibition
	 * message.
	 */
	private boolean noUseProduct;
	//用户是否未实名
	private boolean userIsRealName;
	/**
	 * Created in initView; ensureOpen uses it to reject fund names that contain sensitive words.
	 */
	private WordFilterUtil wordFilter;

	@Override
	protected void initView() {
		EventBus.getDefault().register(this);
		title_name.setText("开设微基金");
		acc_tip.setText("【安全提醒】禁止管理人以任何形式违规向投资人承诺收益和保本赔付！");
		// The progress value is the commission percentage, from 0 to 30 and starting at 8.
		openFund_seekBarRate.setMax(30);
		openFund_seekBarRate.setProgress(8);
		api = new FundApi(this);
		accountApi = new AccountApi(this);
		// The request is asynchronous, so both flags stay false until the "user/auth" reply
		// arrives.
		accountApi.getUserAuth();
		String userBalance = UserInfo.getInstance().getUserBalance();
		openFund_tvBalance.setText(NumberFormatUtil.format(userBalance));

		// 过滤敏感词
		wordFilter = new WordFilterUtil(this, false);
		//验证微基金名称
		openFund_etName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				// This only warns while the user types; ensureOpen repeats the check and blocks
				// submission.
				if(MyStringUtil.hasSpecialStr(s.toString())) {
					showToast("微基金名称只能为汉字、数字、字母");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		openFund_seekBarRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Shows the progress as a percentage, so 12 displays as "12%".
				openFund_tvRate.setText(seekBar.getProgress() + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

		});

		openFund_etValue.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(MyStringUtil.isNotTrimBlank(s.toString())){
					// Clamps the amount: typing 1500000 replaces the text with 1000000 and moves
					// the cursor to the end. setText runs this watcher again, but 1000000 is not
					// above the limit, so it does not loop.
					if(Float.parseFloat((s.toString()))>1000000){
						openFund_etValue.setText("1000000");
						Editable etext = openFund_etValue.getText();
						int position = etext.length();
						if (position > 0) {
							Selection.setSelection(etext, position);
						}
						showToast("单笔最大投资金额为100万");
					}
				}
			}
		});


	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the balance when the user returns, for example from RechargeActivity started
		// below.
		String userBalance = UserInfo.getInstance().getUserBalance();
		openFund_tvBalance.setText(NumberFormatUtil.format(userBalance));
	}
	@Click({ R.id.openFund_btnEnsure, R.id.openFund_showHolding,
			R.id.openFund_allowInvest,R.id.openFund_tip,R.id.openFund_commission_ivFlag,R.id.openFund_btnRecharge})
	void jump(View v) {
		switch (v.getId()) {
		case R.id.openFund_btnEnsure:
			// This flag is checked first, so a user whose isRealName is F gets the real-name
			// prompt even when also banned.
			if(userIsRealName){
				showToRealMsg();
			}else{
				if(noUseProduct){
					showAuthMsg("您已被禁止使用该功能！");
					return;
				}
				ensureOpen();
			}
			break;
		case R.id.openFund_showHolding:
			// Toggles by hand, because a CheckedTextView does not flip its checked state on click
			// by itself.
			boolean temp = openFund_showHolding.isChecked();
			openFund_showHolding.setChecked(!temp);
			break;

		case R.id.openFund_allowInvest:
			boolean temp1 = openFund_allowInvest.isChecked();
			openFund_allowInvest.setChecked(!temp1);
			break;

			case R.id.openFund_commission_ivFlag:
				showVerticalDialog("佣金比例调整说明","若投资人撤资时盈利，按投资人投资时管理人设置的佣金比例提取盈利部分对应的金额作为管理人的佣金；"+
						"若投资人撤资时亏损，则无管理佣金。\n","知道了", new DialogActionListener() {
					@Override
					public void onFirst() {
					}
					@Override
					public void onSecond() {
					}
				});
				break;

			case R.id.openFund_tip:
				showVerticalDialog("投入须知","*为优化微基金总盈利率计算，对开设后投入金额作如下处理：\n"+
						"1）若开设投入金额为1元，此笔金额作为微基金总盈利率计算的参照，不能撤资；\n" +
						"2）若开设投入金额大于1元，系统会拆分为2笔显示，其中1笔为1元作为微基金总盈利率计算的参照，不能撤资；" +
						"其它为正常开设投资，可正常撤资。", "确定", new DialogActionListener() {
					@Override
					public void onFirst() {
					}
					@Override
					public void onSecond() {
					}
				});
				break;
			case R.id.openFund_btnRecharge:
				if(userIsRealName){
					showToRealMsg();
				}else{
					startActivity(RechargeActivity.class);
				}
				break;
		default:
			break;
		}

	}
	@Subscriber(tag = "user/auth")
	private void getUserChatAuth(Result<Map<String, String>> map) {
		stopLoading();
		// Ignores auth replies that other AccountApi instances requested.
		if(accountApi.hashCode() == map.getTag()){
			if (map.isSuccessed()) {
				if(CommUtil.notEmpty(map.getContent())) {
					Map<String, String> temp = map.getContent();
					// Each flag becomes true only when its value equals F.
					noUseProduct = MyStringUtil.isEqual("F",temp.get("product"));
					userIsRealName = MyStringUtil.isEqual("F",temp.get("isRealName"));
				}
			}else{
				warningUnknow(map, true, true);
			}
		}

	}
	@Override
	protected void onStart() {
		super.onStart();
		// The warning marquee scrolls only while the screen is visible; onStop halts it.
		acc_tip.startScroll();
	}

	@Override
	protected void onStop() {
		super.onStop();
		acc_tip.stopScroll();
	}
	/**
	 * 提交开设
	 */
	private void ensureOpen() {
		String name = openFund_etName.getText().toString();
		float balance = Float.parseFloat(UserInfo.getInstance()
				.getUserBalance());
		String maxNum = max_invest_num.getText().toString();
		String minValue = min_invest_value.getText().toString();
		// Checks run in this order: name characters, name length of 1–10, sensitive words, spaces,
		// amount, maximum count, then minimum investment. The first failure shows a toast and
		// stops.
		if(MyStringUtil.hasSpecialStr(name)){
			showToast("微基金名称只能为汉字、数字、字母");
		}else if(!MyStringUtil.isLengthBetween(name,1,10)){
			showToast("基金名称不能为空，10个字以内！");
		}else{
			if (MyStringUtil.isNotBlank(name)) {
				String dirty = wordFilter.filterText(name, '*').getBadWords();
				if (MyStringUtil.isNotBlank(dirty)) {
					showToast("微基金名字中不能包含" + dirty);
					return;
				} else {
					// This runs only after the word filter passes.
					if (name.contains(" ")) {
						showToast("微基金名字中不能包含空格");
						return;
					}
				}
			}
			// 投入金额
			String valueStr = openFund_etValue.getText().toString();
			int	value ;
			// A blank amount counts as 0, so it fails the one-yuan minimum below.
			if(MyStringUtil.isNotTrimBlank(valueStr)) {
				value = Integer.valueOf(valueStr);
			}else{
				value = 0;
			}
			if (value < 1) {
				showToast("投入资金不能少于1元");
				return;
			}
			if(value > 1000000){
				showToast("单笔最大投资额为100万元");
				return;
			}
			// Compared with the balance read at the top, so an amount of 500 against a balance of
			// 320.5 is refused.
			if (value > balance) {
				showToast("余额不足，请充值！");
				return;
			}
			if(MyStringUtil.isBlank(maxNum)){
				showToast("请输入最大投资笔数！");
				return;
			}
			int max = Integer.parseInt(maxNum);
			// Allows 1 to 125000 investments in total.
			if(max<1 || max>125000){
				showToast("最大投资笔数为1-125000");
				return;
			}
			if(MyStringUtil.isBlank(minValue)){
				showToast("请输入最小投资金额！");
				return;
			}
			int min = Integer.parseInt(minValue);
			// The minimum investment must be between 10 and 1000000.
			if(min<10 || min>1000000){
				showToast("最小投资金额为10元-100万");
				return;
			}
			// 最大佣金比例
			int progress = openFund_seekBarRate.getProgress();
			boolean showHolding = openFund_showHolding.isChecked();
			boolean allowInvest = openFund_allowInvest.isChecked();

			showLoading();
			// progress / 100f turns the percentage into a fraction, so 8 becomes 0.08.
			// handleNewFund clears the loading indicator.
			api.newMyFund(name, value, "0", true, showHolding,allowInvest,
					(progress / 100f),0F,max,min);
		}
	}

	@Subscriber(tag = "product/save")
	private void handleNewFund(Result result) {
		stopLoading();
		// Only replies tagged with this screen's FundApi hash code are handled.
		if (result.getTag() == api.hashCode()) {
			if (result.isSuccessed()) {
				showToast("开设成功");
				// RESULT_OK tells the screen that opened this one that a fund was created.
				setResult(RESULT_OK);
				finish();
			} else {
				warningUnknow(result, true, true);
			}
		}
	}

	@Click
	void back(View v) {
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register call in initView, so no events reach the destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
