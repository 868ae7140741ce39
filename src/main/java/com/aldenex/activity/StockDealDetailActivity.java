/*
 * Lists a fund's orders in a pull-to-refresh list and loads per-order deal details on demand. The
 * fromType extra picks StockApi ("A") or HkStockApi ("HK") for every list request, and replies
 * come back as EventBus events that are accepted only when their tag equals the hash of the API
 * instance that sent them. Pull-down and a request-code-911 result reload the first page with
 * cleanData set so the reply replaces the list, while pull-up asks for the next page until the
 * list holds datasize rows. When the adapter reports a row, that order's deal details are fetched
 * and re-posted on EventBus together with the row position.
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
import com.aldenex.adapter.StockDealDetailAdapter;
import com.aldenex.api.HkStockApi;
import com.aldenex.api.StockApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.vo.Result;
import com.aldenex.vo.StockDealDetail;
import com.aldenex.vo.StockOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 成交明细
 * 
 */
@LayoutId(value = R.layout.activity_stock_deal_detail)
public class StockDealDetailActivity extends MyBaseActivity implements StockDealDetailAdapter.PositionCallback {
	@ViewId
	PullToRefreshListView dealDetail_lvRefresh;
	@ViewId
	TextView title_name;
	private List<StockOrder> data;
	private StockDealDetailAdapter adapter;
	private StockApi api;
	private HkStockApi hkApi;
	/**
	 * Total row count reported by the last successful page. Example: with 45 in total and 20
	 * loaded, pull-up requests another page; at 45 loaded it only shows a toast.
	 */
	private int datasize;
	/**
	 * Set by whichever path sends the request and read by the reply handler: true replaces the
	 * list, false appends to it.
	 */
	private boolean cleanData;

	private long fundId;
	private Map<String, Serializable> map;
	private String fromType;
	/**
	 * Row of the last order whose details were requested; it is sent back with the details so the
	 * receiver knows which row they belong to.
	 */
	private int tempposition;

	@Override
	protected void initView() {
		title_name.setText("成交明细");
		EventBus.getDefault().register(this);
		fromType = getIntent().getStringExtra("fromType");

		fundId = getIntent().getLongExtra("fundId", 0);
		map = new HashMap<>();

		api = new StockApi(this);
		hkApi = new HkStockApi(this);
		data = new ArrayList<>();
		adapter = new StockDealDetailAdapter(data, this, this);
		dealDetail_lvRefresh.setAdapter(adapter);
		showLoading();
		// With any fromType other than A or HK, no request is sent here or on refresh.
		if ("A".equals(fromType)) {
			api.historyDelegates(fundId, true, "T", null, null);
		} else if ("HK".equals(fromType)) {
			hkApi.getDealDetailHk(fundId, true);
		}

		dealDetail_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		dealDetail_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				cleanData = true;
				if ("A".equals(fromType)) {
					api.historyDelegates(fundId, true, "T", null, null);
				} else if ("HK".equals(fromType)) {
					hkApi.getDealDetailHk(fundId, true);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (data.size() < datasize) {
					cleanData = false;
					if ("A".equals(fromType)) {
						api.historyDelegates(fundId, false, "T", null, null);
					} else if ("HK".equals(fromType)) {
						hkApi.getDealDetailHk(fundId, false);
					}
				} else {
					// Nothing is requested in this branch, so the refresh indicator is closed by
					// hand after one second.
					showToast("没有更多了");
					dealDetail_lvRefresh.postDelayed(new Runnable() {

						@Override
						public void run() {
							dealDetail_lvRefresh.onRefreshComplete();
						}
					}, 1000);
				}

			}
		});
	}

	/**
	 * 加载成交明细
	 */
	@Subscriber(tag = "order/detail")
	public void updateStockOrders(Result<List<StockDealDetail>> result) {
		stopLoading();
		// Only details fetched through this screen's StockApi are handled.
		if (result.getTag() == api.hashCode()) {
			if (result.isSuccessed()) {
				if (result.getContent() != null) {
					List<StockDealDetail> content = result.getContent();
					// This local map shadows the field of the same name and carries the row
					// position plus the detail list to subscribers of PATH_GET_STOCKDEALDETAIL.
					Map<String, Object> map = new HashMap<>();
					map.put("position", tempposition);
					map.put("orderlist", content);
					EventBus.getDefault().post(map, "PATH_GET_STOCKDEALDETAIL");
				}
			} else {
				warningUnknow(result, true, true);
			}
		}

	}

	/**
	 * 
	 * getStockOrders:加载成交记录<br>
	 * 
	 * @param result
	 *            vo<result<list<StockOrder>>
	 */
	@Subscriber(tag = "order/his2")
	public void getStockOrders(Result<List<StockOrder>> result) {
		stopLoading();
		// StockHisDelegateActivity also subscribes to order/his2; the hash check keeps only
		// replies to this screen's StockApi.
		if (result.getTag() == api.hashCode()) {
			if (result.isSuccessed()) {
				datasize = result.getTotalNum();
				//下拉刷新时清空数据
				if (cleanData) {
					// cleanData is true only after a pull-down or result 911, so pull-up results are appended.
					data.clear();
				}
				if (result.getContent() != null) {
					List<StockOrder> content = result.getContent();
					data.addAll(content);
				}
				adapter.notifyDataSetChanged();
			} else {
				warningUnknow(result,true,true);
			}
			// The refresh indicator is closed on success and failure alike.
			if (dealDetail_lvRefresh.isRefreshing()) {
				dealDetail_lvRefresh.onRefreshComplete();
			}
		}
	}

	@Subscriber(tag = "hkOrder/his")
	public void updateStockOrdersHk(Result<List<StockOrder>> result) {
		stopLoading();
		if (result.getTag() == hkApi.hashCode()) {
			if (result.isSuccessed()) {
				datasize = result.getTotalNum();
				//下拉刷新时清空数据
				if (cleanData) {
					data.clear();
				}
				if (result.getContent() != null) {
					List<StockOrder> content = result.getContent();
					data.addAll(content);
				}
				adapter.notifyDataSetChanged();
			} else {
				warningUnknow(result,true,true);
			}
			if (dealDetail_lvRefresh.isRefreshing()) {
				dealDetail_lvRefresh.onRefreshComplete();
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
				api.historyDelegates(fundId, true, "T", null, null);
			} else if ("HK".equals(fromType)) {
				hkApi.getDealDetailHk(fundId, true);
			}
		}
	}

	@Click
	void back(View v) {
		onBackPressed();
	}

	@Override
	public void onDestroy() {

		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * adapter回调：加载指定委托的成交明细
	 */
	@Override
	public void setCurPosition(long orderId, int position, boolean flag) {
		// Only a true flag triggers a request; the row is kept in tempposition so
		// updateStockOrders can attach it to the reply.
		if (flag) {
			showLoading();
			api.getDealDetail(fundId, orderId);
			tempposition = position;
		}

	}
}
