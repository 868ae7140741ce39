/*
 * Lists deal records fetched by api.dealQuery2 for one trade id in a pull-to-refresh list, and
 * fetches deal details for a selected row. Requests go out through EquityApi and replies arrive as
 * EventBus events, handled only when their tag equals this fragment's api hash. cleanData decides
 * whether a reply replaces or extends the rows. The first non-empty load also selects row 0 and
 * fetches its details itself, so details show without a tap. setTradeId uses api and so must
 * follow initView.
 */
package com.aldenex.fragment;

import android.widget.ListView;

import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.adapter.EquityDetailAdapter;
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

@LayoutId(value = R.layout.fragment_equity_historydeal)
public class EquityHistoryDealFragment extends MyBaseFragment implements EquityDetailAdapter.CurPositionCallback {

    private EquityDetailAdapter adapter;
    private List<EquityOrder> data;
    @ViewId
    PullToRefreshListView historyDeal_lvRefresh;
    private EquityApi api;

    /**
     * Server total of rows; pull-up loads more only while data is shorter than this.
     */
    private int datasize;
    private boolean cleanData;
    private boolean needRefresh;
    /**
     * Row position sent back with the detail reply; it stays 0 until a row is tapped.
     */
    private int tempPosition;
    private int tradeId;

    /**
     * True until the first successful non-empty load, which auto-selects row 0.
     */
    private boolean isFirst = true;

    @Override
    protected void initView() {
        data = new ArrayList<>();
        EventBus.getDefault().register(this);
        api = new EquityApi(getContext());
        historyDeal_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new EquityDetailAdapter(data, this);
        historyDeal_lvRefresh.setAdapter(adapter);
        historyDeal_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                cleanData = true;
                api.dealQuery2(tradeId, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once all rows are loaded, only a toast shows, and the indicator is closed by
                // hand after 1000 ms because no reply will come.
                if (data.size() < datasize) {
                    cleanData = false;
                    api.dealQuery2(tradeId, false);
                } else {
                    showToast("没有更多了");
                    historyDeal_lvRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            historyDeal_lvRefresh.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A refresh asked for by EQUITY_NEED_REFRESH while hidden runs once, on the next time the
        // page becomes visible.
        if (isVisibleToUser && needRefresh) {
            showLoading();
            cleanData = true;
            api.dealQuery2(tradeId,true);
            needRefresh = false;
        }
    }

    /**
     * The request uses the argument; the field is stored afterwards for later pulls and reloads.
     */
    public void setTradeId(int tradeId) {
        showLoading();
        cleanData = true;
        api.dealQuery2(tradeId, true);
        this.tradeId = tradeId;
    }

    @Subscriber(tag = "EQUITY_NEED_REFRESH")
    private void refreshData(boolean needRefreash) {
        needRefresh = needRefreash;
    }

    @Subscriber(tag = "tradeOrder/success2")
    public void updateOrders(Result<List<EquityOrder>> result) {
        stopLoading();
        // Replies from other EquityApi instances are ignored.
        if (result.getTag() == api.hashCode()) {
            List<EquityOrder> orders = result.getContent();
            // A successful but empty page leaves the rows and datasize unchanged; only a failure
            // shows a warning.
            if (result.isSuccessed() && CommUtil.notEmpty(orders)) {
                datasize = result.getTotalNum();

                if (cleanData) {
                    data.clear();
                }
                data.addAll(orders);
                // Row 0 is marked selected in the adapter, and its details are fetched with the
                // same flag the detail handler checks; tempPosition is still 0 here, so the reply
                // is posted for row 0.
                if (isFirst) {
                    if (!data.isEmpty()) {
                        adapter.temp.add(0);
                        adapter.temps = 0;
                        api.getHisDetail(data.get(0).getId(), 1112121);

                    }
                    isFirst = false;
                } else {
                    // Later loads drop the selection, so a row picked before a refresh does not
                    // stay marked on new data.
                    adapter.temp.clear();
                    adapter.temps = -1;
                }
                adapter.notifyDataSetChanged();

            } else if (!result.isSuccessed()) {
                warningUnknow(result, true, true);
            }
            // Closes the pull indicator after success, empty and failed replies alike.
            if (historyDeal_lvRefresh.isRefreshing()) {
                historyDeal_lvRefresh.onRefreshComplete();
            }
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void setCurPosition(long tradeId, int tempPosition, boolean isSelected) {
        if (isSelected) {
            showLoading();
            api.getHisDetail(tradeId, 1112121);
            this.tempPosition = tempPosition;
        }
    }

    @Subscriber(tag = "tradeOrder/hisDetail")
    public void updateStockOrders(Result<List<EquityDealDetail>> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            // The history delegate fragment also handles tradeOrder/hisDetail; only replies to
            // requests sent with this flag are handled here.
            if (result.getFlag() == 1112121) {
                if (result.isSuccessed()) {
                    if (result.getContent() != null) {
                        List<EquityDealDetail> detailList = result.getContent();
                        // Posts the row position and its details under position and orderlist on
                        // PATH_GET_EQUITY_DETAIL.
                        Map<String, Object> map = new HashMap<>();
                        map.put("position", tempPosition);
                        map.put("orderlist", detailList);
                        EventBus.getDefault().post(map, "PATH_GET_EQUITY_DETAIL");
                    }
                } else {
                    warningUnknow(result, true, true);
                }
            }
        }
    }
}
