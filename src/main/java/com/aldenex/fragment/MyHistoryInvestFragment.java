/*
 * Lists the user's past investments with pull-to-refresh paging, fed by replies on the event bus.
 * initView registers for events and starts the first load when the user is logged in. Pull-down
 * reloads from the start and also asks for summary and overview; pull-up fetches the next page
 * while fewer rows are held than the reported total. cleanData is set before a request and read by
 * eventHistoryInvests to choose between replacing and appending. A status-change event triggers a
 * full reload.
 */
package com.aldenex.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.adapter.MyHistoryInvestAdapter;
import com.aldenex.api.InvestApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.vo.InvestRecord;
import com.aldenex.vo.Result;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的历史投资
 */
@LayoutId(value = R.layout.fragment_myhistory_invest)
public class MyHistoryInvestFragment extends MyBaseFragment {
    private List<InvestRecord> data;
    private MyHistoryInvestAdapter adapter;
    /**
     * True when the pending reply should replace the rows, false when it should append.
     */
    private boolean cleanData;

    @ViewId
    PullToRefreshListView myHistoryInvest_plv;
    private InvestApi investApi;
    /**
     * Total reported by the last successful reply; it is 0 until then, so a pull-up before any
     * reply shows the no-more toast.
     */
    private int num = 0;
    private String sortBy = "investDate";

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        data = new ArrayList<>();
        adapter = new MyHistoryInvestAdapter(data);
        investApi = new InvestApi(getContext());
        if (checkLogin()) {
            investApi.getAllHistoryInvests(sortBy, true);
        }
        myHistoryInvest_plv.setMode(PullToRefreshBase.Mode.BOTH);
        myHistoryInvest_plv.setAdapter(adapter);
        myHistoryInvest_plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                cleanData = true;
                investApi.investSummary();
                investApi.investOverview();
                investApi.getAllHistoryInvests(sortBy, cleanData);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: num 40 with 20 rows loads the next page; with 40 rows it toasts and
                // closes the indicator after one second, since no reply will close it.
                if (data.size() < num) {
                    cleanData = false;
                    investApi.getAllHistoryInvests(sortBy, false);
                } else {
                    showToast("没有更多了");
                    myHistoryInvest_plv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            myHistoryInvest_plv.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });

        myHistoryInvest_plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Unlike the first load, this shows the loading indicator and forces cleanData, so the reply
     * replaces the existing rows.
     */
    @Subscriber(tag = "NOTIFY_INVEST_STATUS_CHANGE")
    private void setCurrentInvests(boolean i) {
        cleanData = true;
        showLoading();
        investApi.getAllHistoryInvests(sortBy, true);
    }

    @Subscriber(tag = "invest/myHis")
    private void eventHistoryInvests(Result<List<InvestRecord>> result) {
        // Called before the tag check, so any reply on this tag hides the indicator.
        stopLoading();
        // Only the tag is compared here, against this fragment's InvestApi hashCode; no request
        // constant is checked.
        if (investApi.hashCode() == result.getTag()) {
            if (result.isSuccessed()) {
                num = result.getTotalNum();
                if (cleanData) {
                    data.clear();
                }
                List<InvestRecord> historyInvests = result.getContent();
                if (historyInvests != null) {
                    // 取出已知的所有投资
                    List<InvestRecord> temp = result.getContent();
                    data.addAll(temp);
                }
                adapter.notifyDataSetChanged();
                // Ends the pull indicator if a pull gesture started this load.
                if (myHistoryInvest_plv.isRefreshing()) {
                    myHistoryInvest_plv.onRefreshComplete();
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops event delivery to this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
