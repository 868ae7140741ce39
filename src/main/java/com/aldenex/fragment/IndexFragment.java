/*
 * Home tab that shows market indices, banner links, notices and a list of recommended funds.
 * initView registers with EventBus, attaches the adapter to products and sends two IndexApi
 * requests. Their replies come back as EventBus events tagged "index/main" and "sec/idx", and each
 * handler acts only when the reply's tag equals this fragment's indexApi hash. Pulling down sends
 * both requests again, and onDestroy unregisters. One shared map carries the extras passed to the
 * fund detail and web pages.
 */
package com.aldenex.fragment;

import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.activity.FundDetailActivity;
import com.aldenex.activity.MainActivity;
import com.aldenex.activity.WebActivity;
import com.aldenex.adapter.RecommendAdapter;
import com.aldenex.api.IndexApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.util.CommUtil;
import com.aldenex.vo.Fund;
import com.aldenex.vo.Index;
import com.aldenex.vo.NoticeContent;
import com.aldenex.vo.Result;
import com.aldenex.vo.StockIndex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 首页tab：大盘指数 (sec/idx)，以及 index/main 的轮播、公告和推荐产品。
 */
@LayoutId(value = R.layout.fragment_index)
public class IndexFragment extends MyBaseFragment {
    /**
     * 大盘指数，每个指数一格
     */
    @ViewId
    LinearLayout index_llStockIndex;
    /**
     * 轮播，每条一行，点击打开网页
     */
    @ViewId
    LinearLayout index_llBanner;
    @ViewId
    TextView index_tvNotice;
    @ViewId
    PullToRefreshListView index_lvRefresh;

    private IndexApi indexApi;
    /**
     * The list object given to RecommendAdapter is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the current data.
     */
    private List<Fund> products;
    private RecommendAdapter adapter;
    /**
     * The same map is reused for every startActivity call. Entries are overwritten but not
     * removed, so keys put by earlier clicks stay in it.
     */
    private Map<String, Serializable> map;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        indexApi = new IndexApi(getContext());
        map = new HashMap<>();
        products = new ArrayList<>();
        adapter = new RecommendAdapter(getContext(), products);
        // Only pull-down is enabled, so the empty pull-up handler below is not reached.
        index_lvRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        index_lvRefresh.setAdapter(adapter);
        index_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both requests are sent again, but only the index/main reply ends the refresh
                // animation.
                indexApi.getIndexData();
                indexApi.getStockIndexData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        index_lvRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its own header row, so position 1 is index 0.
                int index = position - 1;
                // Skips positions outside products. For example, a tap on the header row gives
                // position 0, so index is -1 and the method returns.
                if (index < 0 || index >= products.size()) {
                    return;
                }
                map.put("fund", products.get(index));
                // toArray gives an Object[], which fits the map's Serializable value type, while
                // the declared List type does not.
                map.put("list", products.toArray());
                map.put("index", index);
                startActivity(FundDetailActivity.class, map);
            }
        });
        // This spinner is hidden only by getIndexData; the sec/idx reply does not stop it.
        showLoading();
        indexApi.getIndexData();
        indexApi.getStockIndexData();
    }

    /**
     * 更多：切到牛人(专家)tab
     */
    @Click(ids = {R.id.index_tvMore})
    void more(View view) {
        // Posts the tab value as an EventBus event under the tag "MAINACTIVITY_TAB_CHANGE".
        EventBus.getDefault().post(MainActivity.TAB_SUPPER, "MAINACTIVITY_TAB_CHANGE");
    }

    @Subscriber(tag = "index/main")
    private void getIndexData(Result<Index> result) {
        // stopLoading runs before the tag check, so an index/main reply meant for another IndexApi
        // also hides the spinner.
        stopLoading();
        // A reply tagged by any other IndexApi instance has a different hash, so it is ignored
        // here.
        if (result.getTag() == indexApi.hashCode()) {
            if (result.isSuccessed()) {
                Index index = result.getContent();
                if (index != null) {
                    showBanners(index.getBanners());
                    showNotices(index.getNotices());
                    // The list is cleared even when getProducts is null, so a reply without
                    // products leaves the list empty.
                    products.clear();
                    if (index.getProducts() != null) {
                        products.addAll(index.getProducts());
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                warningUnknow(result, true, false);
            }
            // Runs after both success and failure, so a failed pull-down still stops its
            // animation.
            if (index_lvRefresh.isRefreshing()) {
                index_lvRefresh.onRefreshComplete();
            }
        }
    }

    @Subscriber(tag = "sec/idx")
    private void getStockIndexData(Result<StockIndex> result) {
        if (result.getTag() == indexApi.hashCode()) {
            if (result.isSuccessed()) {
                StockIndex stockIndex = result.getContent();
                // Clearing first keeps repeated replies from adding duplicate cells; a reply with
                // null content leaves the row empty.
                index_llStockIndex.removeAllViews();
                if (stockIndex != null && stockIndex.getList() != null) {
                    for (StockIndex.Item item : stockIndex.getList()) {
                        index_llStockIndex.addView(stockIndexView(item));
                    }
                }
            } else {
                warningUnknow(result, true, false);
            }
        }
    }

    /**
     * Name, point and change of one index, red when up and green when down.
     */
    private TextView stockIndexView(StockIndex.Item item) {
        TextView textView = new TextView(getContext());
        // Width 0 with weight 1 splits the row evenly, so three indices each take a third of it.
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        textView.setGravity(Gravity.CENTER);
        // %+ always prints a sign. A price of 3100.5, a change of -12.3 and a rate of -0.4 show as
        // "3100.50", then "-12.30  -0.40%".
        textView.setText(String.format(Locale.getDefault(), "%s\n%.2f\n%+.2f  %+.2f%%",
                item.getName(), item.getPrice(), item.getChange(), item.getChangeRate()));
        // A change of exactly zero keeps the default text color.
        if (item.getChange() != 0) {
            textView.setTextColor(ContextCompat.getColor(getContext(),
                    item.getChange() > 0 ? R.color.screens_red : R.color.screens_green));
        }
        return textView;
    }

    private void showBanners(List<Index.Banner> banners) {
        index_llBanner.removeAllViews();
        // When CommUtil.notEmpty rejects the list, the old rows are already removed and the whole
        // area is hidden.
        if (!CommUtil.notEmpty(banners)) {
            index_llBanner.setVisibility(View.GONE);
            return;
        }
        index_llBanner.setVisibility(View.VISIBLE);
        for (final Index.Banner banner : banners) {
            TextView textView = new TextView(getContext());
            // These values are pixels, not dp.
            textView.setPadding(0, 10, 0, 10);
            textView.setText(banner.getTitle());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own final banner, so every row opens its own
                    // title and url.
                    map.put("title", banner.getTitle());
                    map.put("url", banner.getUrl());
                    startActivity(WebActivity.class, map);
                }
            });
            index_llBanner.addView(textView);
        }
    }

    private void showNotices(List<NoticeContent> notices) {
        // The notices are joined with newlines and no trailing newline, so the names "a" and "b"
        // show as "a\nb".
        if (!CommUtil.notEmpty(notices)) {
            index_tvNotice.setVisibility(View.GONE);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (NoticeContent notice : notices) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(notice.getName());
        }
        index_tvNotice.setText(text.toString());
        index_tvNotice.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops event delivery once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
