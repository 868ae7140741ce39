/*
 * Lists delegated orders fetched by api.historyDelegates for one trade id in a pull-to-refresh
 * list, and fetches deal details when a row is selected. Requests go out through EquityApi and
 * replies come back as EventBus events, handled only when their tag equals this fragment's api
 * hash. cleanData, set before each list request, decides whether a reply replaces or extends the
 * rows. setTradeId uses api, so it must follow initView, and it stores the trade id used by later
 * pulls and reloads.
 */
package com.aldenex.fragment;

import android.widget.ListView;

import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.adapter.EquityDealDetailAdapter;
import com.aldenex.api.EquityApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.util.CommUtil;
import com.aldenex.vo.EquityDealDetail;
import com.aldenex.vo.EquityOrder;
import com.aldenex.vo.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.fragment_equity_historydelegate)
public class EquityHistoryDelegateFragment extends MyBaseFragment implements EquityDealDetailAdapter.CurPositionCallback {

    private EquityDealDetailAdapter adapter;
    private List<EquityOrder> data;
    @ViewId
    PullToRefreshListView historyDelagate_lvRefresh;
    private EquityApi api;
    /**
     * Server total of rows; pull-up requests more only while data is shorter.
     */
    private int datasize;
    private boolean cleanData;
    /**
     * Set by EQUITY_NEED_REFRESH events and consumed when the page next becomes visible.
     */
    private boolean needRefresh;
    /**
     * Row position kept from setCurPosition and sent back with its detail reply.
     */
    private int tempposition;
    private int tradeId;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        api = new EquityApi(getContext());
        data = new ArrayList<>();
        historyDelagate_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter wraps data itself, so clearing or appending to data shows after
        // notifyDataSetChanged.
        adapter = new EquityDealDetailAdapter(data, this, true);
        historyDelagate_lvRefresh.setAdapter(adapter);
        historyDelagate_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                cleanData = true;
                api.historyDelegates(tradeId, cleanData);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // With datasize 30 and 30 rows loaded, no request goes out; the toast shows, and
                // the indicator is closed by hand after 1000 ms.
                if (data.size() < datasize) {
                    cleanData = false;
                    api.historyDelegates(tradeId, cleanData);
                } else {
                    showToast("没有更多了");
                    historyDelagate_lvRefresh.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            historyDelagate_lvRefresh.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * The request uses the argument; the field is stored afterwards for pulls and reloads.
     */
    public void setTradeId(int tradeId) {
        showLoading();
        cleanData = true;
        api.historyDelegates(tradeId, true);

        this.tradeId = tradeId;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the adapter's selection state is cleared; adapter is
        // null until initView runs.
        if (isVisibleToUser) {
            if (adapter != null) {
                adapter.temp.clear();
                adapter.temps = -1;
                adapter.notifyDataSetChanged();
            }

        }
        // A refresh asked for while the page was hidden runs once, on the next time it becomes
        // visible.
        if (isVisibleToUser && needRefresh) {
            showLoading();
            cleanData = true;
            api.historyDelegates(tradeId, true);
            needRefresh = false;
        }
    }

    @Subscriber(tag = "EQUITY_NEED_REFRESH")
    private void refreshData(boolean needRefreash) {
        needRefresh = needRefreash;
    }

    @Subscriber(tag = "tradeOrder/his")
    public void updateOrders(Result<List<EquityOrder>> result) {
        stopLoading();
        // Replies from other EquityApi instances are ignored.
        if (result.getTag() == api.hashCode()) {
            List<EquityOrder> orders = result.getContent();
            // A successful empty page leaves the rows and datasize as they were; only a failure
            // warns.
            if (result.isSuccessed() && CommUtil.notEmpty(orders)) {
                datasize = result.getTotalNum();
                if (cleanData) {
                    data.clear();
                }
                data.addAll(orders);
                // Every load drops the row selection, so a row picked before a refresh does not
                // stay marked on new data.
                adapter.temp.clear();
                adapter.temps = -1;
                adapter.notifyDataSetChanged();
            } else if (!result.isSuccessed()) {
                warningUnknow(result, true, true);
            }

            // Closes the pull indicator whatever the reply was.
            if (historyDelagate_lvRefresh.isRefreshing()) {
                historyDelagate_lvRefresh.onRefreshComplete();
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void setCurPosition(long tradeId, int position, boolean isSelected) {
        if (isSelected) {
            showLoading();
            api.getHisDetail(tradeId, 111212);
            tempposition = position;
        }
    }

    @Subscriber(tag = "tradeOrder/hisDetail")
    public void updateStockOrders(Result<List<EquityDealDetail>> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            // The history deal fragment also handles tradeOrder/hisDetail with its own flag; only
            // replies sent with this fragment's flag are handled here.
            if (result.getFlag() == 111212) {
                if (result.isSuccessed()) {
                    if (result.getContent() != null) {
                        List<EquityDealDetail> detailList = result.getContent();
                        Map<String, Object> params = new HashMap<>();
                        params.put("position", tempposition);
                        params.put("orderlist", detailList);
                        // Posts on the same tag and with the same position and orderlist keys as
                        // the current-delegate fragment's detail reply.
                        EventBus.getDefault().post(params, "PATH_GET_EQUITY_DEALDETAIL");
                    }
                } else {
                    warningUnknow(result, true, true);
                }
            }
        }
    }
}
