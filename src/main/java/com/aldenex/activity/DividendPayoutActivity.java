/*
 * Lists dividend payouts for one fund, taking its id from the "fundId" extra (0 if absent) and
 * paging through StockApi.getPayOuts. Pulling down reloads from the start and replaces the list.
 * Pulling up asks for more only while fewer items are loaded than the server's total. Replies come
 * on the empty tag and are accepted only from this screen's stockApi.
 */
package com.aldenex.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldenex.adapter.PayOutAdapter;
import com.aldenex.api.StockApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.vo.PayOut;
import com.aldenex.vo.Result;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(R.layout.activity_dividend_payout)
public class DividendPayoutActivity extends MyBaseActivity {

    @ViewId
    PullToRefreshListView payout_ptr;
    @ViewId
    TextView title_name;
    private PayOutAdapter payOutAdapter;
    private List<PayOut> datas;
    private long fundId;
    private StockApi stockApi;
    private int datasize;
    private boolean cleanData;

    @Override
    protected void initView() {
        title_name.setText("分红派息");
        EventBus.getDefault().register(this);
        fundId = getIntent().getLongExtra("fundId", 0);
        datas = new ArrayList<>();
        stockApi = new StockApi(this);
        showLoading();
        // The first load passes true with cleanData false; the list is empty, so appending gives
        // the same result.
        stockApi.getPayOuts(fundId, true);
        payOutAdapter = new PayOutAdapter(datas);
        payout_ptr.setAdapter(payOutAdapter);
        payout_ptr.setMode(PullToRefreshBase.Mode.BOTH);
        payout_ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // cleanData is set before the request so that the reply replaces the list instead
                // of appending to it.
                cleanData = true;
                stockApi.getPayOuts(fundId, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                cleanData = false;
                // datasize is the total from the last reply; for example 20 of 35 loaded requests
                // more, while 35 of 35 only closes the refresh after 500 ms without a request.
                if (datas.size() < datasize) {
                    stockApi.getPayOuts(fundId, false);
                } else
                    payout_ptr.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            payout_ptr.onRefreshComplete();
                        }
                    }, 500);
            }
        });
    }

    @Subscriber(tag = "")
    public void getStockOrders(Result<List<PayOut>> result) {
        stopLoading();
        // stopLoading runs even for replies that belong to another StockApi instance.
        if (result.getTag() != stockApi.hashCode()) return;
        if (result.isSuccessed()) {
            datasize = result.getTotalNum();
            if (cleanData) datas.clear();
            if (result.getContent() != null) {
                List<PayOut> list = result.getContent();
                datas.addAll(list);
            }
            payOutAdapter.notifyDataSetChanged();
        } else {
            warningUnknow(result, true ,true);
        }
        // The first load is not started by a pull, so the refresh indicator is closed only when
        // one is running.
        if (payout_ptr.isRefreshing())
            payout_ptr.onRefreshComplete();
    }

    @Click
    void back(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops replies from reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
