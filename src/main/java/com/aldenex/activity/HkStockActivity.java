/*
 * Shows a stock trading screen titled for Hong Kong stocks when the launch intent's boolean "type"
 * extra is true, and for US stocks when it is false or absent.
 */
package com.aldenex.activity;

import android.view.View;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.base.MyBaseActivity;

@LayoutId(value = R.layout.activity_hk_stock)
public class HkStockActivity extends MyBaseActivity {

    @ViewId
    TextView title_name;

    @Override
    protected void initView() {
        boolean type = getIntent().getBooleanExtra("type", false);
        if (type) {
            title_name.setText("港股交易");
        } else{
            title_name.setText("美股交易");
        }
    }

    @Click
    void back(View view) {
        onBackPressed();
    }
}
