/*
 * Fixed screen that sets a title over its layout's text on personal bank account categories and
 * closes when the back view is tapped.
 */
package com.aldenex.activity;

import android.view.View;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.base.MyBaseActivity;

@LayoutId(value = R.layout.activity_bank_explain)
public class BankExplainActivity extends MyBaseActivity {
    @ViewId
    TextView title_name;//标题
    @Override
    protected void initView() {
        title_name.setText("个人银行账户分类说明");

    }

    @Click({R.id.back})
    void jump(View view) {
        // Only the back view is bound here, so the switch has a single case.
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }
}
