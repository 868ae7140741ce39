/*
 * Shows today's deals for one fund in a pull-to-refresh list. The fund id and fromType come from
 * the intent, and load sends a page request through the matching API. The reply arrives later as
 * an EventBus event, which showOrders merges into orderData. cleanData is set before a request and
 * read when its reply lands, deciding between replacing and appending. datasize keeps the server's
 * total so pull-up knows when to stop. The bus registration made in initView is undone in
 * onDestroy.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldenex.adapter.StockDealAdapter;
import com.aldenex.api.HkStockApi;
import com.aldenex.api.StockApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.vo.Result;
import com.aldenex.vo.StockOrder;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Today's deals for one fund, from StockApi ("order/deal") for "A" and HkStockApi
 * ("hkOrder/deal") for "HK". Any other fromType sends no request.
 */
@LayoutId(value = R.layout.activity_stock_today_deal)
public class StockTodayDealActivity extends MyBaseActivity {
	@ViewId
	TextView title_name;
	@ViewId
	PullToRefreshListView todayDeal_lvRefresh;
	private List<StockOrder> orderData;
	private StockDealAdapter adapter;
	private StockApi api;
	private HkStockApi hkApi;
	/**
	 * 0 when the intent has no fundId.
	 */
	private long fundId;
	private String fromType;// 区分是从哪跳过来

	/**
	 * The first load in initView leaves this false; that is harmless because the list starts
	 * empty.
	 */
	private boolean cleanData;
	/**
	 * Server total from the last successful reply; while it is still 0, a pull-up finds no more
	 * rows and only shows the toast.
	 */
	private int datasize;

	@Override
	protected void initView() {
		title_name.setText("当日成交");
		EventBus.getDefault().register(this);
		fundId = getIntent().getLongExtra("fundId", 0);
		fromType = getIntent().getStringExtra("fromType");
		api = new StockApi(this);
		hkApi = new HkStockApi(this);
		orderData = new ArrayList<>();
		adapter = new StockDealAdapter(orderData);
		// BOTH enables pull-down, which reloads page one, and pull-up, which fetches the next
		// page.
		todayDeal_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		todayDeal_lvRefresh.setAdapter(adapter);
		showLoading();
		load(true);
		// 刷新监听
		todayDeal_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				cleanData = true;
				load(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// E.g. 20 rows shown of datasize 45: the next page is requested and appended; at
				// 45 of 45 the toast shows instead.
				if (orderData.size() < datasize) {
					cleanData = false;
					load(false);
				} else {
					showToast("没有更多了");
					// No request was sent, so no reply will end the refresh; this delayed call
					// closes the spinner after one second.
					todayDeal_lvRefresh.postDelayed(new Runnable() {

						@Override
						public void run() {
							todayDeal_lvRefresh.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});
	}

	/**
	 * true loads the first page, false the next one.
	 */
	private void load(boolean isRefresh) {
		if ("A".equals(fromType)) {
			api.todayDeal(fundId, isRefresh);
		} else if ("HK".equals(fromType)) {
			hkApi.todayDealHk(fundId, isRefresh);
		}
	}

	@Subscriber(tag = "order/deal")
	public void updateStockOrders(Result<List<StockOrder>> result) {
		// Only results whose tag equals this screen's StockApi hashCode are taken, so other
		// replies under the same bus tag are skipped.
		if (result.getTag() == api.hashCode()) {
			showOrders(result);
		}
	}

	@Subscriber(tag = "hkOrder/deal")
	public void updateStockOrdersHk(Result<List<StockOrder>> result) {
		if (result.getTag() == hkApi.hashCode()) {
			showOrders(result);
		}
	}

	private void showOrders(Result<List<StockOrder>> result) {
		// Runs for success and failure alike, so the loading view ends and an active refresh
		// spinner is closed either way.
		stopLoading();
		if (result.isSuccessed()) {
			datasize = result.getTotalNum();
			// 下拉刷新时清空数据
			if (cleanData) {
				orderData.clear();
			}
			if (result.getContent() != null) {
				orderData.addAll(result.getContent());
			}
			adapter.notifyDataSetChanged();
		} else {
			warningUnknow(result, true, true);
		}
		if (todayDeal_lvRefresh.isRefreshing()) {
			todayDeal_lvRefresh.onRefreshComplete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 911 is the login screen; reload once logged in.
		if (resultCode == RESULT_OK && requestCode == 911) {
			cleanData = true;
			load(true);
		}
	}

	@Click
	void back(View v) {
		onBackPressed();
	}

	@Override
	public void onDestroy() {
		// Unregistering stops the bus from delivering replies to this activity after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
