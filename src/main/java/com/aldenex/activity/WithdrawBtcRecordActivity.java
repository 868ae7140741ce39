/*
 * Shows the transfer-out record screen. It sets the title and attaches a
 * DigitalRechargeRecordAdapter, passed true as its second argument, to the pull-to-refresh list.
 * That adapter holds the datas list created here, which this class never adds to, so it starts
 * empty.
 */
package com.aldenex.activity;

import android.view.View;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldenex.adapter.DigitalRechargeRecordAdapter;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.vo.DigitalRecharge;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout and view bindings come from the annotations.
 */
@LayoutId(value = R.layout.activity_withdraw_btc_record)
public class WithdrawBtcRecordActivity extends MyBaseActivity{
    @ViewId
    TextView title_name;
    @ViewId
    PullToRefreshListView digital_withdraw_record_list;
    private List<DigitalRecharge> datas;

    @Override
    protected void initView() {
        title_name.setText("转出记录");

        datas = new ArrayList<>();
        DigitalRechargeRecordAdapter adapter = new DigitalRechargeRecordAdapter(datas, true);
        digital_withdraw_record_list.setAdapter(adapter);
    }

    /**
     * The title bar back button behaves the same as the system back action.
     */
    @Click
    public void back(View v){
        onBackPressed();
    }
}
