/*
 * Lists the fund's Hong Kong orders from dayDelegatesHk in a pull-to-refresh list and lets the
 * user cancel one. Tapping a row either shows a toast for an order already being cancelled or
 * opens a confirm dialog. Confirming sends cancelDelegateHk with the selected order's id. Replies
 * come back through EventBus subscribers that keep only results tagged with this api's hashCode.
 * "hkOrder/cur" appends rows. "hkOrder/cancel" reports the outcome, reloads the list after a
 * second and posts "Hk_TRADE_BUY_HOLDING_NEED_REFRESH". Paging works as in the holdings list,
 * using datasize.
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
import com.aldenex.activity.HkTradeMainActivity;
import com.aldenex.adapter.StockDelegateAdapter;
import com.aldenex.api.HkStockApi;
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
 * 
 * @Description: 股票交易中 撤单例表
 * 
 */
@LayoutId(value = R.layout.fragment_hk_stockrevoke)
public class HkStockRevokeFragment extends MyBaseFragment {
	private HkStockApi api;
	private List<StockOrder> orderData;
	private StockDelegateAdapter adapter;
	@ViewId
	PullToRefreshListView hk_stockRevoke_lvRefresh;

	private String startTime;
	private String endTime;
	private int datasize;
	private boolean needRefresh;
	private HkTradeMainActivity mainActivity;
	/**
	 * Read once in initView, so every later request reuses this value even if the activity's fund
	 * changes.
	 */
	private long fundId;
	/**
	 * Kept in a field so the dialog callback cancels the row tapped last.
	 */
	private StockOrder selectedOrder;

	@Override
	protected void initView() {
		api = new HkStockApi(getContext());
		EventBus.getDefault().register(this);
		mainActivity = (HkTradeMainActivity) getActivity();
		// The host must be an HkTradeMainActivity, or the cast throws.
		fundId = mainActivity.getFundId();
		startTime = DateUtil2.formatStartTime((Date) null);
		endTime = DateUtil2.formatEndTime(null);
		api.dayDelegatesHk(fundId, true);
		hk_stockRevoke_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		orderData = new ArrayList<StockOrder>();
		adapter = new StockDelegateAdapter(orderData);
		hk_stockRevoke_lvRefresh.setAdapter(adapter);
		hk_stockRevoke_lvRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The subscriber only appends, so clearing first keeps the reloaded rows
						// from following the old ones.
						if (!orderData.isEmpty()) {
							orderData.clear();
							adapter.notifyDataSetChanged();
						}
						api.dayDelegatesHk(fundId, true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载更多
						if (orderData.size() < datasize) {
							// For example, 20 of 45 orders shown asks for more; at 45 of 45 the
							// toast shows instead.
							api.dayDelegatesHk(fundId, false);
						} else {
							showToast("没有更多了");
							// No request goes out, so the delayed call is what stops the pull-up
							// spinner.
							hk_stockRevoke_lvRefresh.postDelayed(
									new Runnable() {
										@Override
										public void run() {
											hk_stockRevoke_lvRefresh
													.onRefreshComplete();
										}
									}, 1000);
						}
					}
				});
		hk_stockRevoke_lvRefresh
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 此处必须减1，由于加了表头索引项就被挤出一行
						selectedOrder = orderData.get(position - 1);
						// An order already marked as cancelled gets only a toast, and no second
						// cancel request is sent.
						if (selectedOrder.isCancel()) {
							showToast("您的撤单已提交申请");
						} else {
							StringBuilder sb = new StringBuilder("证券代码：");
							sb.append(selectedOrder.getCode());
							sb.append("\n证券名称：");
							sb.append(selectedOrder.getName());
							sb.append(selectedOrder.isBuy() ? "\n买入" : "\n卖出");
							sb.append("价格：");
							sb.append(selectedOrder.getPrice());
							sb.append("\n交易数量：");
							sb.append(selectedOrder.getNum());
							sb.append("股");
							// The first button ("取消") does nothing in its callback. The second
							// ("撤单") sends the cancel.
							showDialog("撤单确认", sb.toString(), "取消", "撤单",
									new DialogActionListener() {
										@Override
										public void onFirst() {
										}

										@Override
										public void onSecond() {
											// The loading indicator is stopped in
											// handleDelegateCancel when the matching reply
											// arrives.
											showLoading();
											api.cancelDelegateHk(selectedOrder.getId());
										}
									});
						}
					}
				});
	}

	public void refreshHolding() {
		// Enters the refreshing state, which runs the pull-down handler: clear the rows and
		// request again with true.
		hk_stockRevoke_lvRefresh.setRefreshing();
	}

	/***
	 * 检查是否刷新
	 * 
	 * @param isVisibleToUser
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Clears the flag before refreshing, so one event yields one reload.
		if (isVisibleToUser && needRefresh) {
			needRefresh = false;
			refreshHolding();
		}
	}

	@Subscriber(tag = "Hk_TRADE_BUY_HOLDING_NEED_REFRESH")
	private void refreshHolding(Boolean refresh) {
		// This fragment also posts this tag after a successful cancel, so the flag gets set here
		// as well as in the holdings list.
		needRefresh = refresh;
	}

	/***
	 * 更新当日委托单
	 * 
	 * @param result
	 */
	@Subscriber(tag = "hkOrder/cur")
	public void updateStockOrders(Result<List<StockOrder>> result) {
		// Unlike the holdings list, stopLoading runs only for replies from this api.
		if (result.getTag() == api.hashCode()) {
			stopLoading();
			if (result.isSuccessed()) {
				if (result.getContent() != null) {
					List<StockOrder> content = result.getContent();
					datasize = result.getTotalNum();
					orderData.addAll(content);
					adapter.notifyDataSetChanged();
				}
			} else {
				warningUnknow(result, true, true);
			}
			if (hk_stockRevoke_lvRefresh.isRefreshing())
				hk_stockRevoke_lvRefresh.onRefreshComplete();
		}
	}

	/***
	 * 处理撤单
	 * 
	 * @param result
	 */
	@Subscriber(tag = "hkOrder/cancel")
	public void handleDelegateCancel(Result result) {
		if (result.getTag() == api.hashCode()) {
			stopLoading();
			if (result.isSuccessed()) {
				showToast("撤单已提交！");
				// One second after the success toast, the list reloads through the pull-down path,
				// so the cancelled order's new state is fetched.
				hk_stockRevoke_lvRefresh.postDelayed(new Runnable() {
					@Override
					public void run() {
						hk_stockRevoke_lvRefresh.setRefreshing();
					}
				}, 1000);
				// Marks every subscriber of this tag, including the holdings list, to reload when
				// it next becomes visible.
				EventBus.getDefault().post(true,
						"Hk_TRADE_BUY_HOLDING_NEED_REFRESH");
			} else {
				warningUnknow(result, true, true);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering stops replies from reaching a destroyed fragment whose views are gone.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
