/*
 * Shows a paged, pull-to-refresh list of recent trade entries for one tradeId. The host sets the
 * trade and the first data through setMultiNums. Becoming visible or pulling down re-requests from
 * the start, and pulling up asks for more while fewer rows are held than totalNum. Replies arrive
 * on the event bus at getTradeNum, which keeps only those tagged with this fragment's EquityApi
 * hashCode and uses cleanData to replace or append rows. tradeId stays 0 until setMultiNums runs.
 */
package com.aldenex.fragment;

import android.widget.ListView;

import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.adapter.ParticularsAdapter;
import com.aldenex.api.EquityApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.vo.EquityParticulars;
import com.aldenex.vo.Result;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.fragment_particulars)
public class ParticularsFragment extends MyBaseFragment {

    @ViewId
    PullToRefreshListView particulars_lvContent;
    private ParticularsAdapter equityItemizedAdapter;
    private EquityApi api;
    private List<EquityParticulars> itemizedDatas;
    private boolean cleanData;
    /**
     * Total from the last successful reply; compared with itemizedDatas.size() on pull-up.
     */
    private int totalNum;
    /**
     * Set only by setMultiNums; every nearPrice request uses it.
     */
    private int tradeId;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        api = new EquityApi(getContext());

        particulars_lvContent.setMode(PullToRefreshBase.Mode.BOTH);

        itemizedDatas = new ArrayList<>();
        equityItemizedAdapter = new ParticularsAdapter(itemizedDatas);
        particulars_lvContent.setAdapter(equityItemizedAdapter);

        particulars_lvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                cleanData = true;
                api.nearPrice(tradeId, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: totalNum 30 with 20 rows requests more; with 30 rows it waits 800 ms,
                // then toasts and closes the indicator, since no reply will come.
                cleanData = false;
                if (itemizedDatas.size() < totalNum) {
                    api.nearPrice(tradeId, false);
                } else {
                    particulars_lvContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("没有更多数据了");
                            if (particulars_lvContent.isRefreshing()) {
                                particulars_lvContent.onRefreshComplete();
                            }
                        }
                    }, 800);
                }
            }
        });
    }

    /**
     * Replaces the rows with datas and records the trade id, leaving cleanData and totalNum
     * unchanged. It must run after initView, which creates the list and its adapter.
     */
    public void setMultiNums(List<EquityParticulars> datas, int id) {
        tradeId = id;
        //首次进来先清空原有数据
        if (itemizedDatas != null && !itemizedDatas.isEmpty()) {
            itemizedDatas.clear();
            equityItemizedAdapter.notifyDataSetChanged();
        }

        itemizedDatas.addAll(datas);
        equityItemizedAdapter.notifyDataSetChanged();

        if (particulars_lvContent.isRefreshing()) {
            particulars_lvContent.onRefreshComplete();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check skips the request before initView has created api, since this hint can
        // arrive before the view exists. Each time the page is shown, the list reloads from the
        // start.
        if (isVisibleToUser && api != null) {
            cleanData = true;
            api.nearPrice(tradeId, true);
        }
    }

    @Subscriber(tag = "trade/findNear")
    private void getTradeNum(Result<List<EquityParticulars>> result) {
        // Hides loading for any reply on this tag, before the reply is filtered.
        stopLoading();
        // 发送的是同一个Api并且请求成功，则获取数据并刷新列表
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                List<EquityParticulars> equityParticularsList = result.getContent();
                // True (set by pull-down or becoming visible) clears the rows first; false (set by
                // pull-up) appends.
                if (cleanData) {
                    itemizedDatas.clear();
                    equityItemizedAdapter.notifyDataSetChanged();
                }
                totalNum = result.getTotalNum();

                itemizedDatas.addAll(equityParticularsList);
                equityItemizedAdapter.notifyDataSetChanged();
                if (particulars_lvContent.isRefreshing()) {
                    particulars_lvContent.onRefreshComplete();
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops event delivery to this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
