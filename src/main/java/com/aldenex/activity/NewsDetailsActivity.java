/*
 * Shows one message passed as the serializable "news" extra, setting its title, its time formatted
 * by DateUtil2 and its body text. If the extra is absent only the screen title is set.
 */
package com.aldenex.activity;

import android.view.View;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.util.DateUtil2;
import com.aldenex.vo.News;

@LayoutId(value = R.layout.activity_news_details)
public class NewsDetailsActivity extends MyBaseActivity{
	
	@ViewId
	TextView title_name, news_detail_title, news_detail_time, news_detail;
	@Override
	protected void initView() {
		title_name.setText("消息详情");
		News bean = (News) getIntent().getSerializableExtra("news");
		if(bean!=null){
			news_detail_title.setText(bean.getTitle());
			news_detail_time.setText(DateUtil2.formatDate(bean.getOccTime()));
			news_detail.setText(bean.getContent());
		}
	}
	
	/**
	 * With no ids given, the annotation presumably binds by method name to the back view.
	 */
	@Click
	private void back(View v) {
		onBackPressed();
	}

}
