/*
 * Shows a fund's order history in a pull-to-refresh list with paging. The fromType extra decides
 * whether each request goes to StockApi or HkStockApi, and the matching EventBus subscriber
 * accepts a reply only when its tag equals that API instance's hash. Pull-down and a
 * request-code-911 result set cleanData so the next reply replaces orderData; pull-up clears the
 * flag so the reply appends, and it stops asking once orderData holds datasize rows.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_stock_his_delegate)
public class StockHisDelegateActivity extends MyBaseActivity {
	@ViewId
	TextView title_name;
	@ViewId
	PullToRefreshListView dayDelegate_lvRefresh;
	private List<StockOrder> orderData;
	private StockDelegateAdapter adapter;
	private StockApi api;
	private HkStockApi hkApi;
	private Map<String, Serializable> map;
	private long fundId;
	private String fromType;// 区分是从哪跳过来

	private boolean cleanData;
	/**
	 * Server-reported total. Pull-up requests more only while orderData is smaller, for example
	 * with 20 of 45 loaded.
	 */
	private int datasize;

	@Override
	protected void initView() {
		title_name.setText("历史委托");
		EventBus.getDefault().register(this);
		fundId = getIntent().getLongExtra("fundId", 0);
		fromType = getIntent().getStringExtra("fromType");
		map = new HashMap<>();
		api = new StockApi(this);
		hkApi = new HkStockApi(this);
		// On the first load cleanData is still false, which does no harm while orderData is empty.
		showLoading();
		if ("A".equals(fromType)) {
			// The last three arguments are null here, whereas the deal-detail screen passes "T" as
			// the third.
			api.historyDelegates(fundId, true,null, null, null);
		} else if ("HK".equals(fromType)) {
			hkApi.historyDelegatesHk(fundId, true);
		}

		orderData = new ArrayList<>();
		adapter = new StockDelegateAdapter(orderData);
		dayDelegate_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		dayDelegate_lvRefresh.setAdapter(adapter);
		// 刷新监听
		dayDelegate_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				cleanData = true;
				if ("A".equals(fromType)) {
					api.historyDelegates(fundId, true,null, null, null);
				} else if ("HK".equals(fromType)) {
					hkApi.historyDelegatesHk(fundId, true);
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (orderData.size() < datasize) {
					cleanData = false;
					if ("A".equals(fromType)) {
						api.historyDelegates(fundId, false,null, null, null);
					} else if ("HK".equals(fromType)) {
						hkApi.historyDelegatesHk(fundId, false);
					}
				} else {
					showToast("没有更多了");
					dayDelegate_lvRefresh.postDelayed(new Runnable() {

						@Override
						public void run() {
							dayDelegate_lvRefresh.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});

	}

	/**
	 * 
	 * updateStockOrders:加载历史委托
	 * 
	 */
	@Subscriber(tag = "order/his2")
	public void updateStockOrders(Result<List<StockOrder>> result) {
		stopLoading();
		// StockDealDetailActivity also handles order/his2; the hash check keeps only replies to
		// this screen's StockApi.
		if (result.getTag() == api.hashCode()) {
			if (result.isSuccessed()) {
				datasize = result.getTotalNum();
				// 下拉刷新时清空数据
				if (cleanData) {
					orderData.clear();
				}
				if (result.getContent() != null) {
					List<StockOrder> content = result.getContent();
					orderData.addAll(content);
				}
				adapter.notifyDataSetChanged();
			} else {
				warningUnknow(result, true,true);
			}
			// The indicator is closed whether the request succeeded or not.
			if (dayDelegate_lvRefresh.isRefreshing()) {
				dayDelegate_lvRefresh.onRefreshComplete();
			}
		}
	}

	@Subscriber(tag = "hkOrder/his2")
	public void updateStockOrdersHk(Result<List<StockOrder>> result) {
		stopLoading();
		// HK replies arrive under hkOrder/his2 and must match this screen's HkStockApi.
		if (result.getTag() == hkApi.hashCode()) {
			if (result.isSuccessed()) {
				datasize = result.getTotalNum();
				// 下拉刷新时清空数据
				if (cleanData) {
					orderData.clear();
				}
				if (result.getContent() != null) {
					List<StockOrder> content = result.getContent();
					orderData.addAll(content);
				}
				adapter.notifyDataSetChanged();
			} else {
				warningUnknow(result,true,true);
			}
			if (dayDelegate_lvRefresh.isRefreshing()) {
				dayDelegate_lvRefresh.onRefreshComplete();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK return under request code 911 reloads the first page and replaces the list.
		if (resultCode == RESULT_OK && requestCode == 911) {
			cleanData = true;
			if ("A".equals(fromType)) {
				api.historyDelegates(fundId, true,null, null, null);
			} else if ("HK".equals(fromType)) {
				hkApi.historyDelegatesHk(fundId, true);
			}
		}
	}

	@Click
	void back(View v) {
		onBackPressed();
	}

	@Override
	public void onDestroy() {
		// Unregistering stops EventBus from delivering replies to a destroyed screen.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
