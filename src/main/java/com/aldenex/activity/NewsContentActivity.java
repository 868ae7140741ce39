/*
 * Shows a paged list of one category of messages, chosen by the "type" extra, and lets the user
 * open, mark read or delete them. Requests go through NewsApi and results come back as EventBus
 * events, which the three subscriber methods accept only when their tag equals this screen's
 * NewsApi hash code. The list field is shared with the adapter, so subscribers append to it or
 * clear it and then notify. Edit mode, switched from the title menu, posts PATH_SHOW_CHECKBOX.
 * Positions the adapter collects in temp become a comma-separated id string for delete or
 * mark-read, and each success clears the list and reloads from the first page.
 */
package com.aldenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldenex.adapter.NewsContentAdapter;
import com.aldenex.adapter.NewsContentAdapter.ItemChooser;
import com.aldenex.api.NewsApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.vo.News;
import com.aldenex.vo.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_news_content)
public class NewsContentActivity extends MyBaseActivity implements ItemChooser {
	@ViewId
	TextView tv_menu1, title_name;
	@ViewId
	Space title_noMenu;
	@ViewId
	LinearLayout edit_news;
	@ViewId
	TextView choose_all;
	@ViewId
	PullToRefreshListView newsContent_expandLv;

	private NewsApi newsApi;
	private NewsContentAdapter adapter;
	private int type;// 消息类型：0系统消息，1充值提现，2奖励消息
	private Map<String, Serializable> intentMap;
	private List<News> list;
	/**
	 * Total count reported by the last successful list result; paging stops once list.size()
	 * reaches it.
	 */
	private int datasize;
	private boolean showChoose;

