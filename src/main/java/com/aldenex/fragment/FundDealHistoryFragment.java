/*
 * Lists a fund's trade history, sortable by column header, with pull-up paging through
 * InvestApi.stockTrade. initData, called by the owner with a fund id, clears the list and requests
 * the first page. Replies arrive through EventBus at setStockTrades, which appends them and
 * toggles the blank view from the reported total. Header taps clear the list, set sortby and
 * orderby and reload. Pull-up reuses that sort to fetch the next page while fewer than num rows
 * are loaded.
 */
package com.aldenex.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.adapter.DealHistoryAdapter;
import com.aldenex.api.InvestApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.vo.Result;
import com.aldenex.vo.StockOrder;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.fragment_deal_history)

public class FundDealHistoryFragment extends MyBaseFragment {

	@ViewId
	PullToRefreshListView dealHistory_lvContent;

	@ViewId
	LinearLayout dealHistory_llBlank;
	
	@ViewId
	TextView tvTip;
	
	private List<StockOrder> data;

	private DealHistoryAdapter adapter;

	private InvestApi api;

	private CheckedTextView ctvSelected;

	private String sortby;

	private boolean orderby;

	/**
	 * Fund whose trades are shown; set by initData and used by every later request.
	 */
	private long fundId;

	
	/**
	 * Total trade count from the last successful reply; it sets both paging and the blank view.
	 */
	private int num;

	@Override
	protected void initView() {
		EventBus.getDefault().register(this);
		data=new ArrayList<>();
		api=new InvestApi(getContext());
		dealHistory_lvContent.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		adapter=new DealHistoryAdapter(data);
		dealHistory_lvContent.setAdapter(adapter);
		dealHistory_lvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: 20 of num 50 loaded asks for the next page with the same sort. Once all
				// are loaded, the toast shows and the refresh ends one second later.
				if(data.size()<num){
					api.stockTrade(fundId, false, sortby, orderby);
				}else{
					showToast("没有更多了");
					dealHistory_lvContent.postDelayed(new Runnable() {
						@Override
						public void run() {
							dealHistory_lvContent.onRefreshComplete();
						}
					},1000);
				}
			}
		});
	}
	

	public void initData(long fundId) {
		this.fundId = fundId;
		// The list and api are checked for null so a call made before initView does not fail; no
		// request is sent until the api exists.
		if (data != null && !data.isEmpty()) {
			data.clear();
			adapter.notifyDataSetChanged();
		}
		sortby=null;
		showLoading();
		if (api != null) {
			api.stockTrade(fundId, true, sortby, orderby);
		}
	}

	@Subscriber(tag="order/his")
	private void setStockTrades(Result<List<StockOrder>> result){
		stopLoading();
		// Replies started by other InvestApi instances carry a different tag and are skipped.
		if(result.getTag()==api.hashCode()){
			if(result.isSuccessed()){
				num = result.getTotalNum();
				// A null content still updates num and the blank view, so a zero total shows the
				// blank layout even with nothing to add.
				if(result.getContent()!=null){
					List<StockOrder> content = result.getContent();
					data.addAll(content);
				}
				adapter.notifyDataSetChanged();
				if(num==0){
					dealHistory_llBlank.setVisibility(View.VISIBLE);
				}else{
					dealHistory_llBlank.setVisibility(View.GONE);
				}
			}else{
				warningUnknow(result, true, true);
			}
			if(dealHistory_lvContent.isRefreshing()){
				dealHistory_lvContent.onRefreshComplete();
			}
		}
	}


	@Click({ R.id.dealHistory_ctvSort, R.id.dealHistory_ctvMoney, R.id.dealHistory_ctvTime,
			R.id.dealHistory_ctvCount, R.id.dealHistory_ctvPrice })
	void sortByClick(View view) {
		ViewGroup group = (ViewGroup) view;
		View child = group.getChildAt(0);
		// A different header chosen earlier is reset to checked and disabled. The tapped one is
		// enabled and toggled, and its checked state becomes orderby, so repeat taps alternate the
		// direction.
		if (ctvSelected != null && ctvSelected != child) {
			ctvSelected.setChecked(true);
			ctvSelected.setEnabled(false);
		}
		ctvSelected = (CheckedTextView) child;
		ctvSelected.setEnabled(true);
		ctvSelected.setChecked(!ctvSelected.isChecked());
		// Emptied first because the response handler only appends.
		if (!data.isEmpty()) {
			data.clear();
			adapter.notifyDataSetChanged();
		}
		switch (ctvSelected.getId()) {
		case R.id.dealHistory_ctvSort:
			sortby="cat";
			break;
		case R.id.dealHistory_ctvMoney:
			sortby="totalTradePrice";
			break;
		case R.id.dealHistory_ctvTime:
			sortby="doneTime";
			break;
		case R.id.dealHistory_ctvCount:
			sortby="tradeNum";
			break;
		case R.id.dealHistory_ctvPrice:
			sortby="price";
			break;
		}
		orderby = ctvSelected.isChecked();
		// When not logged in, only a toast is shown; the already cleared list stays empty.
		if (checkLogin()) {
			showLoading();
			api.stockTrade(fundId, true, sortby, orderby);
		} else {
			showToast("请先登录");
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
