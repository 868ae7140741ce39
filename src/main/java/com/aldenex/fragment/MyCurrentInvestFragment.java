/*
 * Shows the user's current investments in a pull-to-refresh list, plus a popup of recent values
 * for one investment, all driven by replies on the event bus. initView registers for events, fires
 * the first list request and wires the pull gestures: pull-down reloads from the start and also
 * asks for summary and overview, while pull-up fetches more while fewer rows are held than the
 * reported total. The tagged subscriber methods accept only results carrying this fragment's
 * InvestApi hashCode and the matching request constant. cleanData, set before each request, tells
 * the reply whether to replace or append rows.
 */
package com.aldenex.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.activity.FundDetailActivity;
import com.aldenex.adapter.CurValueAdapter;
import com.aldenex.adapter.MyCurrentInvestAdapter;
import com.aldenex.api.InvestApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.util.SpecialDialogUtil;
import com.aldenex.vo.InvestNearValue;
import com.aldenex.vo.InvestRecord;
import com.aldenex.vo.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我在投资中的项目
 */
@LayoutId(value = R.layout.fragment_mycurrent_invest)
public class MyCurrentInvestFragment extends MyBaseFragment implements SpecialDialogUtil.DialogCallBack {
    /**
     * Rows shown by adapter; reloads clear and refill this same list rather than replacing it.
     */
    private List<InvestRecord> data;
    private MyCurrentInvestAdapter adapter;//普通adapter
    private CurValueAdapter curValueAdapter;
    /**
     * Set just before a list request and read when its reply arrives: true replaces the rows,
     * false appends to them.
     */
    private boolean cleanData;

    @ViewId
    PullToRefreshListView myCurentInvest_plv;
    private InvestApi investApi;
    /**
     * Total row count reported by the last successful list reply; pull-up compares it with
     * data.size().
     */
    private int num = 0;
    private String sortBy = "investTime";
    private SpecialDialogUtil specialDialogUtil;
    private Map<String, Serializable> map;//跳转参数
    /**
     * Backing list for curValueAdapter, refilled on each successful nearest-value reply before the
     * dialog opens.
     */
    private List<InvestNearValue> curData;
    private boolean clickable;

    @Override
    protected void initView() {
        // Registered before the first request so that its reply can be received.
        EventBus.getDefault().register(this);
        investApi = new InvestApi(getContext());
        if (checkLogin()) {
            showLoading();
            // Only a logged-in user triggers the first load; cleanData is still false here, so the
            // reply appends onto the empty list.
            investApi.getAllCurrentInvests(sortBy, true, 200991L);
        }
        data = new ArrayList<>();//数据源
        curData = new ArrayList<>();
        curValueAdapter = new CurValueAdapter(curData);
        map = new HashMap<>();//跳转参数
        adapter = new MyCurrentInvestAdapter(data);//普通适配器
        specialDialogUtil = new SpecialDialogUtil(this, getContext());
        myCurentInvest_plv.setMode(PullToRefreshBase.Mode.BOTH);
        myCurentInvest_plv.setAdapter(adapter);
        myCurentInvest_plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                cleanData = true;
                investApi.investSummary();
                investApi.investOverview();
                investApi.getAllCurrentInvests(sortBy, cleanData, 200991L);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: num 25 with 20 rows held asks for the next page; at 25 rows the else
                // branch runs. The delayed onRefreshComplete closes the pull indicator, because no
                // reply will come to close it.
                if (data.size() < num) {
                    cleanData = false;
                    investApi.getAllCurrentInvests(sortBy, cleanData, 200991L);
                } else {
                    showToast("没有更多了");
                    myCurentInvest_plv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            myCurentInvest_plv.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });

        myCurentInvest_plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's header row takes position 0, so position - 1 is the data index:
                // tapping the first record gives position 1 and index 0. The whole list and that
                // index are passed along too.
                map.put("investRecord", data.get(position - 1));
                map.put("investRecordlist", data.toArray());
                map.put("index", position - 1);
                startActivity(FundDetailActivity.class, map);
            }
        });

    }

    /**
     * On a status change, empties the list at once so stale rows disappear, then requests the list
     * from the start.
     */
    @Subscriber(tag = "NOTIFY_INVEST_STATUS_CHANGE")
    private void setCurrentInvests(boolean i) {
        //刷新投资
        if (!data.isEmpty()) {
            data.clear();
            adapter.notifyDataSetChanged();
        }
        investApi.getAllCurrentInvests(sortBy, true, 200991L);
    }

    @Subscriber(tag = "REQUEST_CODE_SHOW_INVEST_VALUE_CUR")
    private void getNearInvestValue(Long id) {
        // clickable works as a busy flag. It is set on the first tap and cleared by onCancel, a
        // failed reply or onDestroy, so taps are ignored while a request or dialog is open.
        if (!clickable) {//防止重复点击
            clickable = true;
            showLoading();
            investApi.getNearestInvest(id, 6512L);
        }
    }

    @Subscriber(tag = "invest/myCur")
    private void eventCurrentInvests(Result<List<InvestRecord>> result) {
        // Runs before the tag check, so any reply on this tag hides the loading indicator.
        stopLoading();
        // Replies from every InvestApi share this tag; only those carrying this fragment's
        // InvestApi hashCode and the 200991L constant sent with its list requests are handled.
        if (investApi.hashCode() == result.getTag()
                && result.getFlag() == 200991L) {
            if (result.isSuccessed()) {
                num = result.getTotalNum();
                if (cleanData) {
                    data.clear();
                }
                List<InvestRecord> currentInvests = result.getContent();
                if (currentInvests != null) {
                    // 取出已知的所有投资
                    List<InvestRecord> temp = result.getContent();
                    data.addAll(temp);
                }
                adapter.notifyDataSetChanged();
                // Ends the pull indicator if a pull gesture started this load.
                if (myCurentInvest_plv.isRefreshing()) {
                    myCurentInvest_plv.onRefreshComplete();
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "invest/view")//取当前投资记录
    private void getCurInvestValue(Result<List<InvestNearValue>> result) {
        stopLoading();
        // Same filtering as the list reply, using the 6512L constant sent by getNearestInvest.
        if (investApi.hashCode() == result.getTag()
                && result.getFlag() == 6512L) {
            if (result.isSuccessed()) {
                List<InvestNearValue> temp = result.getContent();
                // The shared list is refilled in place, then the dialog opens with the adapter
                // built over it.
                curData.clear();
                curData.addAll(temp);
                curValueAdapter.notifyDataSetChanged();
                specialDialogUtil.showListDialog(curValueAdapter);
            } else {
                clickable = false;
                warningUnknow(result, true, true);
            }
        }
    }

    @Override
    public void onEnsure(String string) {

    }

    @Override
    public void onSubmitAgain() {

    }

    @Override
    public void onCancel() {
        clickable = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering replies to this destroyed fragment.
        EventBus.getDefault().unregister(this);
        clickable = false;
    }

}
