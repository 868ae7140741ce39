/*
 * Shows deposit records in a pull-to-refresh list. The adapter is bound to datas, which starts
 * empty, so entries appear only once that list is filled and the adapter is notified.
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

@LayoutId(R.layout.activity_digital_recharge_record)
public class DigitalRechargeRecordActivity extends MyBaseActivity {

    @ViewId
    TextView title_name;
    @ViewId
    PullToRefreshListView digital_recharge_record_list;
    private List<DigitalRecharge> datas;

    @Override
    protected void initView() {
        title_name.setText("转入记录");
        datas = new ArrayList<>();
        DigitalRechargeRecordAdapter recordAdapter = new DigitalRechargeRecordAdapter(datas, false);
        digital_recharge_record_list.setAdapter(recordAdapter);
    }


    @Click
    public void back(View view) {
        // Closes the screen through the normal back handling.
        onBackPressed();
    }
}
