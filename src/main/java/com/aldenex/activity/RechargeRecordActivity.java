/*
 * Paged list of recharge records with pull-down refresh and pull-up load-more. Each request goes
 * through AccountApi.getRechargeRecords, and the reply returns on the "pay/list" EventBus tag,
 * matched by the api's hashCode. The cleanData field, set before a request, tells handleRecords
 * whether to replace or append the list. datasize keeps the server's total so that pull-up can
 * tell whether more records exist. Tapping a record whose payCat is 2 and whose sta is not "1"
 * opens FastPayActivity with its amount and order number.
 */
package com.aldenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldenex.adapter.PayRecordAdapter;
import com.aldenex.api.AccountApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.util.CommUtil;
import com.aldenex.vo.PayRecord;
import com.aldenex.vo.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_recharge_record)
public class RechargeRecordActivity extends MyBaseActivity {

    @ViewId
    TextView title_name;
    @ViewId
    PullToRefreshListView rechargeRecord_lvRefresh;
    private List<PayRecord> data;
    private PayRecordAdapter adapter;
    /**
     * initView passes true for the first request but leaves this field false, so the first reply
     * appends into the still-empty list.
     */
    private boolean cleanData;
    private AccountApi accountApi;
    /**
     * Total record count from the last successful reply; load-more compares the loaded size
     * against it.
     */
    private int datasize;
    private Map<String, Serializable> intentMap;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        accountApi = new AccountApi(this);
        showLoading();
        accountApi.getRechargeRecords(true);
        title_name.setText("充值记录");
        data = new ArrayList<>();
        intentMap = new HashMap<>();
        rechargeRecord_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new PayRecordAdapter(data);
        rechargeRecord_lvRefresh.setAdapter(adapter);
        rechargeRecord_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                cleanData = true;
                accountApi.getRechargeRecords(cleanData);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With 20 records loaded and a total of 35, the next page is requested. Once the
                // sizes match, only a toast is shown and the refresh indicator closes after 800
                // ms.
                if (data.size() < datasize) {
                    cleanData = false;
                    accountApi.getRechargeRecords(cleanData);
                } else {
                    showToast("没有更多了!");
                    rechargeRecord_lvRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rechargeRecord_lvRefresh.onRefreshComplete();
                        }
                    }, 800);
                }
            }
        });

        rechargeRecord_lvRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CommUtil.notEmpty(data)) {
                    // The list position is offset by one, so the first record sits at position 1.
                    PayRecord payRecord = data.get(position - 1);
                    if (payRecord != null) {
                        int payCat = Integer.parseInt(payRecord.getPayCat());
                        // Only records with payCat 2 and a sta other than "1" open a screen; taps
                        // on other records do nothing.
                        if (payCat == 2 && !payRecord.getSta().equals("1")) {
                            // intentMap is reused across taps, and each tap overwrites the same
                            // two keys.
                            intentMap.put("money", payRecord.getMoney());
                            intentMap.put("orderNo", payRecord.getOrderNo());
                            startActivity(FastPayActivity.class, intentMap);
                        }
                    }
                }
            }
        });
    }

    @Subscriber(tag = "pay/list")
    public void handleRecords(Result<List<PayRecord>> result) {
        stopLoading();
        if (accountApi.hashCode() == result.getTag()) {
            if (result.isSuccessed()) {
                // datasize is updated on every successful reply, so a refresh also picks up a
                // changed total.
                datasize = result.getTotalNum();
                if (cleanData)
                    data.clear();
                if (result.getContent() != null) {
                    List<PayRecord> temp = result.getContent();
                    data.addAll(temp);
                }
                adapter.notifyDataSetChanged();
                // onRefreshComplete runs only when a pull started the request; the initial load
                // has no refresh in progress.
                if (rechargeRecord_lvRefresh.isRefreshing())
                    rechargeRecord_lvRefresh.onRefreshComplete();
            } else {
                warningUnknow(result, true, true);
                if (rechargeRecord_lvRefresh.isRefreshing())
                    rechargeRecord_lvRefresh.onRefreshComplete();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 911 reloads the list from the start, replacing the current records.
        if (resultCode == Activity.RESULT_OK && requestCode == 911) {
            cleanData = true;
            accountApi.getRechargeRecords(cleanData);
        }
    }

    @Click
    void back(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
