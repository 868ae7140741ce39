/*
 * Shows one fund's current investment records as a paged pull-to-refresh list, with sortable
 * column headers and a detail dialog for the user's own records. initData stores the fund and
 * owner flag and asks InvestApi for the first page. Replies come back over EventBus, and
 * setCurrentInvests either replaces or extends the shared data list depending on cleanData.
 * Pull-down, the status-change event and sort clicks (only when logged in) reload the first page
 * with the current sortby and orderby, while pull-up fetches more only while fewer rows are held
 * than the server's total. Tapping an own record requests its detail values, which
 * getCurInvestValue shows in a list dialog through SpecialDialogUtil.
 */
package com.aldenex.fragment;

import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.adapter.CurValueAdapter;
import com.aldenex.adapter.InvestCurrentAdapter;
import com.aldenex.api.InvestApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.SpecialDialogUtil;
import com.aldenex.vo.Fund;
import com.aldenex.vo.InvestNearValue;
import com.aldenex.vo.InvestRecord;
import com.aldenex.vo.Result;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

// 基金投资列表共用的 投资列表Fragment
@LayoutId(value = R.layout.fragment_invest_current)
public class FundInvestCurrentFragment extends MyBaseFragment implements SpecialDialogUtil.DialogCallBack {

    /**
     * Fund whose records are listed; set by initData and sent with every list request together
     * with owner.
     */
    private long fundId;
    @ViewId PullToRefreshListView investCurrent_lvContent;
    @ViewId LinearLayout investCurrent_llBlank;
    /**
     * Rows shown by adapter; it is cleared and refilled in place, never replaced, because the
     * adapter holds this list.
     */
    private List<InvestRecord> data;
    private InvestCurrentAdapter adapter;
    /**
     * Detail values for the tapped record, shared the same way with curValueAdapter.
     */
    private List<InvestNearValue> curData;
    private InvestApi api;
    private Fund fund;
    private CheckedTextView ctvSelected;
    /**
     * Server sort field chosen by sortByClick, one of money, investTime, profitMoney or profit;
     * null after initData.
     */
    private String sortby;
    /**
     * Sort direction: the checked state of the selected header after its click has toggled it.
     */
    private boolean orderby;
    private boolean owner;
    /**
     * When true the next list reply clears data before appending; pull-down and the status-change
     * event set it, pull-up resets it.
     */
    private boolean cleanData;
    private SpecialDialogUtil specialDialogUtil;
    private CurValueAdapter curValueAdapter;
    private AlertDialog alertDialog;
    /**
     * Total record count from the last successful list reply; pull-up compares data.size() against
     * it.
     */
    private int num;
    private boolean clickable;
    private boolean needRefrsh;

