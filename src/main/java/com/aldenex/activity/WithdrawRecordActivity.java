/*
 * Shows withdrawal records in a pull-to-refresh list that loads pages through AccountApi and
 * receives results over EventBus. initView registers for events, sends the first request and wires
 * the pull gestures. handleRecords applies each "withdraw/list" result to the shared data list and
 * to the adapter that displays it. The cleanData flag, set just before a request, decides whether
 * the next result replaces or extends the list. datasize keeps the server's total so load-more
 * knows when to stop. The registration made in initView is undone in onDestroy.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.adapter.WithDrawRecordAdapter;
import com.aldenex.api.AccountApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.vo.Result;
import com.aldenex.vo.WithdrawRecord;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_withdraw_record)
public class WithdrawRecordActivity extends MyBaseActivity {
    @ViewId
    PullToRefreshListView withdraw_lvRefresh;

    @ViewId
    TextView title_name;
    private WithDrawRecordAdapter adapter;

    private AccountApi accountApi;

    private List<WithdrawRecord> data;
    /**
     * Read by handleRecords when a result arrives, so it must be set before the matching request
     * is sent.
     */
    private boolean cleanData;
    /**
     * Total record count reported by the last successful result; zero until one arrives.
     */
    private int datasize;

    @Override
    protected void initView() {
        // Registered before the first request so that its result event can reach handleRecords.
        EventBus.getDefault().register(this);
        accountApi = new AccountApi(this);
        showLoading();
        accountApi.getWithdrawRecords(true);
        title_name.setText("提现记录");
        data = new ArrayList<>();
        // Only pulling from the end of the list is enabled, which drives the load-more callback.
        withdraw_lvRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new WithDrawRecordAdapter(data);
        withdraw_lvRefresh.setAdapter(adapter);
        withdraw_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                cleanData = true;
                accountApi.getWithdrawRecords(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

                cleanData = false;
                // With 20 records loaded and a total of 20, no request is sent and the toast
                // "没有更多了!" (no more) shows. The indicator is closed 800 ms later, because no
                // result will arrive to close it.
                if (data.size() < datasize) {
                    accountApi.getWithdrawRecords(false);
                } else {
                    showToast("没有更多了!");
                    withdraw_lvRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            withdraw_lvRefresh.onRefreshComplete();
                        }
                    }, 800l);
                }

            }
        });
    }

    @Subscriber(tag = "withdraw/list")
    public void handleRecords(Result<List<WithdrawRecord>> result) {
        stopLoading();
        // Results whose tag differs from this activity's AccountApi instance are ignored.
        if (accountApi.hashCode() == result.getTag()) {
            if (result.isSuccessed()) {
                datasize = result.getTotalNum();
                // Pull-down and the 911 reload set cleanData. Pull-up and the first load append to the list.
                if (cleanData) {
                    data.clear();
                }
                if (result.getContent() != null) {
                    List<WithdrawRecord> list = result.getContent();
                    data.addAll(list);
                }

                adapter.notifyDataSetChanged();
                if (withdraw_lvRefresh.isRefreshing()) {
                    withdraw_lvRefresh.onRefreshComplete();
                }
            } else {
                warningUnknow(result, true, true);
                // Closed on failure too, otherwise the pull indicator keeps spinning.
                if (withdraw_lvRefresh.isRefreshing()) {
                    withdraw_lvRefresh.onRefreshComplete();
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the activity started with request code 911 returns RESULT_OK, the list reloads from
        // scratch with the loading view shown.
        if (requestCode == 911) {
            if (resultCode == RESULT_OK) {
                cleanData = true;
                showLoading();
                accountApi.getWithdrawRecords(true);
            }

        }
    }


    @Click
    void back(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
