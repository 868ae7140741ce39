/*
 * Shows the outcome of a bank-card binding from the boolean extra isSucceed, treating a missing
 * extra as failure. On success it shows the card number stored in UserInfo; on failure it toasts
 * the erro extra and hides the card label. The button then either calls AppUtil.finishAllExcept
 * with MainActivity and opens AccountSafetyActivity, or reopens BindBankCardActivity for another
 * attempt.
 */
package com.aldenex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.cc.util.AppUtil;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.UserInfo;

import org.simple.eventbus.EventBus;

@LayoutId(value = R.layout.activity_bind_bank_card_result)
public class BindBankCardResultActivity extends MyBaseActivity {


    @ViewId
    ImageView bind_bank_result_img;
    @ViewId
    TextView title_name, bind_bank_result_text, bind_bank_result_cardText, bind_bank_result_cardId, bind_bank_result_btnEnsure;

    private boolean isSucceed;
    private UserInfo userInfo;

    @Override
    protected void initView() {
        isSucceed = getIntent().getBooleanExtra("isSucceed", false);
        String erro = getIntent().getStringExtra("erro");
        if (isSucceed) {
            title_name.setText("绑定成功");
        } else {
            title_name.setText("绑定失败");
        }

        userInfo = UserInfo.getInstance();
        if (isSucceed) {
            bind_bank_result_img.setImageResource(R.mipmap.bindbanksucceed);
            bind_bank_result_text.setText("恭喜,绑定成功!");
            bind_bank_result_cardText.setText("当前绑定银行卡");
            // Concatenating with an empty string turns the stored value into text, so a null card
            // shows as "null".
            bind_bank_result_cardId.setText(userInfo.getUserBankCard() + "");
            bind_bank_result_btnEnsure.setText("完成");

        } else {
            bind_bank_result_img.setImageResource(R.mipmap.bindbankfail);
            bind_bank_result_text.setText("抱歉,绑定失败!");
            showToast(erro);
            bind_bank_result_cardText.setVisibility(View.GONE);
            bind_bank_result_cardId.setText("请输入真实有效的信息");
            bind_bank_result_btnEnsure.setText("重新绑定");
        }
    }

    @Click({R.id.bind_bank_result_btnEnsure})
    void jump(View v) {
        switch (v.getId()) {
            case R.id.bind_bank_result_btnEnsure:
                if (isSucceed) {
                    AppUtil.finishAllExcept(MainActivity.class);
                    startActivity(AccountSafetyActivity.class);
                    finish();
                } else {
                    // Started with no userName or password extras, so the form skips its
                    // auto-login path.
                    startActivity(BindBankCardActivity.class);
                    finish();
                }
                break;
        }
    }

    @Click
    void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after super.onBackPressed, so listeners on BAND_BANK_CHANGE are told whenever
        // this screen is left by back.
        EventBus.getDefault().post(true, "BAND_BANK_CHANGE");
    }
}
