/*
 * Submits a new reserved mobile number for the bank card. The finish button stays disabled and
 * dimmed to 0.2 alpha until the field holds a valid mobile, a state re-evaluated after every edit.
 * Pressing it calls changeBankMobile, and the "bankCard/changeMobile" result, filtered by the
 * api's hash code, shows a toast and closes the screen on status 200 or warns otherwise.
 */
package com.aldenex.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.api.AccountApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.util.MyStringUtil;
import com.aldenex.vo.Result;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(R.layout.activity_change_bank_mobile)
public class ChangeBankMobileActivity extends MyBaseActivity implements TextWatcher {

    @ViewId
    EditText changeBankMobile_etBankNewMobile;
    @ViewId
    TextView changeBankMobile_tvFinish, title_name;

    private AccountApi accountApi;

    @Override
    protected void initView() {
        title_name.setText("修改预留手机号码");
        EventBus.getDefault().register(this);

        // Starts disabled and dimmed; afterTextChanged is the only place that enables it.
        changeBankMobile_tvFinish.setEnabled(false);
        changeBankMobile_tvFinish.setAlpha(0.2f);

        accountApi = new AccountApi(this);
        changeBankMobile_etBankNewMobile.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checked on every edit, so removing one digit from a valid number disables the button
        // again.
        if (!MyStringUtil.isMobile(changeBankMobile_etBankNewMobile.getText().toString())) {
            changeBankMobile_tvFinish.setEnabled(false);
            changeBankMobile_tvFinish.setAlpha(0.2f);
            return;
        }
        changeBankMobile_tvFinish.setEnabled(true);
        changeBankMobile_tvFinish.setAlpha(1f);
    }

    @Click(R.id.changeBankMobile_tvFinish)
    void jump(View v) {
        showLoading();
        // Sends the field's text as it is now; the enabled button implies it passed the mobile
        // check on the last edit.
        accountApi.changeBankMobile(changeBankMobile_etBankNewMobile.getText().toString());
    }

    @Subscriber(tag = "bankCard/changeMobile")
    private void handleBankMobile(Result result) {
        stopLoading();
        // Only results tagged with this activity's api hash code are handled, so responses for
        // other requesters do not close this screen.
        if (result.getTag() == accountApi.hashCode()) {
            if (result.getStatus() == 200) {
                showToast("修改成功");
                finish();
            } else warningUnknow(result, false, true);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Click
    void back(View v) {
        onBackPressed();
    }
}