	@Override
	protected void initView() {
		// Registered before the first request so its result event has a receiver.
		EventBus.getDefault().register(this);
		list = new ArrayList<>();
		title_noMenu.setVisibility(View.GONE);
		tv_menu1.setVisibility(View.VISIBLE);
		tv_menu1.setText("编辑");
		// The adapter gets this same list instance, so later addAll and clear calls on list are
		// what it displays after notifyDataSetChanged.
		adapter = new NewsContentAdapter(list, this);
		intentMap = new HashMap<>();
		type = getIntent().getIntExtra("type", 0);
		newsApi = new NewsApi(this);
		showLoading();
		// true is passed here and on every reload after the list is cleared; false is passed only
		// when fetching a further page.
		newsApi.getNewsList(type, true);
		if (type == 0) {
			title_name.setText("系统消息");
		} else if (type == 1) {
			title_name.setText("充值提现");
		} else if (type == 2) {
			title_name.setText("奖励消息");
		}
		// Set at once so the calling screen gets RESULT_OK whenever this one finishes, whatever
		// the user did.
		setResult(Activity.RESULT_OK);

		// Only pulling from the end is enabled, which is why onPullDownToRefresh is left empty.
		newsContent_expandLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		newsContent_expandLv.setAdapter(adapter);
		newsContent_expandLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with datasize 25, a list of 20 requests the next page, while a list of
				// 25 closes the indicator a second later and shows the no-more toast.
				if (list.size() >= datasize) {
					newsContent_expandLv.postDelayed(new Runnable() {
						public void run() {
							newsContent_expandLv.onRefreshComplete();
							showToast("没有更多了");
						}
					}, 1000);
				} else {
					newsApi.getNewsList(type, false);
				}
			}
		});
		newsContent_expandLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// PullToRefreshListView counts its header as position 0, so list index is position
				// minus one.
				News bean = list.get(position - 1);
				if(bean.getIsRead().equals("F")){
					// Flag 2L is the one setNewsListRead accepts, so this call's success also
					// clears and reloads the list.
					newsApi.setNewsRead(bean.getId()+"", 2L);
				}
				// The key "news" is the extra NewsDetailsActivity reads; the same map is reused
				// and the entry overwritten on each click.
				intentMap.put("news", bean);
				startActivity(NewsDetailsActivity.class, intentMap);
			}
		});
	}

	@Override
	public void chooseItem(int position, News bean) {
		
	}

	@Click(ids = { R.id.choose_all, R.id.choose_delete, R.id.choose_haveRead })
	private void chooseItems(View view) {
		switch (view.getId()) {
		case R.id.choose_all:
			// The button's text is the only record of which way the toggle goes.
			if ("全选".equals(choose_all.getText().toString())) {
				adapter.temp.clear();
				for (int i = 0; i < list.size(); i++) {
					// temp holds positions in list, not message ids.
					adapter.temp.add(i);
				}
				choose_all.setText("取消选中");
			} else if ("取消选中".equals(choose_all.getText().toString())) {
				adapter.temp.clear();
				choose_all.setText("全选");
			}
			adapter.notifyDataSetChanged();
			break;

		case R.id.choose_delete:

			int size = adapter.temp.size();
			if (size==0) {
				showToast("请先选择");
				break;
			}else if (size>0) {
				StringBuilder ids = new StringBuilder();
				for (Integer index : adapter.temp) {
					ids.append(list.get(index).getId()).append(",");
				}
				String idss = ids.toString();
				// Drops the trailing comma: ids 7 and 9 give "7,9," then "7,9". size is above zero
				// here, so at least one comma exists.
				idss = idss.substring(0, idss.length() - 1);
				showMsgLoading("正在删除...");
				newsApi.deleteNews(idss);
				// Tells the adapter to hide its checkboxes, matching the edit bar being closed
				// below.
				EventBus.getDefault().post(false, "PATH_SHOW_CHECKBOX");
			}
			edit_news.setVisibility(View.GONE);
			tv_menu1.setText("编辑");
			choose_all.setText("全选");
			showChoose = false;

			break;

		case R.id.choose_haveRead:
			if (adapter.temp.size()==0) {
				showToast("请先选择");
				break;
			}else if (adapter.temp.size()>0) {
				StringBuilder ids = new StringBuilder();
				for (Integer id : adapter.temp) {
					ids.append(list.get(id).getId()).append(",");
				}
				String idss = ids.toString();
				idss = idss.substring(0, idss.length() - 1);
				showMsgLoading("标记中...");
				newsApi.setNewsRead(idss, 2L);
				EventBus.getDefault().post(false, "PATH_SHOW_CHECKBOX");
			}

			edit_news.setVisibility(View.GONE);
			tv_menu1.setText("编辑");
			choose_all.setText("全选");
			showChoose = false;
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from the first page after a child screen returns RESULT_OK; clearing first keeps
		// the appended page from duplicating rows.
		if (resultCode == Activity.RESULT_OK && list != null) {
			list.clear();
			newsApi.getNewsList(type, true);
		}
	}

	@Subscriber(tag = "memberMsg/list")
	private void loadNewsList(Result<List<News>> result) {
		stopLoading();
		// Events travel on the global bus, so results requested by other NewsApi instances are
		// ignored by comparing tags.
		if (result.getTag() == newsApi.hashCode()) {
			if (result.isSuccessed()) {
				List<News> flows = result.getContent();
				datasize = result.getTotalNum();
				list.addAll(flows);
				adapter.notifyDataSetChanged();
				// Only closes the indicator when the result answers a pull-up; the first load does
				// not start a refresh.
				if (newsContent_expandLv.isRefreshing()) {
					newsContent_expandLv.onRefreshComplete();
				}
			} else {
				warningUnknow(result, true, true);
			}
		}
	}

	@Subscriber(tag = "memberMsg/del")
	private void deleteNewsList(Result result) {
		stopLoading();
		if (result.getTag() == newsApi.hashCode()) {
			if (result.isSuccessed()) {
				// Cleared because the reload below appends with addAll rather than replacing.
				if (!list.isEmpty()) {
					list.clear();
				}
				showMsgLoading("删除成功，正在重新加载...");
				newsApi.getNewsList(type, true);
			} else {
				warningUnknow(result, true, true);
			}
		}
	}

	@Subscriber(tag = "memberMsg/read")
	private void setNewsListRead(Result result) {
		stopLoading();
		// Results with another flag are ignored.
		if (result.getTag() == newsApi.hashCode() && result.getFlag() == 2L) {
			if (result.isSuccessed()) {
				if (!list.isEmpty()) {
					list.clear();
				}
				showMsgLoading("标记成功，正在重新加载...");
				newsApi.getNewsList(type, true);
			} else {
				warningUnknow(result, true, true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registers in initView and in the adapter so events stop reaching a
		// destroyed activity and its list.
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().unregister(adapter);
	}

	@Click(ids = { R.id.back, R.id.tv_menu1 })
	void clickTitle(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.tv_menu1:
			String menu = tv_menu1.getText().toString();
			// The menu text again stands for the mode: "编辑" enters edit mode, "取消" leaves it.
			if ("编辑".equals(menu)) {
				edit_news.setVisibility(View.VISIBLE);
				tv_menu1.setText("取消");
				showChoose = true;
				choose_all.setText("全选");
				EventBus.getDefault().post(true, "PATH_SHOW_CHECKBOX");
			} else if ("取消".equals(menu)) {
				edit_news.setVisibility(View.GONE);
				tv_menu1.setText("编辑");
				showChoose = false;
				EventBus.getDefault().post(false, "PATH_SHOW_CHECKBOX");
			}
			break;

		default:
			break;
		}
	}
}
