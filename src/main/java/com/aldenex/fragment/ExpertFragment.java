/*
 * Shows a paged list of funds that the user can sort and search, and opens a fund's detail screen
 * on tap. initView wires the listeners, asks FundApi for the first page and builds the adapter
 * over the shared data list. Results come back later through EventBus to updateFundList. Each
 * request path (first load, keyword search, pull down, pull up, sort choice, activity result) sets
 * cleanData just before it asks, and the response handler reads that flag to decide whether to
 * replace the list or add to it. datasize holds the server's total, so pull-up can tell when every
 * item is loaded.
 */
package com.aldenex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.cc.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.activity.FundDetailActivity;
import com.aldenex.activity.SearchActivity;
import com.aldenex.adapter.ExpertListWithSortAdapter;
import com.aldenex.api.FundApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.GuideViewUtils;
import com.aldenex.util.MyStringUtil;
import com.aldenex.vo.Fund;
import com.aldenex.vo.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.fragment_expert)
public class ExpertFragment extends MyBaseFragment {

    @ViewId
    TextView expert_title;

    @ViewId
    ImageView expert_btnSearch;

    @ViewId
    PullToRefreshListView expert_lvRefresh;

    @ViewId
    EditText expert_etSearch;

    @ViewId
    LinearLayout expert_llSearch;

    @ViewId
    TextView expert_btnCancel;

    @ViewId
    RelativeLayout expert_rlTitle;

    @ViewId
    ImageView expert_tvSort;

    @ViewId
    ImageView expert_ivBlank;

    /**
     * Backing list shared with the adapter. It is changed in place and then notifyDataSetChanged
     * is called, so the adapter always sees the same instance.
     */
    private List<Fund> data;

    private ExpertListWithSortAdapter adapter;

    private FundApi fundApi;

    /**
     * True when the next response should replace the list, false when it should be appended. Set
     * just before each request and read when the response arrives.
     */
    private boolean cleanData;

    /**
     * Last keyword submitted from the search box. It stays null until a search is made and is then
     * sent with every later request, including sorts and refreshes.
     */
    private String searchKeyword;
    private Map<String, Serializable> map;

    /**
     * Sort key sent to FundApi. Replaced by the tag of the radio button chosen in the sort popup.
     */
    private String sortBy = "score";
    private PopupWindow mPopupWindow;
    private UserInfo userInfo;
    /**
     * Total fund count from the last successful response. It is compared with data.size() to
     * decide whether another page exists.
     */
    private int datasize;

