/*
 * Shows the current fund's open stock orders in a pull-to-refresh list and lets the user cancel
 * one. initView wires the list and requests the first page through StockApi. Results come back as
 * EventBus events tagged "order/cur" and "order/cancel", and each handler acts only on responses
 * whose tag equals this fragment's api hash. The fields cleanData and datasize are shared between
 * the refresh listener and updateStockOrders: they decide whether a response replaces or extends
 * orderData and whether more pages remain. A successful cancel schedules a reload and broadcasts a
 * refresh flag, which this fragment also consumes the next time it becomes visible.
 */
package com.aldenex.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.activity.TradeMainActivity;
import com.aldenex.adapter.StockDelegateAdapter;
import com.aldenex.api.StockApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.dialoglib.interfaces.DialogActionListener;
import com.aldenex.util.DateUtil2;
import com.aldenex.vo.Result;
import com.aldenex.vo.StockOrder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 撤单 Fragment
 */
@LayoutId(value = R.layout.fragment_stockrevoke)
public class StockRevokeFragment extends MyBaseFragment {
    private static final String TAG = StockRevokeFragment.class.getSimpleName();
    @ViewId
    PullToRefreshListView stockRevoke_lvRefresh;
    @ViewId
    LinearLayout removeOrder_llBlank;
    /**
     * Responses carry this instance's hashCode as their tag, and the handlers below compare
     * against it to ignore results from other StockApi instances.
     */
    private StockApi api;
    // 基金ID
    private long fundId;
    // 当前交易的主Activity
    private TradeMainActivity mainActivity;
    // 开始时间
    private String startTime;
    // 结束时间
    private String endTime;
    // 用于刷新列表的 adapter
    private StockDelegateAdapter adapter;
    // 清除原有数据
    private boolean cleanData;
    // 列表总数
    private int datasize;
    // 委托数据
    private List<StockOrder> orderData;
    // 用户选择的委托
    private StockOrder selectedOrder;
    /**
     * Set by the TRADE_BUY_HOLDING_NEED_REFRESH event and consumed in setUserVisibleHint, so the
     * reload waits until the page is shown.
     */
    private boolean needRefresh;

