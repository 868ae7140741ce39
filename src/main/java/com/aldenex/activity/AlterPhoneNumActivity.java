/*
 * Lets the user either make the bank card's reserved phone number the account phone or go to
 * another screen to enter a new one. The first choice needs a bankCard passed in the intent. With
 * a card, bindBankMobile is sent and its reply arrives on the EventBus subscriber, which shows
 * success or the error. Without a card, a toast appears only when checkLoginRedirect returns true.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.api.AccountApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.util.HtmlTextUtil;
import com.aldenex.vo.BankCard;
import com.aldenex.vo.Result;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_alter_phone_num)
public class AlterPhoneNumActivity extends MyBaseActivity {
    @ViewId
    TextView title_name;//标题
    @ViewId
    TextView alterPhone_tvTip;
    private AccountApi api;
    /**
     * Null when the intent has no "bankCard" extra, meaning there is no verified card.
     */
    private BankCard bankCard;

    @Override
    protected void initView() {
        title_name.setText("修改手机号");
        EventBus.getDefault().register(this);
        bankCard = (BankCard) getIntent().getSerializableExtra("bankCard");
        api = new AccountApi(this);
        alterPhone_tvTip.setText(HtmlTextUtil.fromHtml("是否使用<font color=#ff6600>银行预留手机号</font>作为账号绑定手机号"));
    }

    @Click({R.id.alterPhone_tvYes, R.id.alterPhone_tvNewPhone})
    void jump(View view) {
        switch (view.getId()) {
            case R.id.alterPhone_tvYes:
                // checkLoginRedirect decides whether the no-card toast is shown at all.
                if (bankCard == null) {//没有认证的银行卡
                    if (checkLoginRedirect()) {
                        showToast("没有认证的银行卡");
                    }
                } else {
                    showLoading();
                    api.bindBankMobile();
                }
                break;
            case R.id.alterPhone_tvNewPhone:
                startActivity(VerifyAndAlterPhoneActivity.class);
                break;
        }
    }

    @Subscriber(tag = "mobile/updateFromBankCard")
    private void handleUserBankMobile(Result res) {
        // Loading is stopped for success and failure alike; no tag check is made here.
        stopLoading();
        if (res.isSuccessed()) {
            showToast("绑定成功");
        } else {
            warningUnknow(res, true, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request 911 sends the bind request again, without the loading view.
        if (resultCode == RESULT_OK && requestCode == 911) {
            api.bindBankMobile();
        }
    }

    @Click
    void back(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with initView's register so replies stop reaching a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }
}
