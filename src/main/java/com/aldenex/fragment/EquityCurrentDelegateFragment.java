/*
 * Lists delegated orders fetched by api.currentDelegates for one trade id in a pull-to-refresh
 * list, lets the user cancel an order, and fetches deal details for a selected row. Requests go
 * out through EquityApi and replies come back as EventBus events; each list and cancel reply is
 * handled only when its tag equals this fragment's api hash. cleanData is set just before each
 * list request and tells updateOrders whether the reply replaces or extends the rows. setTradeId
 * uses api, so it only works after initView, and it stores the trade id that later pulls and
 * reloads reuse.
 */
package com.aldenex.fragment;

import android.view.View;
import android.widget.LinearLayout;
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

@LayoutId(value = R.layout.fragment_equity_currentdelegate)
public class EquityCurrentDelegateFragment extends MyBaseFragment implements EquityDealDetailAdapter.CurPositionCallback {
    private EquityDealDetailAdapter adapter;
    private List<EquityOrder> data;
    /**
     * Id of the order whose cancel was last sent; -1 means none, and a failed cancel resets it to
     * -1.
     */
    private long removeId = -1;
    @ViewId
    PullToRefreshListView currentDelegate_lvRefresh;
    private EquityApi api;
    @ViewId
    LinearLayout investCurrent_llBlank;
    private boolean haveMore;
    private boolean cleanData;
    /**
     * Total row count reported by the server; pull-up asks for more only while data holds fewer
     * rows than this.
     */
    private int datasize;
    /**
     * List position of the row whose details were last requested, sent back with the detail reply.
     */
    private int tempPosition;
    /**
     * Set by EQUITY_NEED_REFRESH events and acted on the next time the fragment becomes visible.
     */
    private boolean needRefresh;
    private int tradeId;

    @Override
    protected void initView() {
        // Registers the @Subscriber methods below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        api = new EquityApi(getContext());
        data = new ArrayList<>();
        currentDelegate_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter is built on data itself, so every clear or addAll on data shows after
        // notifyDataSetChanged.
        adapter = new EquityDealDetailAdapter(data, this, false);
        currentDelegate_lvRefresh.setAdapter(adapter);
        currentDelegate_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                cleanData = true;
                api.currentDelegates(tradeId,cleanData);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With datasize 25 and 20 rows loaded, the next page is requested; with 25 loaded,
                // the toast shows instead.
                if (data.size() < datasize) {
                    cleanData = false;
                    api.currentDelegates(tradeId,false);
                } else {
                    showToast("没有更多了");
                    // No request is sent on this branch, so no reply will close the pull
                    // indicator; it is closed by hand after 1000 ms.
                    currentDelegate_lvRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentDelegate_lvRefresh.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * The request uses the argument directly; the field is stored afterwards for pulls and
     * visibility reloads.
     */
    public void setTradeId(int tradeId) {
        showLoading();
        cleanData = true;
        api.currentDelegates(tradeId,true);
        this.tradeId = tradeId;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (adapter != null) {
                // Each time the page becomes visible, the adapter's selection state is cleared;
                // adapter is null until initView runs.
                adapter.temp.clear();
                adapter.temps = -1;
                adapter.notifyDataSetChanged();
            }

        }
        // A refresh asked for while this page was hidden runs once, on the next time it becomes
        // visible.
        if (isVisibleToUser && needRefresh) {
            showLoading();
            cleanData = true;
            api.currentDelegates(tradeId,true);
            needRefresh = false;
        }
    }

    @Subscriber(tag = "EQUITY_NEED_REFRESH")
    private void refreshData(boolean needRefreash) {
        needRefresh = needRefreash;
    }

    @Subscriber(tag = "EQUITY_CURRDELEGATE_CANCEL")
    private void cancelDelegate(EquityOrder orders) {
        // A second cancel event for the same order, such as a double tap, sends nothing while
        // removeId still holds its id.
        if (removeId != orders.getId()) {
            showMsgLoading("撤单中...");
            api.cancelDelegate(orders.getId());
            removeId = orders.getId();
        }
    }

    @Subscriber(tag = "tradeOrder/cur")
    public void updateOrders(Result<List<EquityOrder>> result) {
        // Other fragments may share these tags, so only replies carrying this fragment's api hash
        // are handled.
        if (result.getTag() == api.hashCode()) {
            stopLoading();
            if (result.isSuccessed()) {
                needRefresh = false;
                // Stored before the empty check, so an empty page still updates the total that
                // pull-up compares against.
                datasize = result.getTotalNum();
                if (CommUtil.notEmpty(result.getContent())) {
                    investCurrent_llBlank.setVisibility(View.GONE);
                    List<EquityOrder> currDelegates = result.getContent();
                    // cleanData true (pull-down, setTradeId, reload) replaces the rows; false
                    // (pull-up) appends the next page.
                    if (cleanData) {
                        data.clear();
                    }
                    data.addAll(currDelegates);
                    adapter.notifyDataSetChanged();
                    if (currentDelegate_lvRefresh.isRefreshing()) {
                        currentDelegate_lvRefresh.onRefreshComplete();
                    }
                } else {
                    // An empty page shows the blank view; a refresh also drops the old rows.
                    investCurrent_llBlank.setVisibility(View.VISIBLE);
                    if (cleanData) {
                        data.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (currentDelegate_lvRefresh.isRefreshing()) {
                        currentDelegate_lvRefresh.onRefreshComplete();
                    }
                }
            } else if (!result.isSuccessed()) {
                warningUnknow(result, true, true);
                if (currentDelegate_lvRefresh.isRefreshing()) {
                    currentDelegate_lvRefresh.onRefreshComplete();
                }
            }
        }
    }

    @Subscriber(tag = "tradeOrder/cancel")
    public void handleDelegateCancel(Result result) {
        // Same api-hash filter as the list reply.
        if (result.getTag() == api.hashCode()) {
            stopLoading();
            if (result.isSuccessed()) {
                // On success, the list reloads from scratch and EQUITY_NEED_REFRESH is posted, so
                // every subscriber, including both history fragments, reloads the next time it is
                // shown.
                showMsgLoading("撤单已提交,刷新中...");
                cleanData = true;
                api.currentDelegates(tradeId,true);
                EventBus.getDefault().post(true, "EQUITY_NEED_REFRESH");
            } else {
                // Clearing removeId lets the user retry cancelling the same order.
                removeId = -1;
                warningUnknow(result, true, true);
            }
        }
    }
    @Override
    public void onDestroy() {
        // Unregisters so the bus stops delivering events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setCurPosition(long tradeId, int position, boolean isSelected) {
        if (isSelected) {
            showLoading();
            api.getCurDetail(tradeId);
            tempPosition = position;
        }
    }
    @Subscriber(tag = "tradeOrder/detail")
    public void updateStockOrders(Result<List<EquityDealDetail>> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                if (result.getContent() != null) {
                    List<EquityDealDetail> detailList = result.getContent();
                    // Wraps the details with the stored row position under the keys position and
                    // orderlist for the PATH_GET_EQUITY_DEALDETAIL subscriber.
                    Map<String, Object> map = new HashMap<>();
                    map.put("position", tempPosition);
                    map.put("orderlist", detailList);
                    EventBus.getDefault().post(map, "PATH_GET_EQUITY_DEALDETAIL");
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }
}
