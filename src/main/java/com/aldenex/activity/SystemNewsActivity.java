/*
 * Shows three message categories with unread badges. initView asks NewsApi for the counts, and the
 * reply comes back on the bus to loadUnReadNews, which sets each badge. Tapping a category opens
 * NewsContentActivity with request code 66; a RESULT_OK from there requests the counts again.
 */
package com.aldenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.api.NewsApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.vo.Result;
import com.aldenex.vo.UnReadNews;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 消息中心：系统消息、充值提现、奖励消息三类及各自的未读数，点击进入 NewsContentActivity（type 0/1/2）。
 */
@LayoutId(value = R.layout.activity_system_news)
public class SystemNewsActivity extends MyBaseActivity {
	@ViewId
	TextView title_name;
	@ViewId
	TextView systemNews_tvSys, systemNews_tvPay, systemNews_tvAward;

	private NewsApi newsApi;
	/**
	 * Reused for each launch; only "type" is put, so each tap overwrites the previous value.
	 */
	private Map<String, Serializable> intentMap;

	@Override
	protected void initView() {
		title_name.setText("消息中心");
		EventBus.getDefault().register(this);
		intentMap = new HashMap<>();
		newsApi = new NewsApi(this);
		// The caller reloads its unread count on RESULT_OK, however this screen closes.
		setResult(Activity.RESULT_OK);
		showLoading();
		newsApi.getUnReadNews();
	}

	@Click(ids = { R.id.systemNews_llSys, R.id.systemNews_llPay, R.id.systemNews_llAward })
	void openNews(View view) {
		int type = 0;
		switch (view.getId()) {
		case R.id.systemNews_llSys:
			type = 0;
			break;
		case R.id.systemNews_llPay:
			type = 1;
			break;
		case R.id.systemNews_llAward:
			type = 2;
			break;
		}
		intentMap.put("type", type);
		startActivityForResult(NewsContentActivity.class, intentMap, 66);
	}

	/**
	 * The tag includes a trailing space; bus tags match exactly, so the posting side must use the
	 * same string.
	 */
	@Subscriber(tag = "memberMsg/num ")
	private void loadUnReadNews(Result<UnReadNews> result) {
		// stopLoading runs before the tag check, so a reply for another NewsApi instance also ends
		// the loading view.
		stopLoading();
		if (result.getTag() == newsApi.hashCode()) {
			if (result.isSuccessed()) {
				UnReadNews news = result.getContent();
				// A null content shows as zero, hiding all three badges.
				showCount(systemNews_tvSys, news == null ? 0 : news.getSys());
				showCount(systemNews_tvPay, news == null ? 0 : news.getPay());
				showCount(systemNews_tvAward, news == null ? 0 : news.getAward());
			} else {
				warningUnknow(result, true, true);
			}
		}
	}

	private void showCount(TextView textView, int count) {
		// E.g. 150 shows "99+" and 5 shows "5"; 0 or a negative count hides the badge.
		textView.setText(count > 99 ? "99+" : count + "");
		textView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reading or deleting messages changes the counts.
		if (resultCode == Activity.RESULT_OK && requestCode == 66) {
			newsApi.getUnReadNews();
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
