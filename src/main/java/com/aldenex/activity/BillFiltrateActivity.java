/*
 * Shows six bill categories in a grid and, once one is tapped, a paged pull-to-refresh list of
 * that category's account bills loaded through AccountApi. Requests go out from the grid tap, the
 * pull-up handler and a 911 activity result. Replies arrive as EventBus events tagged
 * "memberBill/list", which append to data and end the loading and pull states. The menu button
 * clears the list and toggles between grid and list using flag. Registration in initView is paired
 * with unregistration in onDestroy.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldenex.adapter.AccountBillAdapter;
import com.aldenex.adapter.FiltrateGridAdapter;
import com.aldenex.api.AccountApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.vo.AccountBill;
import com.aldenex.vo.Result;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_bill_filtrate)
public class BillFiltrateActivity extends MyBaseActivity {
	@ViewId
	TextView title_name;
	@ViewId
	Space title_noMenu;
	@ViewId
	TextView tv_menu1;
	@ViewId
	GridView billFiltrate_gv;
	@ViewId
	PullToRefreshListView billFiltrate_plv;

	/**
	 * When true, the next menu tap shows the list; when false, it shows the grid. A category tap
	 * resets it to false.
	 */
	private boolean flag;
	private AccountBillAdapter billAdapter;
	private List<AccountBill> data;
	private AccountApi accountApi;
	/**
	 * Total bill count reported by the last successful reply; pull-up asks for more only while
	 * fewer bills than this are held.
	 */
	private int datasize;
	/**
	 * Grid position of the last chosen category, reused for paging and for reloads.
	 */
	private int tempPosition;

	@Override
	protected void initView() {
		EventBus.getDefault().register(this);
		title_name.setText("分类检索");
		title_noMenu.setVisibility(View.GONE);
		tv_menu1.setVisibility(View.VISIBLE);
		tv_menu1.setText("筛选");
		// The grid position of each name, 0 to 5, is what gets passed as the category argument.
		String[] name = { "投资", "撤资", "充值", "提现", "操盘佣金", "推广佣金" };
		accountApi = new AccountApi(this);
		data = new ArrayList<>();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < name.length; i++) {
			names.add(name[i]);
		}
		FiltrateGridAdapter adapter = new FiltrateGridAdapter(names);
		billFiltrate_gv.setAdapter(adapter);
		billFiltrate_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tempPosition = position;
				showLoading();
				// data is not cleared here; the menu button clears it before the grid can be shown
				// again, so the new category starts from an empty list.
				accountApi.getAccountList(true, true, position);
				billFiltrate_gv.setVisibility(View.GONE);
				billFiltrate_plv.setVisibility(View.VISIBLE);
				flag = false;
			}
		});
		billAdapter = new AccountBillAdapter(data);
		billFiltrate_plv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		billFiltrate_plv.setAdapter(billAdapter);
		billFiltrate_plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With 20 bills held and a total of 45, another page is requested. At 45 of 45 the
				// toast shows and the pull indicator is closed after 800 ms.
				if (data.size() < datasize) {
					accountApi.getAccountList(false, true, tempPosition);
				} else {
					showToast("没有更多了!");
					billFiltrate_plv.postDelayed(new Runnable() {
						@Override
						public void run() {
							billFiltrate_plv.onRefreshComplete();
						}
					}, 800L);
				}
			}
		});
	}

	@Click(ids = R.id.tv_menu1)
	void filtrate(View view) {
		// Clearing first leaves the list empty whichever view is shown next.
		if (!data.isEmpty()) {
			data.clear();
			billAdapter.notifyDataSetChanged();
		}
		if (flag) {
			billFiltrate_gv.setVisibility(View.GONE);
			billFiltrate_plv.setVisibility(View.VISIBLE);
		} else {
			billFiltrate_gv.setVisibility(View.VISIBLE);
			billFiltrate_plv.setVisibility(View.GONE);
		}
		flag = !flag;
	}

	@Subscriber(tag = "memberBill/list")
	private void loadDetailAccountList(Result<List<AccountBill>> result) {
		stopLoading();
		// Replies are matched to this screen by comparing the result tag with this activity's
		// AccountApi hash code. Replies with any other tag are ignored, though stopLoading has
		// already run.
		if (result.getTag() == accountApi.hashCode()) {
			if (result.isSuccessed()) {
				// datasize is updated before the content check, so a successful reply with no
				// content still changes the total.
				datasize = result.getTotalNum();
				if (result.getContent() != null) {
					List<AccountBill> content = result.getContent();
					data.addAll(content);
					billAdapter.notifyDataSetChanged();
				}
			}else{
				warningUnknow(result, true, true);
			}
			// The pull indicator is closed on both success and failure, so a failed page load does
			// not leave it spinning.
			if (billFiltrate_plv.isRefreshing()) {
				billFiltrate_plv.onRefreshComplete();
			}
		}
	}

	/**
	 * A request that got no reply is posted as its bare message, not a Result: loading and the
	 * pull end here.
	 */
	@Subscriber(tag = "memberBill/list")
	private void loadDetailAccountListFailed(String msg) {
		stopLoading();
		if (billFiltrate_plv.isRefreshing()) {
			billFiltrate_plv.onRefreshComplete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the current category from its first page.
		if (resultCode == RESULT_OK && requestCode == 911) {
			this.data.clear();
			billAdapter.notifyDataSetChanged();
			accountApi.getAccountList(true, true, tempPosition);
		}
	}

	@Click
	void back(View v) {
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
