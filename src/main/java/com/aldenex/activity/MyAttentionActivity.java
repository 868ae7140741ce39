/*
 * Shows funds fetched through FundApi in a pull-to-refresh list. initView registers with EventBus
 * and asks for the first load. Each "product/list" reply with this FundApi's hash code is appended
 * to data, or replaces it when cleanData is set, and then the adapter is notified. Pull-down
 * reloads from the start, pull-up asks for more only while fewer than datasize funds are held, and
 * a tap opens FundDetailActivity with the tapped fund, the whole list and its index.
 */
package com.aldenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldenex.adapter.ExpertListAdapter;
import com.aldenex.api.FundApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.vo.Fund;
import com.aldenex.vo.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@SuppressWarnings({"CanBeFinal", "unused", "Convert2Lambda"})
@LayoutId(value = R.layout.activity_my_attention)
public class MyAttentionActivity extends MyBaseActivity {
    @ViewId
    PullToRefreshListView myAttention_lvRefresh;
    @ViewId
    TextView title_name;
    private FundApi fundApi;
    // Backing list shared with the adapter. It is changed in place, so every change needs
    // notifyDataSetChanged.
    private List<Fund> data;
    private ExpertListAdapter adapter;
    // Reused for every tap; each click overwrites the same three keys.
    private Map<String, Serializable> map;

    // Total count reported by the last reply that had content; pull-up compares the loaded size
    // with it.
    private int datasize;
    // Tells the next reply to clear data first. Pull-down and the 911 result set it, and a
    // load-more pull clears it. The first load leaves it false, which does no harm because data
    // starts empty.
    private boolean cleanData;

    @Override
    protected void initView() {
        title_name.setText("我的关注");
        EventBus.getDefault().register(this);
        data = new ArrayList<>();
        fundApi = new FundApi(this);
        showLoading();
        // The third argument is true on the first load and on reloads, and false when loading
        // more.
        fundApi.getFunds("", null, true);
        map = new HashMap<>();
        adapter = new ExpertListAdapter(this, data);
        // BOTH enables the pull-down refresh and the pull-up load-more.
        myAttention_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        myAttention_lvRefresh.setAdapter(adapter);
        myAttention_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                cleanData = true;
                fundApi.getFunds("", null, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with 20 of 35 loaded, the next batch is fetched; with 35 of 35, the
                // no-more toast appears after 800 ms and the refresh indicator closes.
                if (data.size() < datasize) {
                    cleanData = false;
                    fundApi.getFunds("", null, false);
                } else {
                    myAttention_lvRefresh.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showToast("没有更多了");
                            if (myAttention_lvRefresh.isRefreshing()) {
                                myAttention_lvRefresh.onRefreshComplete();
                            }
                        }
                    }, 800);
                }
            }
        });
        myAttention_lvRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List position 1 is treated as data index 0, so every position is shifted down by
                // one.
                map.put("fund", data.get(position - 1));
                map.put("list", data.toArray());
                map.put("index", position - 1);
                startActivity(FundDetailActivity.class, map);
            }
        });
    }

    @Subscriber(tag = "product/list")
    private void updateFundList(Result<List<Fund>> result) {
        // Runs before the tag check, so any product/list reply ends the loading indicator, even
        // one meant for another FundApi.
        stopLoading();
        // Only replies that carry this activity's FundApi hash code are applied.
        if (result.getTag() == fundApi.hashCode()) {
            if (result.getStatus() == 200) {
                List<Fund> fundList = result.getContent();
                // With null content, nothing changes.
                if (fundList != null) {
                    datasize = result.getTotalNum();
                    if (cleanData) {
                        data.clear();
                    }
                    data.addAll(fundList);
                    adapter.notifyDataSetChanged();
                }
            } else {
                warningUnknow(result, true, true);
            }
            if (myAttention_lvRefresh.isRefreshing()) {
                myAttention_lvRefresh.onRefreshComplete();
            }
        }
    }

    /**
     * A request that got no reply is posted as its bare message, not a Result: loading and the
     * pull end here.
     */
    @Subscriber(tag = "product/list")
    private void updateFundListFailed(String msg) {
        stopLoading();
        if (myAttention_lvRefresh.isRefreshing()) {
            myAttention_lvRefresh.onRefreshComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 911 triggers a full reload that replaces the list.
        if (resultCode == Activity.RESULT_OK && requestCode == 911) {
            cleanData = true;
            fundApi.getFunds("", null, true);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Click
    void back(View v) {
        onBackPressed();
    }

}
