/*
 * Shows the friends that OtherApi returns in a list that pages in from the bottom. initView
 * registers with EventBus and asks for the first load. Each "promote/auth" reply with this
 * OtherApi's hash code sets the total count label and appends its friends to fdata for the
 * adapter. Pull-up fetches more while fewer than num friends are held, and a 911 result clears the
 * list and reloads it.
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
import com.aldenex.adapter.MyFriendsAdapter;
import com.aldenex.api.OtherApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.vo.Friend;
import com.aldenex.vo.Result;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@SuppressWarnings("unused")
@LayoutId(value = R.layout.activity_my_attestation_friends)
public class MyAttestationFriendsActivity extends MyBaseActivity {
    @ViewId
    PullToRefreshListView attestation_friends;
    @ViewId
    TextView attestation_friends_num, title_name;

    private List<Friend> fdata;
    private MyFriendsAdapter adapter;
    /**
     * Total friend count from the last successful reply; it bounds pull-up paging.
     */
    private int num;
    private OtherApi otherApi;

    @Override
    protected void initView() {
        title_name.setText("我的认证好友");
        fdata = new ArrayList<>();
        EventBus.getDefault().register(this);
        otherApi = new OtherApi(this);
        showLoading();
        // Called with true on the first load, on refresh and on reload, and with false when
        // loading more.
        otherApi.getMyAttestationFriends(true);
        // PULL_FROM_END enables only the pull-up gesture, so loading more is the only pull the
        // user can start.
        attestation_friends.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new MyFriendsAdapter(fdata);
        attestation_friends.setAdapter(adapter);
        attestation_friends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!fdata.isEmpty()) {
                    fdata.clear();
                }
                otherApi.getMyAttestationFriends(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with 10 of 25 held, more are requested; with 25 of 25, the toast shows
                // at once and the indicator closes after 1000 ms.
                if (fdata.size() < num) {
                    otherApi.getMyAttestationFriends(false);
                } else {
                    showToast("没有更多了");
                    attestation_friends.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            attestation_friends.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });

    }

    @Subscriber(tag = "promote/auth")
    private void getRegist(Result<List<Friend>> result) {
        // Stops the loading indicator before the tag check, so a reply meant for another OtherApi
        // also ends it.
        stopLoading();
        if (result.getTag() == otherApi.hashCode()) {
            if (result.isSuccessed()) {
                if (result.getContent() != null) {
                    List<Friend> data = result.getContent();
                    num = result.getTotalNum();
                    // Joining the count to an empty string passes a String; setText with a bare
                    // int would treat it as a resource id.
                    attestation_friends_num.setText("" + result.getTotalNum());
                    // Each reply is appended. Only onPullDownToRefresh and onActivityResult clear
                    // the list beforehand.
                    fdata.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            } else {
                warningUnknow(result, true, true);
            }
            if (attestation_friends.isRefreshing()) {
                attestation_friends.onRefreshComplete();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 911) {
            fdata.clear();
            // Notifies right after clearing, so the empty list shows while the reload runs.
            adapter.notifyDataSetChanged();
            otherApi.getMyAttestationFriends(true);
        }
    }

    @Click
    void back(View v) {
        onBackPressed();
    }

    /**
     * Ends the EventBus registration made in initView.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
