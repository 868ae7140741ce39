/*
 * Lists the fund's stock holdings in a pull-to-refresh list, loading pages through StockApi and
 * receiving them as "position/list2" EventBus events. A pull-down sets cleanData so the next reply
 * replaces the list. A pull-up appends a page while fewer rows are held than the server total. A
 * holdings-refresh event only sets needRefresh, and the reload runs the next time the fragment
 * becomes visible to the user.
 */
package com.aldenex.fragment;

import android.widget.ListView;

import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.activity.TradeMainActivity;
import com.aldenex.adapter.StockHoldingAdapter;
import com.aldenex.api.StockApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.vo.Result;
import com.aldenex.vo.StockHolding;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(R.layout.fragment_stockholding)
public class StockHoldingFragment extends MyBaseFragment {
	
	@ViewId PullToRefreshListView stockHolding_lvRefresh;
	private List<StockHolding> holdingData;
	private StockHoldingAdapter adapter;
	private StockApi api;
	private TradeMainActivity mainActivity;
	private boolean cleanData;
	private int datasize;
	private boolean needRefresh;

	@Override
	protected void initView() {
		api = new StockApi(getContext());
		EventBus.getDefault().register(this);
		mainActivity = (TradeMainActivity) getActivity();
		// cleanData is still false here, so the first reply is appended to the empty list; the
		// same 200502 is passed in every request and accepted as a flag by updateHoldingStocks.
		api.getHoldingStocks(mainActivity.getFundId(), true, 200502);
		holdingData = new ArrayList<StockHolding>();
		adapter = new StockHoldingAdapter(holdingData, true);
		stockHolding_lvRefresh.setAdapter(adapter);
		stockHolding_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		
		stockHolding_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				cleanData = true;
				api.getHoldingStocks(mainActivity.getFundId(), cleanData, 200502);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: server total 45 with 20 rows held sends a request for the next page; at
				// 45 held it toasts instead.
				if (holdingData.size() < datasize) {
					cleanData = false;
					api.getHoldingStocks(mainActivity.getFundId(), cleanData, 200502);
				} else {
					showToast("没有更多了");
					stockHolding_lvRefresh.postDelayed(new Runnable() {
						@Override
						public void run() {
							stockHolding_lvRefresh.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});
		
	}

	public void refreshHolding() {
		// Puts the list into its refreshing state; the reload itself goes through the listener set
		// in initView.
		stockHolding_lvRefresh.setRefreshing();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The flag is cleared first, so one event triggers at most one refresh.
		if (isVisibleToUser && needRefresh) {
			needRefresh = false;
			refreshHolding();
		}
	}

	@Subscriber(tag = "TRADE_BUY_HOLDING_NEED_REFRESH")
	private void refreshHolding(Boolean need) {
		// Stores true or false as sent; a false event cancels a pending refresh.
		needRefresh = need;
	}


	@Subscriber(tag = "position/list2")  //获取持仓股票
	public void updateHoldingStocks(Result<List<StockHolding>> result) {
		stopLoading();
		// Accepts replies from this api, and also any reply flagged 200502 whatever its tag.
		if(result.getTag() == api.hashCode() || result.getFlag() == 200502L) {
			if (result.isSuccessed()) {
				datasize = result.getTotalNum();

				// On a successful pull-down the list is emptied even if the content is null, so an
				// empty reply empties the list.
				if (cleanData) {
					holdingData.clear();
				}
				if (result.getContent() != null) {
					List<StockHolding> data = result.getContent();
					holdingData.addAll(data);
				}
				adapter.notifyDataSetChanged();
			} else {
				if (!result.isSuccessed()) {
					warningUnknow(result, true, true);
				}
			}
			// The pull is ended after both success and failure.
			if (stockHolding_lvRefresh.isRefreshing()) {
				stockHolding_lvRefresh.onRefreshComplete();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
