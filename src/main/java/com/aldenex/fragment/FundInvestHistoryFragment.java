/*
 * Lists one fund's investment records from InvestApi.fundHistoryInvest as a pull-up-only paged
 * list with five sortable headers. initData stores the fund and owner flag, empties the rows and
 * requests the first page. Results arrive over EventBus in setHistoryInvests, which always
 * appends. Every path that starts again from the first page (initData, a sort click) clears data
 * itself beforehand, and pull-up asks for the next page only while fewer rows are held than the
 * server's total. The subscription opened in initView is closed in onDestroyView.
 */
package com.aldenex.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.adapter.InvestHistoryAdapter;
import com.aldenex.api.InvestApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.util.CommUtil;
import com.aldenex.vo.Fund;
import com.aldenex.vo.InvestRecord;
import com.aldenex.vo.Result;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

// 基金投资列表共用的 投资记录Fragment
@LayoutId(value = R.layout.fragment_invest_history)
public class FundInvestHistoryFragment extends MyBaseFragment {

    @ViewId PullToRefreshListView investHistory_lvContent;
    @ViewId LinearLayout investHistory_llBlank;
    private List<InvestRecord> data;
    private InvestHistoryAdapter adapter;
    private InvestApi api;
    private Fund fund;
    private CheckedTextView ctvSelected;
    /**
     * Server sort field, one of money, investTime, profitMoney, profit or leaveTime; null after
     * initData.
     */
    private String sortby;
    /**
     * Sort direction taken from the selected header's checked state.
     */
    private boolean orderby;
    private boolean owner;
    private long fundId;
    /**
     * Server total from the last successful reply, compared with data.size() on pull-up.
     */
    private int num;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // Created unconditionally here and used without a null check in initData, so initView must
        // run before initData.
        api = new InvestApi(getContext());
        data = new ArrayList<InvestRecord>();
        adapter = new InvestHistoryAdapter(data);
        investHistory_lvContent.setAdapter(adapter);
        // PULL_FROM_END allows only the pull-up gesture; the pull-down callback is left empty.
        investHistory_lvContent.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        investHistory_lvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with num 30 and 20 rows held, the next page is requested; at 30 the
                // toast shows and the indicator closes after 1000 ms.
                if (data.size() < num) {
                    api.fundHistoryInvest(fundId, owner, false, sortby, orderby);
                } else {
                    showToast("没有更多了");
                    investHistory_lvContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            investHistory_lvContent.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in initView, so the subscriber stops receiving replies once
        // the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    // 数据初始化
    public void initData(long fundId, boolean owner) {
        this.fundId = fundId;
        this.owner = owner;
        // Because the reply handler only appends, the list must be emptied here before the
        // first-page request.
        if (data != null && !data.isEmpty()) {
            data.clear();
            adapter.notifyDataSetChanged();
        }
        sortby = null;
        showLoading();
        api.fundHistoryInvest(fundId, owner, true, sortby, orderby);
    }

    // 排序
    @Click(ids = {R.id.investHistory_ctvInvestAccount, R.id.investHistory_ctvBuyDate,
            R.id.investHistory_ctvGainOrLoss, R.id.investHistory_ctvRate, R.id.investHistory_ctvSellDate})
    void sortByClick(View view) {
        // Sort clicks are ignored while no rows are loaded.
        if (CommUtil.notEmpty(data)) {
            // The header is a ViewGroup whose first child is the CheckedTextView; a different
            // earlier header goes back to checked and disabled, and the clicked one is enabled and
            // toggled.
            CheckedTextView checkedTextView = (CheckedTextView) ((ViewGroup) view).getChildAt(0);
            if (ctvSelected != null) {
                if (ctvSelected != checkedTextView) {
                    ctvSelected.setChecked(true);
                    ctvSelected.setEnabled(false);
                }
            }
            ctvSelected = checkedTextView;
            ctvSelected.setEnabled(true);
            ctvSelected.setChecked(!ctvSelected.isChecked());
            // Emptied before the first-page request for the same append-only reason as in
            // initData.
            if (!data.isEmpty()) {
                data.clear();
                adapter.notifyDataSetChanged();
            }
            switch (ctvSelected.getId()) {
                case R.id.investHistory_ctvInvestAccount:
                    sortby = "money";
                    break;
                case R.id.investHistory_ctvBuyDate:
                    sortby = "investTime";
                    break;
                case R.id.investHistory_ctvGainOrLoss:
                    sortby = "profitMoney";
                    break;
                case R.id.investHistory_ctvRate:
                    sortby = "profit";
                    break;
                case R.id.investHistory_ctvSellDate:
                    sortby = "leaveTime";
                    break;
            }
            orderby = ctvSelected.isChecked();
            // Without login the rows stay cleared and only the toast is shown.
            if (checkLogin()) {
                showLoading();
                api.fundHistoryInvest(fundId,owner, true, sortby, orderby);
            } else {
                showToast("请先登录");
            }
        }
    }
    @Subscriber(tag = "invest/myProductHis")
    private void setHistoryInvests(Result<List<InvestRecord>> result) {
        // Loading stops for every reply on this tag, even those carrying another api's tag.
        stopLoading();
        // Replies are applied only when their tag equals this fragment's api hash code.
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                num = result.getTotalNum();
                if (result.getContent() != null) {
                    // Always appended; callers that want a fresh list clear data before
                    // requesting.
                    data.addAll(result.getContent());
                    adapter.notifyDataSetChanged();
                }
                // The blank view follows the server total rather than the rows held.
                if(num == 0){
                    investHistory_llBlank.setVisibility(View.VISIBLE);
                }else{
                    investHistory_llBlank.setVisibility(View.GONE);
                }
            } else {
                warningUnknow(result, true, true);
            }
            // Closes the pull indicator after both success and failure.
            if (investHistory_lvContent.isRefreshing()) {
                investHistory_lvContent.onRefreshComplete();
            }
        }
    }
}
