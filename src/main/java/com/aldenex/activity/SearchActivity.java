/*
 * Lets the user search funds by keyword and page through the results in a pull-to-refresh list,
 * while keeping a short history of past keywords. A search starts from the keyboard's search
 * action, the search button or a tapped history entry, and calls fundApi.getFunds with sortBy and
 * searchKeyword. Replies arrive through EventBus under the tag "product/list" in updateFundList.
 * That method reads the shared cleanData flag to decide whether to replace or append to data. It
 * also stores the total count in datasize, which pull-up uses to tell when no pages remain. The
 * activity registers with EventBus in initView and unregisters in onDestroy.
 */
package com.aldenex.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldenex.adapter.ExpertListWithSortAdapter;
import com.aldenex.api.FundApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.util.CommUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.vo.Fund;
import com.aldenex.vo.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/***
 * 搜索基金页面
 */

@LayoutId(value = R.layout.activity_search)
public class SearchActivity extends MyBaseActivity {

    @ViewId
    EditText etSearch;
    @ViewId
    PullToRefreshListView search_lvRefresh;

    @ViewId
    TextView search_btnSearch;
    @ViewId
    LinearLayout show_search_history;

    @ViewId
    RelativeLayout search_ivBlank;
    /**
     * Set before a request and read when its reply arrives: true makes updateFundList clear data
     * before adding the new page, false appends the page to what is already shown.
     */
    private boolean cleanData;
    /**
     * Reused for every detail launch; the same three keys are overwritten each time.
     */
    private Map<String, Serializable> map;
    private ExpertListWithSortAdapter adapter;
    /**
     * The adapter is built with this same list instance, so the list is cleared and filled in
     * place, never reassigned.
     */
    private List<Fund> data;
    /**
     * Sent unchanged with every request; nothing in this class changes it from "score".
     */
    private String sortBy = "score";
    /**
     * Last keyword searched; pull-down and pull-up reuse it so paging stays on the same query.
     */
    private String searchKeyword;
    private CommonInfo commonInfo;