    @Override
    protected void initView() {
        userInfo = UserInfo.getInstance();
        // Registration has to come before loadData so the reply to the first request can reach
        // updateFundList; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // First-use guide: shows the first image. The callback shows the second image at index 1
        // and clears the flag at index 2, so the guide is not shown again.
        if (CommonInfo.getInstance().isShowGeniusGuide()) {
            final GuideViewUtils guideViewUtils = GuideViewUtils.getInstance();
            guideViewUtils.setTempCount(0);
            guideViewUtils.addView(getActivity(), R.mipmap.genius_funcation_guide_1, true);
            guideViewUtils.setMyGuideCallback(new GuideViewUtils.GuideCallback() {
                @Override
                public void showNextGuide(int index) {
                    switch (index) {
                        case 1:
                            guideViewUtils.addView(getActivity(), R.mipmap.genius_funcation_guide_2, true);
                            break;
                        case 2:
                            CommonInfo.getInstance().setShowGeniusGuide(false);
                            break;
                    }
                }
            });
        }

        fundApi = new FundApi(getContext());
        data = new ArrayList<>();
        map = new HashMap<>();
        // BOTH enables pull down, which reloads the first page, and pull up, which loads the next
        // page.
        expert_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        cleanData = true;
        loadData(cleanData);
        expert_etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. An empty keyword sends nothing
                // but still returns true, so the action counts as handled. Other actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = expert_etSearch.getText().toString();
                    if (StringUtil.isNotEmpty(keyword)) {
                        searchKeyword = keyword;
                        expert_etSearch.clearFocus();
                        cleanData = true;
                        loadData(cleanData);
                    }
                    return true;
                }
                return false;
            }
        });

        expert_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                cleanData = true;
                loadData(cleanData);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with 20 items loaded and datasize 45, the next page is requested and
                // appended. At 45 of 45 the no-more toast is shown instead.
                if (data.size() < datasize) {
                    cleanData = false;
                    loadData(cleanData);
                } else {
                    // The refresh is ended inside a runnable posted 800 ms later. The isRefreshing
                    // check skips ending a refresh that has already finished.
                    expert_lvRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("没有更多了");
                            if (expert_lvRefresh.isRefreshing()) {
                                expert_lvRefresh.onRefreshComplete();
                            }
                        }
                    }, 800);

                }
            }
        });
        clickInit();
        initData();
    }

    private void initData() {
        adapter = new ExpertListWithSortAdapter(getContext(), data);
        expert_lvRefresh.setAdapter(adapter);
    }

    private void clickInit() {
        expert_tvSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap and then reused; later taps only show it
                // again.
                if (mPopupWindow == null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.view_pop_manager_sort, null);
                    mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    mPopupWindow.setTouchable(true);
                    mPopupWindow.setOutsideTouchable(true);

                    // The empty bitmap background goes with setOutsideTouchable, so taps outside
                    // the popup dismiss it.
                    mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                    RadioGroup rgSort = (RadioGroup) mPopupWindow.getContentView().findViewById(R.id.rgSort);
                    rgSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                            // Each radio button's tag holds the sort key sent to the server.
                            // Choosing one closes the popup and reloads from the first page.
                            String tag = (String) radioButton.getTag();
                            mPopupWindow.dismiss();
                            sortBy = tag;
                            cleanData = true;
                            loadData(cleanData);
                        }
                    });
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //触屏关闭window
                            mPopupWindow.dismiss();
                        }
                    });
                }

                // Anchored below the title bar, so it drops down over the list.
                mPopupWindow.showAsDropDown(getView().findViewById(R.id.expert_rlTitle));
            }
        });
        expert_lvRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is shifted down by one to index data, so the row at position 1 opens
                // data.get(0). The whole list and the index are passed along too. The same map
                // instance is reused across taps, with its three keys overwritten each time.
                map.put("fund", data.get(position - 1));
                map.put("list", data.toArray());
                map.put("index", position - 1);
                startActivity(FundDetailActivity.class, map);
            }
        });
    }

    @Click({ R.id.expert_btnSearch, R.id.expert_btnCancel, R.id.expert_title })
    void onclick(View v) {
        switch (v.getId()) {
            case R.id.expert_btnSearch:
                startActivity(SearchActivity.class);
                break;
            case R.id.expert_btnCancel:
                // Hides the search bar and the blank image and puts the last submitted keyword
                // back in the box, dropping any text that was never submitted.
                expert_llSearch.setVisibility(View.GONE);
                expert_ivBlank.setVisibility(View.GONE);
                expert_etSearch.clearFocus();
                expert_etSearch.setText(searchKeyword);
                break;
            case R.id.expert_title:
                // Tapping the title scrolls the list back to its first row.
                expert_lvRefresh.getRefreshableView().setSelection(0);
                break;
        }
    }

    private void loadData(boolean clean) {
        showLoading();
        // A blank or whitespace-only sort key is sent as null; the result arrives later at
        // updateFundList.
        fundApi.getFunds(MyStringUtil.isTrimBlank(sortBy) ? null : sortBy, searchKeyword, clean);
    }

    @Subscriber(tag = "product/list")
    private void updateFundList(Result<List<Fund>> result) {
        // The loading indicator is hidden for every response on this tag, before the check that
        // the response belongs to this fragment.
        stopLoading();
        // Responses are matched by the hash code of this fragment's FundApi, so those from other
        // FundApi instances are ignored.
        if (result.getTag() == fundApi.hashCode()) {
            if (result.getStatus() == 200) {
                List<Fund> content = result.getContent();
                if (content != null) {
                    datasize = result.getTotalNum();
                    // cleanData reflects the latest request: a reload clears the list first, while
                    // a next-page load appends to it.
                    if (cleanData) {
                        data.clear();
                    }
                    data.addAll(content);
                    adapter.notifyDataSetChanged();
                    if (expert_lvRefresh.isRefreshing()) {
                        expert_lvRefresh.onRefreshComplete();
                    }
                }
            } else {
                // On a non-200 status the list is left unchanged and only the refresh is stopped.
                warningUnknow(result, true, false);
                if (expert_lvRefresh.isRefreshing()) {
                    expert_lvRefresh.onRefreshComplete();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the first page when the request with code 911 returns OK. cleanData is set
        // here, so the response replaces the list.
        if (requestCode == 911) {
            if (resultCode == Activity.RESULT_OK) {
                cleanData = true;
                showLoading();
                fundApi.getFunds(MyStringUtil.isTrimBlank(sortBy) ? null : sortBy, searchKeyword, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters so EventBus stops delivering responses to the destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
