/*
 * Lists today's orders for one fund. It pages through a pull-to-refresh list whose rows are held
 * in orderData. load picks the API from fromType and sends the request. The reply comes back on
 * the bus to the subscriber for that API's tag, which hands it to showOrders only when the
 * result's tag matches its own API instance. cleanData carries the kind of request, reload or next
 * page, from the request to its reply. datasize stores the total the server reports for the
 * pull-up limit.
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
import com.aldenex.adapter.StockDelegateAdapter;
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
 * Today's orders for one fund, from StockApi ("order/today") for "A" and HkStockApi
 * ("hkOrder/cur") for "HK". Any other fromType sends no request.
 */
@LayoutId(value = R.layout.activity_stock_today_delegate)
public class StockTodayDelegateActivity extends MyBaseActivity {
	@ViewId
	TextView title_name;
	@ViewId
	PullToRefreshListView todayDelegate_lvRefresh;
	private List<StockOrder> orderData;
	private StockDelegateAdapter adapter;
	private StockApi api;
	private HkStockApi hkApi;
	/**
	 * Defaults to 0 when the intent carries no fundId.
	 */
	private long fundId;
	private String fromType;// 区分是从哪跳过来

	/**
	 * Read in showOrders: true replaces the list with the reply, false appends; the initial load
	 * leaves it false on an empty list.
	 */
	private boolean cleanData;
	/**
	 * Total row count from the last successful reply, compared with orderData.size() to decide
	 * whether a pull-up may fetch more.
	 */
	private int datasize;

	@Override
	protected void initView() {
		title_name.setText("当日委托");
		EventBus.getDefault().register(this);
		fundId = getIntent().getLongExtra("fundId", 0);
		fromType = getIntent().getStringExtra("fromType");
		api = new StockApi(this);
		hkApi = new HkStockApi(this);
		orderData = new ArrayList<>();
		adapter = new StockDelegateAdapter(orderData);
		// Pull-down and pull-up are both enabled; each gesture takes its own path in the listener
		// below.
		todayDelegate_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		todayDelegate_lvRefresh.setAdapter(adapter);
		showLoading();
		load(true);
		// 刷新监听
		todayDelegate_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				cleanData = true;
				load(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// E.g. 10 rows of datasize 10: no request is sent and the toast shows; with
				// datasize 30 the next page is appended.
				if (orderData.size() < datasize) {
					cleanData = false;
					load(false);
				} else {
					showToast("没有更多了");
					// Without a request there is no reply to close the spinner, so it is closed
					// here after one second.
					todayDelegate_lvRefresh.postDelayed(new Runnable() {

						@Override
						public void run() {
							todayDelegate_lvRefresh.onRefreshComplete();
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
			api.dayDelegates(fundId, isRefresh);
		} else if ("HK".equals(fromType)) {
			hkApi.dayDelegatesHk(fundId, isRefresh);
		}
	}

	@Subscriber(tag = "order/today")
	public void updateStockOrders(Result<List<StockOrder>> result) {
		// The tag check ties the reply to this screen's own StockApi instance; results with
		// another tag are ignored.
		if (result.getTag() == api.hashCode()) {
			showOrders(result);
		}
	}

	@Subscriber(tag = "hkOrder/cur")
	public void updateStockOrdersHk(Result<List<StockOrder>> result) {
		if (result.getTag() == hkApi.hashCode()) {
			showOrders(result);
		}
	}

	private void showOrders(Result<List<StockOrder>> result) {
		// Called on both outcomes, so the loading indicator and any running refresh always end
		// when a reply arrives.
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
		if (todayDelegate_lvRefresh.isRefreshing()) {
			todayDelegate_lvRefresh.onRefreshComplete();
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
		// Unregistering here pairs with the register call in initView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
