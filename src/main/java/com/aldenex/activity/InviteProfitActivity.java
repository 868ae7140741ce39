/*
 * Lists invite rewards in a pull-up-to-load list and shows their total. initView registers for the
 * "promote/reward" event and requests with true; pulling up requests with false while fewer rows
 * are held than the server's total count. getInvite either replaces or extends the rows depending
 * on cleanData, recomputes the total over all rows and ends any pull in progress.
 */
package com.aldenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldenex.adapter.InviteProfitAdapter;
import com.aldenex.api.OtherApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.vo.InviteMoney;
import com.aldenex.vo.Result;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_invite_profit)
public class InviteProfitActivity extends MyBaseActivity {
    @ViewId
    TextView invite_profit_money, title_name;
    @ViewId
    PullToRefreshListView invite_profit;

    /**
     * num holds the server's total row count; totalMoney is rebuilt from the full list on each
     * result.
     */
    private int num, totalMoney = 0;
    private OtherApi otherApi;
    private List<InviteMoney> data;
    private InviteProfitAdapter adp;
    /**
     * Set before each request; true makes the next result replace the rows, false appends. The
     * first request leaves it false, which works because the list starts empty.
     */
    private boolean cleanData;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        otherApi = new OtherApi(this);
        showLoading();
        otherApi.getInviteProfit(true);

        title_name.setText("邀请奖励");

        // Only pulling from the end of the list is enabled here.
        invite_profit.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        data = new ArrayList<InviteMoney>();
        adp = new InviteProfitAdapter(data);
        invite_profit.setAdapter(adp);

        invite_profit.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                cleanData = true;
                otherApi.getInviteProfit(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                cleanData = false;
                // With, say, 20 rows held and a total of 35, another page is requested; at 35 of
                // 35 the user sees the no-more toast and the pull indicator is cleared after one
                // second.
                if (data.size() < num) {
                    otherApi.getInviteProfit(false);
                } else {
                    showToast("没有更多了");
                    invite_profit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            invite_profit.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });

    }

    @Subscriber(tag = "promote/reward")
    private void getInvite(Result<List<InviteMoney>> result) {
        stopLoading();
        // Results tagged for another OtherApi instance are ignored entirely, including the refresh
        // completion below.
        if (result.getTag() == otherApi.hashCode()) {
            if (result.isSuccessed()) {
                num = result.getTotalNum();
                // Clearing happens even when the content is null, leaving an empty list while the
                // total keeps its last value.
                if (cleanData) data.clear();

                if (result.getContent() != null) {
                    final List<InviteMoney> temp = result.getContent();
                    data.addAll(temp);
                    // 按当前列表重新累计总额
                    totalMoney = 0;
                    for (InviteMoney i : data) {
                        // Each row's two amounts are added and cast to int before summing, so any
                        // fraction is dropped per row: 1.5 plus 2.0 adds 3.
                        totalMoney += (int) (i.getMoney1() + i.getMoney2());
                    }
                    invite_profit_money.setText(""+ totalMoney);
                }

                adp.notifyDataSetChanged();
            } else {
                warningUnknow(result, true, true);
            }
            // Runs on success and failure alike so the pull indicator does not stay active after a
            // matching reply.
            if (invite_profit.isRefreshing()) invite_profit.onRefreshComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 911:
                        // Request 911 reloads the first page in place of the rows shown.
                        cleanData = true;
                        otherApi.getInviteProfit(true);
                        break;
                }
                break;
        }
    }

    @Click
    void back(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base class teardown, pairing with the registration in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
