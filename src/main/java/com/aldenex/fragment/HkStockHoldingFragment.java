/*
 * Shows the Hong Kong holdings of the host activity's fund in a pull-to-refresh list. initView
 * registers on EventBus and sends the first request. Pulling down clears the list and requests
 * again with true. Pulling up requests with false only while fewer rows are shown than the
 * reported total. Each reply reaches the "position/list2" subscriber, which appends rows to the
 * shared holdingData list and ends the refresh animation. A "Hk_TRADE_BUY_HOLDING_NEED_REFRESH"
 * event only sets a flag, and the reload runs when the tab next becomes visible.
 */
package com.aldenex.fragment;

import android.widget.ListView;

import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.activity.HkTradeMainActivity;
import com.aldenex.adapter.StockHoldingAdapter;
import com.aldenex.api.HkStockApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.vo.Result;
import com.aldenex.vo.StockHolding;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 
* @Description: 港股交易中 持仓列表
*
 */
@LayoutId(value = R.layout.fragment_hk_stockholding)
public class HkStockHoldingFragment extends MyBaseFragment {
	/**
	 * Replies carry this instance's hashCode as their tag, which updateHoldingStocks compares
	 * against.
	 */
	private HkStockApi api;
	private List<StockHolding> holdingData;
	private StockHoldingAdapter adapter;
	@ViewId
	PullToRefreshListView hk_stockHolding_lvRefresh;
	/**
	 * Total row count from the last successful reply. It stays 0 until one arrives, so a pull-up
	 * before that only shows the "no more" toast.
	 */
	private int datasize;
	private boolean needRefresh;
	private HkTradeMainActivity mainActivity;
	
	@Override
	protected void initView() {
		api = new HkStockApi(getContext());
		// Registration lets the subscribers below receive replies. onDestroy undoes it.
		EventBus.getDefault().register(this);
		mainActivity = (HkTradeMainActivity) getActivity();
		api.getHoldingStocksHk(mainActivity.getFundId(), true, 200502);
		holdingData = new ArrayList<StockHolding>();
		adapter = new StockHoldingAdapter(holdingData, true);
		hk_stockHolding_lvRefresh.setAdapter(adapter);
		// 支持上下拉刷新
		hk_stockHolding_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		hk_stockHolding_lvRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The subscriber always appends, so the old rows must be cleared first or
						// the reloaded rows would follow them.
						if (!holdingData.isEmpty()) {
							holdingData.clear();
							adapter.notifyDataSetChanged();
						}
						api.getHoldingStocksHk(mainActivity.getFundId(), true, 200502);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载更多
						if (holdingData.size() < datasize) {
							// For example, with 20 of 45 rows loaded this asks for more; at 45 of
							// 45 the else branch runs instead.
							api.getHoldingStocksHk(mainActivity.getFundId(), false, 200502);
						} else {
							showToast("没有更多了");
							// No request is sent here, so no reply will stop the spinner; the
							// delayed onRefreshComplete closes it after one second.
							hk_stockHolding_lvRefresh.postDelayed(
									new Runnable() {
										@Override
										public void run() {
											hk_stockHolding_lvRefresh
													.onRefreshComplete();
										}
									}, 1000);
						}
					}
				});
	}

	/***
	 * 刷新持仓
	 */
	public void refreshHolding(){
		// Puts the list into the refreshing state, which in this library also runs the pull-down
		// listener and so reloads the list.
		hk_stockHolding_lvRefresh.setRefreshing();
	}
	
	/***
	 * 检查是否刷新
	 * 
	 * @param isVisibleToUser
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A pending refresh is used once and cleared, so later visibility changes do not reload
		// again until another event arrives.
		if (isVisibleToUser && needRefresh) {
			needRefresh = false;
			refreshHolding();
		}
	}

	@Subscriber(tag = "Hk_TRADE_BUY_HOLDING_NEED_REFRESH")
	private void refreshHolding(Boolean refresh) {
		// The refresh waits until the tab becomes visible, which resets needRefresh.
		needRefresh = refresh;
	}
	
	
	/***
	 * 持有股票
	 * 
	 * @param result
	 */
	@Subscriber(tag = "position/list2")
	public void updateHoldingStocks(Result<List<StockHolding>> result) {
		// Runs for every "position/list2" reply, including ones that fail the check below.
		stopLoading();
		// A reply is taken if it came from this api or carries the same flag value passed with
		// every request above.
		if (result.getTag() == api.hashCode()
				|| result.getFlag() == 200502l) {
			if (result.isSuccessed()) {
				if (result.getContent() != null) {
					List<StockHolding> content = result.getContent();
					// Replaced on each reply rather than summed, so it always reflects the
					// server's latest total.
					datasize = result.getTotalNum();
					holdingData.addAll(content);
					adapter.notifyDataSetChanged();
				}
			} else {
				if (!result.isSuccessed()) {
					warningUnknow(result, true, true);
				}
			}
			// The first load from initView starts no pull gesture, so completion is only called
			// when a refresh is actually showing.
			if (hk_stockHolding_lvRefresh.isRefreshing())
				hk_stockHolding_lvRefresh.onRefreshComplete();
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
