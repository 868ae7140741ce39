/*
 * Handles a 资金转出 request. The available amount comes from the "balance" extra and is shown in
 * canUse_money, and the choose_all checkbox copies that amount into the input field. On the
 * transfer button, the input is checked to be non-blank, no larger than the available amount and
 * at least 100, then sent with AccountApi.tranferToCoinyee. The reply on "transfer/transferOut" is
 * matched by the accountApi hashCode. On success, the entered amount is subtracted from the
 * balance cached in UserInfo, RESULT_OK is set and the activity finishes.
 */
package com.aldenex.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.api.AccountApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.MyStringUtil;
import com.aldenex.view.CleanEditTextView;
import com.aldenex.vo.Result;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.math.BigDecimal;

/**
 * 资金转出页面
 */
@LayoutId(value = R.layout.activity_transfer_coinyee)
public class TransferCoinyeeActivity extends MyBaseActivity {
    /**
     * Snapshot of UserInfo's balance taken in initView; the deduction after a successful transfer
     * is applied to this value, not to the displayed "balance" extra.
     */
    private String balanceStr;
    private UserInfo userInfo;
    private AccountApi accountApi;
    @ViewId TextView canUse_money;
    @ViewId CleanEditTextView money_num;
    @ViewId TextView coinyee_btn;
    @ViewId CheckBox choose_all;


    @Override protected void initView() {
        EventBus.getDefault().register(this);
        accountApi = new AccountApi(this);
        userInfo = UserInfo.getInstance();
        balanceStr = userInfo.getUserBalance();
        String money = getIntent().getStringExtra("balance");
        canUse_money.setText(money);
        // Read once, so the checkbox always copies the amount shown at startup.
        final String canUse_moneyStr = canUse_money.getText().toString();
        choose_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the available amount is blank, the checkbox changes nothing in the input.
                if (MyStringUtil.isNotBlank(canUse_moneyStr)){
                    if (isChecked){
                        money_num.setText(canUse_moneyStr);
                        money_num.setSelection(canUse_moneyStr.length());
                    }else {
                        money_num.setText("");
                    }
                }
            }
        });
        money_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (MyStringUtil.isNotBlank(s.toString())){
                    // Every non-blank edit passes the live Editable to MyStringUtil.just2Num.
                    MyStringUtil.just2Num(s);
                }
            }
        });
    }


    @Click(ids={R.id.back,R.id.tv_menu1,R.id.coinyee_btn})
    private void viewClick(View v){
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_menu1://历史
                startActivity(CoinTranferRecordActivity.class);
                break;
            case R.id.coinyee_btn://转出
                String moneyInput = money_num.getText().toString();
                String moneyShow = canUse_money.getText().toString();
                if (MyStringUtil.isBlank(moneyInput)) {
                    showToast("请输入转出金额");
                    return;
                }
                float moneyInputF;
                // Unparseable input becomes 0, which then fails the 100 minimum below; for example
                // "abc" shows "转出金额不能少于100".
                try {
                    moneyInputF = Float.parseFloat(moneyInput);
                } catch (NumberFormatException e) {
                    moneyInputF = 0;
                }
                // Not guarded, so canUse_money must hold numeric text or this parse throws.
                float moneyShowF = Float.parseFloat(moneyShow);
                // The balance check runs first: with 80 available, 90 gives "可用资金不足", while 50
                // passes it and then fails the 100 minimum.
                if (moneyInputF > moneyShowF){
                    showToast("可用资金不足");
                    return;
                }
                if (moneyInputF < 100){
                    showToast("转出金额不能少于100");
                    return;
                }
                showMsgLoading("处理中...");
                // The raw input string is sent, not the parsed float.
                accountApi.tranferToCoinyee(moneyInput);
                break;
        }
    }


    @Subscriber(tag = "transfer/transferOut")
    private void transferMoney(Result result) {
        stopLoading();
        if (accountApi.hashCode() == result.getTag()) {
            if (result.isSuccessed()){
                showToast("转出申请已提交");
                // BigDecimal keeps the subtraction exact; for example 1000.00 minus 250.5 stores
                // "749.50". The amount is read again from money_num at reply time, so it must
                // still parse then.
                BigDecimal balance = new BigDecimal(balanceStr);
                BigDecimal out = new BigDecimal(money_num.getText().toString().trim());
                userInfo.setUserBalance(balance.subtract(out).toPlainString());
                // RESULT_OK lets the launching activity react in onActivityResult.
                setResult(RESULT_OK);
                finish();
            }else {
                warningUnknow(result, true, true);
            }
        }
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