    @Override
    protected void initView() {
        // The fragment registers on the bus before the first request so the "order/cur" response
        // can be delivered to it; onDestroy undoes the registration.
        api = new StockApi(getContext());
        // 注册事件
        EventBus.getDefault().register(this);
        // 股票交易主Activity
        mainActivity = (TradeMainActivity) getActivity();
        // 获取基金id
        fundId = mainActivity.getFundId();
        startTime = DateUtil2.getStartTime((Date) null);
        endTime = DateUtil2.getEndTime(null);
        // 获取当前委托数据
        api.currentDelegates(fundId, true);
        // BOTH enables pull-down, which reloads from the first page, and pull-up, which loads the
        // next page.
        stockRevoke_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        // orderData is the adapter's backing list, so it is changed in place and never reassigned.
        // The first response fills it even though cleanData starts false, because the list is
        // still empty.
        orderData = new ArrayList<>();
        adapter = new StockDelegateAdapter(orderData);
        stockRevoke_lvRefresh.setAdapter(adapter);
        stockRevoke_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                cleanData = true;
                api.currentDelegates(fundId, cleanData);

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // More pages exist only while fewer rows are loaded than the server's total. With
                // datasize 25 and 20 rows loaded, another page is requested; with all 25 loaded,
                // the user gets a toast instead.
                if (orderData.size() < datasize) {
                    cleanData = false;
                    api.currentDelegates(fundId, cleanData);
                } else {
                    showToast("没有更多了");
                    // No request is made in this branch, so no response will end the refresh; the
                    // footer is closed here one second later.
                    stockRevoke_lvRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stockRevoke_lvRefresh.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
        stockRevoke_lvRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header row in position, so position 1 maps
                // to orderData index 0.
                selectedOrder = orderData.get(position - 1);
                // Orders already flagged as cancelling only get a toast, so a second cancel
                // request is never sent for them.
                if (selectedOrder.isCancel()) {
                    showToast("您的撤单已提交申请");
                } else {
                    StringBuilder buffer = new StringBuilder("证券代码：");
                    buffer.append(selectedOrder.getCode());
                    buffer.append("\n证券名称：").append(selectedOrder.getName());
                    buffer.append(selectedOrder.isBuy() ? "\n买入" : "\n卖出").append("价格：").append(selectedOrder.getPrice());
                    // Shows the untraded remainder: an order of 500 with 200 filled displays 300股.
                    buffer.append("\n交易数量：").append(selectedOrder.getNum() - selectedOrder.getTradeNum()).append("股");
                    showDialog("撤单确认", buffer.toString(), "取消", "撤单", new DialogActionListener() {

                        @Override
                        public void onFirst() {

                        }

                        @Override
                        public void onSecond() {
                            // handleDelegateCancel dismisses this indicator through stopLoading
                            // when the "order/cancel" response arrives.
                            showLoading();
                            api.cancelDelegate(selectedOrder.getId());
                        }
                    });
                }
            }
        });
    }

    /**
     * Puts the list into the same refreshing state that a pull gesture enters, at the caller's
     * request.
     */
    public void refreshHolding() {
        stockRevoke_lvRefresh.setRefreshing();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads from the first page only when the page becomes visible with a pending flag. The
        // flag is cleared first, so later visibility changes don't reload again.
        if (isVisibleToUser && needRefresh) {
            needRefresh = false;
            cleanData = true;
            api.currentDelegates(fundId, true);
        }
    }

    /**
     * Also receives the event this fragment posts after its own successful cancel, so the page
     * reloads again when it is next shown.
     */
    @Subscriber(tag = "TRADE_BUY_HOLDING_NEED_REFRESH")
    private void isrefreshHolding(Boolean refresh) {
        needRefresh = refresh;
    }

    @Subscriber(tag = "order/cur")
    public void updateStockOrders(Result<List<StockOrder>> result) {
        if (result.getTag() == api.hashCode()) {
            stopLoading();
            if (result.isSuccessed()) {
                // datasize is the server's total count, not the page size, and pull-up compares it
                // with orderData.size().
                datasize = result.getTotalNum();
                // A true cleanData replaces the list (pull-down, visibility reload, after a
                // cancel); false appends the next page.
                if (cleanData)
                    orderData.clear();
                if (result.getContent() != null) {
                    List<StockOrder> list = result.getContent();
                    orderData.addAll(list);
                }
                adapter.notifyDataSetChanged();
                // The blank view follows the total: 0 shows it, any positive total hides it, and a
                // negative total leaves it unchanged.
                if (datasize == 0)
                    removeOrder_llBlank.setVisibility(View.VISIBLE);
                else if (datasize > 0) {
                    removeOrder_llBlank.setVisibility(View.GONE);
                }
            } else {
                warningUnknow(result, true, true);
            }
            // The initial load from initView starts without a pull, so completion is signalled
            // only while the list is actually refreshing.
            if (stockRevoke_lvRefresh.isRefreshing())
                stockRevoke_lvRefresh.onRefreshComplete();
        }
    }

    @Subscriber(tag = "order/cancel")
    public void handleDelegateCancel(Result result) {
        if (result.getTag() == api.hashCode()) {
            stopLoading();
            if (result.isSuccessed()) {
                showMsgLoading("撤单已提交,刷新中...");
                // The reload starts one second after success, from the first page, with the
                // message shown meanwhile.
                stockRevoke_lvRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 撤单成功后刷新委托列表
                        cleanData = true;
                        api.currentDelegates(fundId, true);
                    }
                }, 1000);
                // Goes to every subscriber of this tag, including this fragment's own
                // isrefreshHolding.
                EventBus.getDefault().post(true, "TRADE_BUY_HOLDING_NEED_REFRESH");
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initView so the bus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
