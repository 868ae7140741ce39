/*
 * Shows the commission setting history for one fund, identified by the fundId extra, and pages
 * through it with pull-up. initView registers for events and sends the first request, and the
 * refresh listener sends any further ones. getInvestSetRecord appends each matching reply to the
 * list the adapter displays. The total row count from the last successful reply decides whether
 * another page is requested.
 */
package com.aldenex.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldenex.adapter.CommissionRecordAdapter;
import com.aldenex.api.FundApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.vo.CommissionRecord;
import com.aldenex.vo.Result;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_commission_record)
public class CommissionRecordActivity extends MyBaseActivity {

	@ViewId
	TextView title_name;
	@ViewId
	PullToRefreshListView commission_record_lv;// 佣金记录列表
	private FundApi fundApi;
	private List<CommissionRecord> data;
	private CommissionRecordAdapter adapter;
	private long fundId;
	private int num;// 数据的总条数

	@Override
	protected void initView() {
		title_name.setText("调整记录");
		EventBus.getDefault().register(this);
		data = new ArrayList<>();
		fundApi = new FundApi(this);
		showLoading();
		// Defaults to 0 when the launching intent carries no fundId.
		fundId = getIntent().getLongExtra("fundId", 0);
		fundApi.fundSetHistory(fundId, true); // 基金调整记录

		adapter = new CommissionRecordAdapter(data);
		commission_record_lv.setAdapter(adapter);
		// Only the pull from the end is enabled; the pull-down handler below still clears data
		// before requesting with true.
		commission_record_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		commission_record_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!data.isEmpty()) {
					data.clear();
				}
				fundApi.fundSetHistory(fundId, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With num 12 and 10 rows loaded, a further request is sent; at 12 of 12, the
				// toast is shown and the indicator is closed after one second.
				if (data.size() < num) {
					fundApi.fundSetHistory(fundId, false);
				} else {
					showToast("没有更多了");
					commission_record_lv.postDelayed(new Runnable() {
						@Override
						public void run() {
							commission_record_lv.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});
	}

	@Click
	void back(View view) {
		this.onBackPressed();
	}

	@Subscriber(tag = "productCommissionSetting/list")
	private void getInvestSetRecord(Result<List<CommissionRecord>> result) {
		// The loading indicator is hidden before the tag check; replies are always appended, so a
		// fresh load relies on data having been cleared first.
		stopLoading();
		if (fundApi.hashCode() == result.getTag()) {
			if (result.isSuccessed()) {
				List<CommissionRecord> crs = result.getContent();
				num = result.getTotalNum();
				data.addAll(crs);
				adapter.notifyDataSetChanged();
			} else {
				warningUnknow(result, true, true);
			}
			// The refresh indicator is closed on success and failure alike, but only for replies
			// carrying this fundApi's hash.
			if (commission_record_lv.isRefreshing()) {
				commission_record_lv.onRefreshComplete();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