    @Override
    protected void initView() {
        // Registers for the EventBus replies handled below; onDestroy unregisters.
        EventBus.getDefault().register(this);
        data = new ArrayList<InvestRecord>();
        curData = new ArrayList<InvestNearValue>();
        curValueAdapter = new CurValueAdapter(curData);
        specialDialogUtil = new SpecialDialogUtil(this, getContext());
        // initData may run before initView and create api itself, so it is only built here if
        // still missing.
        if (api == null) {
            api = new InvestApi(getContext());
        }
        adapter = new InvestCurrentAdapter(data);
        // BOTH enables pull-down (reload from the first page) and pull-up (next page).
        investCurrent_lvContent.setMode(PullToRefreshBase.Mode.BOTH);
        investCurrent_lvContent.setAdapter(adapter);
        investCurrent_lvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                cleanData = true;
                api.fundCurrentInvest(fundId, owner, true, sortby, orderby);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with num 25 and 20 rows held, the next page is requested; at 25 rows
                // the toast shows and the refresh indicator is closed after 1000 ms.
                if (data.size() < num) {
                    cleanData = false;
                    api.fundCurrentInvest(fundId, owner, false, sortby, orderby);
                } else {
                    showToast("没有更多了");
                    investCurrent_lvContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            investCurrent_lvContent.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
        investCurrent_lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's first row is not a data item, so the data index is position - 1.
                InvestRecord investRecord = data.get(position - 1);
                // A record is skipped only when both kind and sta equal "2"; any other combination
                // goes on to the owner check.
                if (!"2".equals(investRecord.getKind())
                        || !"2".equals(investRecord.getSta())) {
                    // Only the logged-in user's own records open the detail request.
                    if (investRecord.getMemberId() == UserInfo.getInstance().getUserId()) {
                        // clickable blocks further taps until onCancel, a failed reply or
                        // onDestroy resets it, so only one detail request or dialog is open at a
                        // time.
                        if (!clickable) {
                            clickable = true;
                            showLoading();
                            // 6515 is the flag getCurInvestValue checks before handling the reply.
                            api.getNearestInvest(investRecord.getId(), 6515L);
                        }
                    }
                }
            }
        });
    }

    // 数据初始化
    public void initData(long fundId, boolean owner) {
        this.fundId = fundId;
        this.owner = owner;
        // The null check covers a call before initView has created data and adapter; adapter is
        // touched only when data exists.
        if (data != null && !data.isEmpty()) {
            data.clear();
            adapter.notifyDataSetChanged();
        }
        // Resets the sort column; orderby keeps its last value.
        sortby = null;
        showLoading();
        if (api == null) {
            api = new InvestApi(getContext());
        }
        // The list was emptied above, so the reply fills it from scratch whichever value cleanData
        // holds.
        api.fundCurrentInvest(fundId, owner, true, sortby, orderby);
    }

    //明细 投资状态改变时 通知接口//
    @Subscriber(tag = "NOTIFY_INVEST_STATUS_CHANGE")
    private void setCurrentInvests(boolean b) {
        // Setting cleanData makes the reply replace the rows instead of appending.
        cleanData = true;
        // Reloads the first page with the currently selected sort column and direction.
        api.fundCurrentInvest(fundId, owner, true, sortby, orderby);
    }

    @Subscriber(tag = "invest/myProductCur")
    private void setCurrentInvests(Result<List<InvestRecord>> result) {
        Log.i("curInvest==", "curInvestNum===" + result.getTotalNum());
        // Loading is stopped for every reply on this tag, before the tag match.
        stopLoading();
        // Only replies whose tag equals this fragment's api hash code are applied; others on the
        // same bus tag are ignored.
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                num = result.getTotalNum();
                // cleanData decides between replace (pull-down, status change) and append
                // (pull-up).
                if (cleanData) data.clear();
                if (result.getContent() != null) {
                    data.addAll(result.getContent());
                }
                adapter.notifyDataSetChanged();
                // The blank view follows the server total, not the rows held.
                if (num == 0) {
                    investCurrent_llBlank.setVisibility(View.VISIBLE);
                } else {
                    investCurrent_llBlank.setVisibility(View.GONE);
                }
            } else {
                warningUnknow(result, true, true);
            }
            // Runs on success and on failure, so the pull indicator is closed after every matching
            // reply.
            if (investCurrent_lvContent.isRefreshing()) {
                investCurrent_lvContent.onRefreshComplete();
            }
        }
    }

    @Subscriber(tag = "invest/view")
    private void getCurInvestValue(Result<List<InvestNearValue>> result) {
        stopLoading();
        // Both the api tag and the 6515 flag must match, separating this reply from other requests
        // answered on the same bus tag.
        if (api.hashCode() == result.getTag() && result.getFlag() == 6515) {
            if (result.isSuccessed()) {
                List<InvestNearValue> tempData = result.getContent();
                // Cleared and refilled in place because curValueAdapter keeps a reference to
                // curData.
                curData.clear();
                curData.addAll(tempData);
                curValueAdapter.notifyDataSetChanged();
                // On success clickable stays true while the dialog is open; onCancel releases it.
                specialDialogUtil.showListDialog(curValueAdapter);
            } else {
                clickable = false;
                warningUnknow(result, true, true);
            }
        }
    }

    // 排序
    @Click(ids = {R.id.investCurrent_ctvInvestAccount, R.id.investCurrent_ctvBuyDate,
            R.id.investCurrent_ctvGainOrLoss, R.id.investCurrent_ctvRate})
    void sortByClick(View view) {
        // Each header is a ViewGroup whose first child is the CheckedTextView.
        CheckedTextView checkedTextView = (CheckedTextView) ((ViewGroup) view).getChildAt(0);
        // A previously selected, different header is reset to checked and disabled; the clicked
        // one is enabled and its checked state flipped. Example: the first click on an unchecked
        // header makes it checked, so orderby becomes true; clicking it again gives false.
        if (ctvSelected != null) {
            if (ctvSelected != checkedTextView) {
                ctvSelected.setChecked(true);
                ctvSelected.setEnabled(false);
            }
        }
        ctvSelected = checkedTextView;
        ctvSelected.setEnabled(true);
        ctvSelected.setChecked(!ctvSelected.isChecked());
        // Rows are cleared before the request, so the reply fills the list regardless of
        // cleanData.
        if (!data.isEmpty()) {
            data.clear();
            adapter.notifyDataSetChanged();
        }
        switch (ctvSelected.getId()) {
            case R.id.investCurrent_ctvInvestAccount:
                sortby = "money";
                break;
            case R.id.investCurrent_ctvBuyDate:
                sortby = "investTime";
                break;
            case R.id.investCurrent_ctvGainOrLoss:
                sortby = "profitMoney";
                break;
            case R.id.investCurrent_ctvRate:
                sortby = "profit";
                break;
        }
        orderby = ctvSelected.isChecked();
        // Without login only the toast is shown; the rows stay cleared and the new sort state is
        // kept for the next request.
        if (checkLogin()){
            showLoading();
            api.fundCurrentInvest(fundId, owner, true, sortby, orderby);
        }else{
            showToast("请先登录");
        }
    }

    @Override
    public void onEnsure(String tradePass) {
    }

    @Override
    public void onSubmitAgain() {}

    @Override
    public void onCancel() {
        // Dialog dismissed: allows the next record tap.
        clickable = false;
    }

    @Override
    public void onDestroy() {
        // Unregisters the subscriber set up in initView; clickable is reset as well.
        EventBus.getDefault().unregister(this);
        clickable = false;
        super.onDestroy();
    }

}
