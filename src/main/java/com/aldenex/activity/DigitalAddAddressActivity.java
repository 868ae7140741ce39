/*
 * Form for entering a Bitcoin wallet name, address and code. The scan button opens ScanActivity,
 * and the scanned text is placed in the address field.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.view.CleanEditTextView;

@LayoutId(R.layout.activity_digital_add_address)
public class DigitalAddAddressActivity extends MyBaseActivity {

    @ViewId
    TextView title_name;
    @ViewId
    CleanEditTextView wallet_input_name;
    @ViewId
    CleanEditTextView wallet_input_address;
    @ViewId
    CleanEditTextView wallet_input_code;

    @Override
    protected void initView() {
        title_name.setText("添加比特币钱包地址");
    }

    @Click(ids = {R.id.back, R.id.wallet_add_address})
    private void onclickview(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.wallet_add_address:
                // Request code 1988 must match the check in onActivityResult.
                startActivityForResult(ScanActivity.class, 1988);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1988) {
            if (data != null) {
                String address = data.getStringExtra("result");
                wallet_input_address.setText(address);
                // Moves the cursor after the scanned text; the "result" extra must be non-null
                // because its length is read.
                wallet_input_address.setSelection(address.length());
            }
        }
    }
}
