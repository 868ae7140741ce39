/*
 * Lists a fund's current positions, sortable by column header, with pull-up paging. The owner
 * calls initData with a fund id to request the first page; FundApi answers through EventBus at
 * setPositions, which only appends to the shared list. Clearing therefore happens before each
 * request, in initData and sortByClick, not in the response handler. The column and direction
 * chosen in sortByClick stay in sortby and orderby and are reused by pull-up paging.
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
import com.aldenex.adapter.CurrentPositionAdapter;
import com.aldenex.api.FundApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.vo.Position;
import com.aldenex.vo.Result;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.fragment_current_position)

public class FundCurrentPositionFragment extends MyBaseFragment {

	@ViewId
	PullToRefreshListView currentPosition_lvContent;
	@ViewId
	LinearLayout currentPosition_llBlank;
	@ViewId
	TextView currentPosition_tvTip;

	private List<Position> data;

	private CurrentPositionAdapter adapter;

	private FundApi fundApi;

	/**
	 * Column header currently chosen for sorting; null until the first header tap.
	 */
	private CheckedTextView ctvSelected;

	private String sortby;

	private boolean orderby;

	private long fundId;

	/**
	 * Total position count reported by the server. It is compared with data.size() to decide
	 * whether pull-up fetches more.
	 */
	private int num;

	@Override
	protected void initView() {
		EventBus.getDefault().register(this);
		data = new ArrayList<>();
		fundApi=new FundApi(getContext());
		currentPosition_llBlank.setVisibility(View.GONE);
		adapter=new CurrentPositionAdapter(data);
		// Only pulling from the end is enabled, and the pull-down callback is left empty.
		currentPosition_lvContent.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		currentPosition_lvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with 10 loaded and num 25, the next page is asked for with the current
				// sort. At 25 of 25 a no-more toast shows and the refresh ends one second later.
				if(data.size()<num){
					fundApi.fundPostions(fundId, false, sortby, orderby);
				}else{
					showToast("没有更多了");
					currentPosition_lvContent.postDelayed(new Runnable() {
						@Override
						public void run() {
							currentPosition_lvContent.onRefreshComplete();
						}
					},1000);
				}
			}
		});
		currentPosition_lvContent.setAdapter(adapter);
	}
	

	public void initData(long fundId) {
		this.fundId = fundId;
		// The null checks let this run before initView has created the list and the api; in that
		// case only fundId and the sort are set.
		if (data != null && !data.isEmpty()) {
			data.clear();
			adapter.notifyDataSetChanged();
		}
		// A new fund starts with no sort column, while orderby keeps its last value.
		sortby = null;
		showLoading();
		if (fundApi != null) {
			fundApi.fundPostions(fundId, true, null, orderby);
		}
	}

	@Subscriber(tag = "position/list")
	private void setPositions(Result<List<Position>> result) {
		stopLoading();
		// Only responses tagged with this fragment's own FundApi hash are handled.
		if (result.getTag() == fundApi.hashCode()) {
			if(result.isSuccessed()){
				// "T" marks public positions: the list is filled, and the blank tip appears only
				// when the total is zero. "F" shows the blank view with a tip that the manager has
				// not published positions.
				if ("T".equals(result.getShowPosition())) {
					num = result.getTotalNum();
					if(result.getContent()!=null){
						List<Position> content = result.getContent();
						data.addAll(content);
						adapter.notifyDataSetChanged();
					}
					if(num==0){
						currentPosition_llBlank.setVisibility(View.VISIBLE);
						currentPosition_tvTip.setText("微基金暂时无持仓");
					}else{
						currentPosition_llBlank.setVisibility(View.GONE);
					}
				} else if ("F".equals(result.getShowPosition())) {
					currentPosition_llBlank.setVisibility(View.VISIBLE);
					currentPosition_tvTip.setText("微基金管理人未公开持仓");
				}
			}else{
				warningUnknow(result,true,true);
			}
			if(currentPosition_lvContent.isRefreshing()){
				currentPosition_lvContent.onRefreshComplete();
			}
		}
	}


	@Click({ R.id.currentPosition_ctvName, R.id.currentPosition_ctvAverage, R.id.currentPosition_ctvCurrent,
			R.id.currentPosition_ctvHolding, R.id.currentPosition_ctvRate })
	void sortByClick(View view) {
		ViewGroup group = (ViewGroup) view;
		View child = group.getChildAt(0);
		// A different header chosen earlier is reset to checked and disabled. The tapped header is
		// enabled and its checked state toggled, so tapping the same header again flips the
		// direction held in orderby.
		if (ctvSelected != null && ctvSelected != child) {
			ctvSelected.setChecked(true);
			ctvSelected.setEnabled(false);
		}
		ctvSelected = (CheckedTextView) child;
		ctvSelected.setEnabled(true);
		ctvSelected.setChecked(!ctvSelected.isChecked());
		// Cleared before sending, because setPositions only appends.
		if (!data.isEmpty()) {
			data.clear();
			adapter.notifyDataSetChanged();
		}
		switch (ctvSelected.getId()) {
		case R.id.currentPosition_ctvName:
			sortby = "name";
			break;
		case R.id.currentPosition_ctvAverage:
			sortby = "buyPrice";
			break;
		case R.id.currentPosition_ctvCurrent:
			sortby = "price";
			break;
		case R.id.currentPosition_ctvHolding:
			sortby = "num";
			break;
		case R.id.currentPosition_ctvRate:
			sortby = "profit";
			break;
		}
		orderby = ctvSelected.isChecked();
		// Without login no request is sent, though the list has already been cleared and the
		// header state changed.
		if (checkLogin()) {
			showLoading();
			fundApi.fundPostions(fundId, true, sortby, orderby);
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
