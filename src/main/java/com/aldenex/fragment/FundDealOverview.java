/*
 * Shows a fund's summarised trade records with paging through InvestApi.stockTradeOverPre.
 * initData and pull down set cleanData and ask for the first page, while pull up asks for the next
 * page while fewer than num rows are loaded. Replies come through EventBus to setStockTrades,
 * which uses cleanData to replace or extend the shared list and shows the blank view when the
 * total is zero.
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
import com.aldenex.adapter.StockOverDealAdapter;
import com.aldenex.api.InvestApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.vo.Result;
import com.aldenex.vo.StockOrderPre;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.fragment_dealover_history)

public class FundDealOverview extends MyBaseFragment {

	@ViewId
	PullToRefreshListView dealHistory_overlvContent;

	@ViewId
	LinearLayout dealHistory_overllBlank;
	/**
	 * Read when a reply arrives: true replaces the list, false appends. Each request path sets it
	 * just before asking.
	 */
	private boolean cleanData;
	private List<StockOrderPre> data;
	private StockOverDealAdapter adapter;
	private InvestApi api;
	private long fundId;
	private int num;

	@Override
	protected void initView() {
		EventBus.getDefault().register(this);
		data = new ArrayList<>();
		api = new InvestApi(getContext());
		dealHistory_overlvContent.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		adapter = new StockOverDealAdapter(data);
		dealHistory_overlvContent.setAdapter(adapter);
		dealHistory_overlvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				cleanData = true;
				if (api != null) {
					api.stockTradeOverPre(fundId, true);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				cleanData = false;
				// Example: 15 loaded of num 30 requests the next page; at 30 of 30 a no-more toast
				// shows and the refresh ends after one second.
				if (data.size() < num) {
					api.stockTradeOverPre(fundId, false);
				} else {
					showToast("没有更多了");
					dealHistory_overlvContent.postDelayed(new Runnable() {
						@Override
						public void run() {
							dealHistory_overlvContent.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});

	}

	public void initData(long fundId, boolean clean) {
		this.fundId = fundId;
		// Always requests the first page with cleanData true, so the reply replaces whatever is
		// listed.
		cleanData = true;
		showLoading();
		if (api != null) {
			api.stockTradeOverPre(fundId, true);
		}
	}

	@Subscriber(tag = "order/hisTotal")
	private void setStockTrades(Result<List<StockOrderPre>> result) {
		stopLoading();
		// Only replies tagged with this fragment's InvestApi hash are handled.
		if (result.getTag() == api.hashCode()) {
			if (result.isSuccessed()) {
				num = result.getTotalNum();
				// Clearing happens here, after a successful reply, so a failed reload keeps the
				// rows already shown.
				if (cleanData) {
					data.clear();
				}
				if (result.getContent() != null) {
					List<StockOrderPre> content = result.getContent();
					data.addAll(content);
				}
				adapter.notifyDataSetChanged();
				if (num == 0) {
					dealHistory_overllBlank.setVisibility(View.VISIBLE);
				} else {
					dealHistory_overllBlank.setVisibility(View.GONE);
				}
			} else {
				warningUnknow(result, true, true);
			}
			if (dealHistory_overlvContent.isRefreshing()) {
				dealHistory_overlvContent.onRefreshComplete();
			}
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