    @ViewId
    ListView search_history;
    private ArrayAdapter arrayAdapter;
    /**
     * Keyword history, newest first, and the backing list of arrayAdapter; every change is saved
     * through commonInfo.setSearchls.
     */
    private LinkedList<String> searchText_lv;
    /**
     * Total match count from the last successful reply; onPullUpToRefresh compares data.size()
     * against it.
     */
    private int datasize;
    private FundApi fundApi;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        map = new HashMap<>();
        commonInfo = CommonInfo.getInstance();
        fundApi = new FundApi(this);
        data = new ArrayList<>();
        searchText_lv = new LinkedList<String>();
        // Restore saved keywords so the history survives across visits to this screen.
        List searchls = commonInfo.getSearchls();
        if (CommUtil.notEmpty(searchls)) {
            if (!searchText_lv.isEmpty()) searchText_lv.clear();
            searchText_lv.addAll(searchls);
        }
        // The history panel is shown only when it has at least one entry.
        if (!searchText_lv.isEmpty()) {
            show_search_history.setVisibility(View.VISIBLE);
        }
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, searchText_lv);
        search_history.setAdapter(arrayAdapter);

        // Mode.BOTH enables pull-down to reload the first page and pull-up to load the next page.
        search_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new ExpertListWithSortAdapter(this, data);
        search_lvRefresh.setAdapter(adapter);

        // Returning true only for IME_ACTION_SEARCH consumes that action, and other actions get
        // default handling; routing through jump with the search button applies the same
        // blank-keyword check.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    jump(search_btnSearch);
                    flag = true;
                }
                return flag;
            }
        });
        /*下拉刷新监听*/
        search_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts the current keyword and replaces the list with the fresh
                // reply.
                cleanData = true;
                fundApi.getFunds(sortBy, searchKeyword, cleanData);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // More pages remain while fewer items are loaded than the total; with 20 of 45
                // loaded the next page is fetched and appended, and with 45 of 45 the no-more
                // toast shows instead.
                if (data.size() < datasize) {
                    cleanData = false;
                    fundApi.getFunds(sortBy, searchKeyword, cleanData);
                } else {
                    // The pull is completed after an 800 ms delay, and the header is closed only
                    // if it is still refreshing.
                    search_lvRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("没有更多了");
                            if (search_lvRefresh.isRefreshing()) {
                                search_lvRefresh.onRefreshComplete();// 停止刷新
                            }
                        }
                    }, 800);
                }
            }
        });
        /*搜索结果界面点击listview的点击item方法**/
        search_lvRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of data indexes, so a tap at position 3 opens data
                // index 2.
                map.put("fund", data.get(position - 1));
                // The full result array and the index are passed along with the chosen fund.
                map.put("list", data.toArray());
                map.put("index", position - 1);
                startActivity(FundDetailActivity.class, map);
            }
        });

        /**搜索历史界面**/
        search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Old results are cleared first so the previous search is not shown while the new
                // one loads.
                if (!data.isEmpty()) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
                searchKeyword = searchText_lv.get(position);
                showLoading();
                fundApi.getFunds(sortBy, searchKeyword, true);
                search_btnSearch.setEnabled(false);
            }
        });
    }

    @Subscriber(tag = "product/list")
    private void updateFundList(Result<List<Fund>> result) {
        stopLoading();
        // Replies are matched by this screen's fundApi hashCode, so results requested by other
        // FundApi instances are ignored, while stopLoading runs for every reply.
        if (result.getTag() == fundApi.hashCode()) {
            if (result.getStatus() == 200) {
                List<Fund> content = result.getContent();
                if (content != null) {
                    // The total is refreshed on every successful reply, whether the page replaces
                    // or extends data.
                    datasize = result.getTotalNum();
                    if (cleanData) {
                        data.clear();
                    }
                    data.addAll(content);
                    adapter.notifyDataSetChanged();
                    // When nothing matched, the blank view is shown and, if history exists, the
                    // history panel too, so another keyword can be picked.
                    if (!data.isEmpty()) {
                        search_ivBlank.setVisibility(View.GONE);
                    } else {
                        search_ivBlank.setVisibility(View.VISIBLE);
                        if (!searchText_lv.isEmpty()) {
                            show_search_history.setVisibility(View.VISIBLE);
                            arrayAdapter.notifyDataSetChanged();
                        }
                    }
                    // An empty page shows the no-match toast whether or not earlier pages are
                    // still in the list.
                    if (content.size() == 0) {
                        showToast("抱歉，未搜索到微基金，请重新输入");
                    }
                }
            } else {
                warningUnknow(result, true, true);
            }
            // The search button is re-enabled and the refresh header closed after both success and
            // error replies for this api.
            search_btnSearch.setEnabled(true);
            if (search_lvRefresh.isRefreshing()) {
                search_lvRefresh.onRefreshComplete();
            }
        }
    }

    @Click(ids = {R.id.clear_history, R.id.search_ibBack, R.id.search_btnSearch})
    void jump(View v) {
        switch (v.getId()) {
            case R.id.search_ibBack:
                onBackPressed();
                break;
            case R.id.search_btnSearch:
                String keyWord = etSearch.getText().toString();
                if (MyStringUtil.isNotTrimBlank(keyWord)) {
                    searchKeyword = keyWord;
                    showMsgLoading("正在搜索中...");
                    cleanData = true;
                    fundApi.getFunds(sortBy, searchKeyword, true);
                    search_btnSearch.setEnabled(false);
                    /*判断搜索关键词存不存在,存在不添加,不存在加入历史记录列表*/
                    if (searchText_lv.size() <= 5 && !searchText_lv.contains(keyWord)) {
                        if (searchText_lv.isEmpty()) {
                            searchText_lv.addFirst(keyWord);
                        } else {
                            if (searchText_lv.size() == 5) {
                                searchText_lv.removeLast();
                            }
                            searchText_lv.addFirst(keyWord);
                        }
                        arrayAdapter.notifyDataSetChanged();
                        // The history is saved right away so it persists after leaving the screen.
                        commonInfo.setSearchls(searchText_lv);
                    }
                }
                break;
            case R.id.clear_history:
                // Clears the history in memory, refreshes its list, saves the empty list and hides
                // the panel.
                searchText_lv.clear();
                arrayAdapter.notifyDataSetChanged();
                commonInfo.setSearchls(searchText_lv);
                show_search_history.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from delivering replies to this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
