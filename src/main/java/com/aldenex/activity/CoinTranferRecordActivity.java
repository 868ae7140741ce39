/*
 * Lists coin transfer records in two tabs, outgoing and incoming, with pull-down refresh and
 * pull-up paging. Both tabs share the data list, the adapter and the AccountApi. Which request is
 * sent, and which reply is accepted, depends only on whether reward_out_text is checked. Requests
 * pass true on the first load, on pull-down, on a tab switch and after an OK activity result, and
 * pass false when loading more. Replies arrive as EventBus events filtered by the api's hash, and
 * they either replace or extend data depending on cleanData.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldenex.adapter.CoinyeeAdapter;
import com.aldenex.api.AccountApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.util.CommUtil;
import com.aldenex.vo.CoinyeeMoney;
import com.aldenex.vo.Result;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_coin_tranfer_record)
public class CoinTranferRecordActivity extends MyBaseActivity {



	@ViewId
	TextView title_name;

	@ViewId
	CheckedTextView reward_in_text;
	@ViewId
	CheckedTextView reward_out_text;


	@ViewId
	PullToRefreshListView rewardList_lvRefresh;
	@ViewId
	LinearLayout comm_llBlank;

	private CoinyeeAdapter adapter;


	private List<CoinyeeMoney> data;
	private AccountApi accountApi;
	/**
	 * Set from the last successful reply; pull-up only requests more while data holds fewer rows
	 * than this.
	 */
	private int num;// 数据的总条数
	/**
	 * Set to true before requests whose reply should replace the list, and to false by pull-up so
	 * replies are appended; both reply handlers read it.
	 */
	private boolean cleanData; // 是否清空数据
	@Override
	protected void initView() {
		title_name.setText("转账记录");

		data = new ArrayList<CoinyeeMoney>();
		EventBus.getDefault().register(this);
		accountApi = new AccountApi(this);
		showLoading();
		
		// The first load targets the outgoing tab, in line with setTransferIn(false) below;
		// cleanData is still false here, but data is empty, so appending is enough.
		accountApi.getTransferOutRecords(true);
		adapter = new CoinyeeAdapter(data);
		rewardList_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		rewardList_lvRefresh.setAdapter(adapter);
		adapter.setTransferIn(false);
		// 设置刷新监听
		rewardList_lvRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						cleanData = true;
						if (reward_out_text.isChecked()) {
							accountApi.getTransferOutRecords(true);
						} else {
							accountApi.getTransferInRecords(true);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With num 25 and 20 rows loaded, another page is requested; with 25 of 25
						// loaded, the toast is shown instead.
						if (data.size() < num) {
							cleanData = false;
							if (reward_out_text.isChecked()) {
								accountApi.getTransferOutRecords(false);
							} else {
								accountApi.getTransferInRecords(false);
							}
						} else {
							showToast("没有更多了");
							// No request is sent in this branch, so the refresh indicator is
							// closed manually after one second.
							rewardList_lvRefresh
									.postDelayed(new Runnable() {
										@Override
										public void run() {
											rewardList_lvRefresh
													.onRefreshComplete();
										}
									}, 1000);
						}

					}
				});
	}

	@Click(ids= {R.id.reward_in_text,R.id.reward_out_text})
	private void onCheckView(View view){
		int id = view.getId();
		switch (id) {
		case R.id.reward_in_text:
			// Clicking the tab that is already checked does nothing; otherwise the tabs swap, the
			// list is emptied at once and the matching first-page request is sent.
			if(!reward_in_text.isChecked()){
				reward_out_text.setChecked(false);
				reward_in_text.setChecked(true);
				adapter.setTransferIn(true);
				if (data != null) {
					data.clear();
					adapter.notifyDataSetChanged();
					if (rewardList_lvRefresh.isRefreshing()) {
						rewardList_lvRefresh.onRefreshComplete();
					}
				}
				showLoading();
				accountApi.getTransferInRecords(true);
			}
			break;
		case R.id.reward_out_text:
			if(!reward_out_text.isChecked()){
				reward_out_text.setChecked(true);
				reward_in_text.setChecked(false);
				adapter.setTransferIn(false);
				if (data != null) {
					data.clear();
					adapter.notifyDataSetChanged();
					if (rewardList_lvRefresh.isRefreshing()) {
						rewardList_lvRefresh.onRefreshComplete();
					}
				}
				showLoading();
				accountApi.getTransferOutRecords(true);
			}
			break;

		default:
			break;
		}
	}
	@Subscriber(tag = "transfer/out")
	private void setGiveStock(Result<List<CoinyeeMoney>> result) {
		// stopLoading runs before the tag check, so a reply from another api instance on this tag
		// also hides the loading indicator.
		stopLoading();
		if (result.getTag() == accountApi.hashCode()) {
			// A reply that arrives after the user switched to the incoming tab is dropped, so
			// outgoing rows never land in the incoming list.
			if (!reward_out_text.isChecked()) {
				return;
			}
			if (rewardList_lvRefresh.isRefreshing()) {
				rewardList_lvRefresh.onRefreshComplete();
			}

			if (result.isSuccessed()) {
				num = result.getTotalNum();
				// An empty page shows the blank view and leaves data untouched, even when
				// cleanData is set.
				if(CommUtil.notEmpty(result.getContent())){
					comm_llBlank.setVisibility(View.GONE);
					List<CoinyeeMoney> infoSet = result.getContent();
					if (cleanData) {
						data.clear();
					}
					data.addAll(infoSet);
					adapter.notifyDataSetChanged();
				} else {
					comm_llBlank.setVisibility(View.VISIBLE);
				}
			} else {
				warningUnknow(result, true, true);
			}

		}
	}
	
	@Subscriber(tag = "transfer/in")
	private void setGiveRrb(Result<List<CoinyeeMoney>> result) {
		stopLoading();
		if (result.getTag() == accountApi.hashCode()) {
			// Works like setGiveStock but for the incoming tab, so the reply is dropped while the
			// outgoing tab is checked.
			if (reward_out_text.isChecked()) {
				return;
			}
			if (rewardList_lvRefresh.isRefreshing()) {
				rewardList_lvRefresh.onRefreshComplete();
			}

			if (result.isSuccessed()) {
				num = result.getTotalNum();
				if(CommUtil.notEmpty(result.getContent())){
					comm_llBlank.setVisibility(View.GONE);
					List<CoinyeeMoney> infoSet = result.getContent();
					if (cleanData) {
						data.clear();
					}
					data.addAll(infoSet);
					adapter.notifyDataSetChanged();
				} else {
					comm_llBlank.setVisibility(View.VISIBLE);
				}
			} else {
				warningUnknow(result, true, true);
			}

		}
	}
	



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result for request code 911 reloads whichever tab is checked, replacing its rows.
		if (resultCode == RESULT_OK && requestCode == 911) {
			cleanData = true;
			if (reward_out_text.isChecked()) {
				accountApi.getTransferOutRecords(true);
			} else {
				accountApi.getTransferInRecords(true);
			}
		}
	}

	@Click
	void back(View view) {
		this.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
