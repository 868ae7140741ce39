/*
 * Runs a withdrawal form, with every click handled by one id-based switch. The handler can go
 * back, open the withdrawal record screen, or open an address picker under request code 3312. When
 * the address picker returns, onActivityResult fills the address field with the chosen address.
 * The withdraw button checks the fields in a fixed order: address, amount, a positive amount,
 * password, then code. A toast appears only for the first check that fails.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.SpecialDialogUtil;
import com.aldenex.view.CleanEditTextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@LayoutId(value = R.layout.activity_with_draw_btc)
public class WithDrawBtcActivity extends MyBaseActivity implements SpecialDialogUtil.ItemChooseCallBack {
    private Map<String, Serializable> intentMap;
    @ViewId
    TextView title_name;
    @ViewId
    TextView digital_withdraw_canuseMoney;
    @ViewId
    TextView digital_withdraw_lockMoney;
    @ViewId
    CleanEditTextView withdraw_address;
    @ViewId
    CleanEditTextView withdraw_num;
    @ViewId
    CleanEditTextView withdraw_password;
    @ViewId
    CleanEditTextView withdraw_code;
    @ViewId
    TextView digital_get_code;
    @ViewId
    TextView digital_withdraw_fee;

    @Override
    protected void initView() {
        intentMap = new HashMap<>();
        title_name.setText("转出");
    }

    @Click(ids = {R.id.back,R.id.digital_get_code,R.id.digital_withdraw,R.id.title_menu,R.id.digital_withdraw_money,R.id.withdraw_address_icon})
    private void onclickview(View view){
        switch (view.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.title_menu:
                startActivity(WithdrawBtcRecordActivity.class);
                break;
            case R.id.withdraw_address_icon://选择地址，结果见 onActivityResult
                // 3312 must match the request code checked in onActivityResult, or the picked
                // address is ignored.
                startActivityForResult(ChooseDigtalAddressActivity.class, 3312);
                break;

            case R.id.digital_withdraw://转出前校验输入
                String address=withdraw_address.getText().toString();
                String num=withdraw_num.getText().toString();
                String password=withdraw_password.getText().toString();
                String code=withdraw_code.getText().toString();
                // The else-if chain means only the first failing field is reported, even when
                // several are blank.
                if (MyStringUtil.isBlank(address)){
                    showToast("钱包地址不能为空");
                }else if (MyStringUtil.isBlank(num)){
                    showToast("转出数量不能为空");
                }else if (parseAmount(num)<=0){
                    showToast("转出数量必须大于0");
                }else if (MyStringUtil.isBlank(password)){
                    showToast("请输入提现密码");
                }else if (MyStringUtil.isBlank(code)){
                    showToast("请输入验证码");
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void choose(int index) {

    }

    /**
     * Float.parseFloat trims surrounding whitespace and accepts exponent forms, so " 2 " gives 2.0
     * and "1e3" gives 1000.0.
     */
    private float parseAmount(String num) {
        try {
            return Float.parseFloat(num);
        } catch (NumberFormatException e) {
            // Returning 0 here makes the caller treat bad text the same as a zero amount.
            return 0;
        }
    }


    //拿到选择的地址
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checking data for null first avoids reading extras from an absent result, for example
        // when the picker is cancelled.
        if (resultCode == RESULT_OK&&requestCode==3312&&data!=null) {
            String address = data.getStringExtra("address");
            withdraw_address.setText(address);
            // Puts the caret after the last character, so a 34-character address leaves it at
            // index 34.
            withdraw_address.setSelection(address.length());
        }
    }
}
