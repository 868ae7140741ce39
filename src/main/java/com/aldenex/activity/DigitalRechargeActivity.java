/*
 * Deposit screen with an address, two balance texts and a QR image. Neither initView nor choose
 * sets anything, so these views show what the layout holds. Back closes the screen, and the title
 * menu opens the deposit history.
 */
package com.aldenex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.util.SpecialDialogUtil;

@LayoutId(R.layout.activity_digital_recharge)
public class DigitalRechargeActivity extends MyBaseActivity implements SpecialDialogUtil.ItemChooseCallBack {

    @ViewId
    TextView title_name, digital_recharge_address, digital_recharge_canuseMoney, digital_recharge_lockMoney, title_code;
    @ViewId
    ImageView digital_recharge_ewm;

    @Override
    protected void initView() {
    }


    @Click(ids = {R.id.back, R.id.title_menu, R.id.digital_recharge_address, R.id.digital_recharge_canuseMoney, R.id.digital_recharge_lockMoney})
    private void onclickview(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.title_menu:
                // The title-bar menu opens the deposit history list.
                startActivity(DigitalRechargeRecordActivity.class);
                break;
        }
    }

    @Override
    public void choose(int action) {
    }
}
