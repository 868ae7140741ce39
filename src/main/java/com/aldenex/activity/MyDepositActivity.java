/*
 * Lists the user's deposit friends, loaded page by page through OtherApi.getMyDepositFriends.
 * Results come back over EventBus on the tag "promote/deposit" and are appended to fdata, which is
 * the same list the adapter displays. num holds the server's total count, and a pull-up compares
 * the loaded size against it to decide whether to fetch more. The activity registers with EventBus
 * before the first request and unregisters in onDestroy.
 */
package com.aldenex.activity;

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

@LayoutId(value = R.layout.activity_my_deposit)
public class MyDepositActivity extends MyBaseActivity {

    @ViewId
    PullToRefreshListView deposit_friends;
    @ViewId
    TextView title_name;
    @ViewId
    TextView deposit_friends_num;

    private OtherApi otherApi;
    private List<Friend> fdata;
    private MyFriendsAdapter adapter;
    /**
     * Total number of deposit friends reported by the last successful response. It stays 0 until
     * the first response arrives.
     */
    private int num;

    @Override
    protected void initView() {
        title_name.setText("我的存款好友");
        fdata = new ArrayList<>();
        // Registers before the first request is sent, so the response has a subscriber when it
        // arrives.
        EventBus.getDefault().register(this);
        otherApi = new OtherApi(this);
        showLoading();
        otherApi.getMyDepositFriends(true);

        deposit_friends.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The adapter wraps fdata itself, so later addAll/clear calls on fdata only need
        // notifyDataSetChanged to show.
        adapter = new MyFriendsAdapter(fdata);
        deposit_friends.setAdapter(adapter);
        deposit_friends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears the list before requesting with true, so the fresh results are not
                // appended after the old rows.
                if (!fdata.isEmpty()) {
                    fdata.clear();
                }
                otherApi.getMyDepositFriends(true);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with num = 25 and 20 rows loaded, the next page is requested. With 25
                // loaded, a toast is shown instead.
                if (fdata.size() < num) {
                    otherApi.getMyDepositFriends(false);
                } else {
                    showToast("没有更多了");
                    // No request is sent on this branch, so no response will end the pull-up. It
                    // is ended here after one second.
                    deposit_friends.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deposit_friends.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }


    @Subscriber(tag = "promote/deposit")
    private void getRegist(Result<List<Friend>> result) {
        stopLoading();
        // Handles only responses whose tag equals this activity's otherApi hash, so results meant
        // for other subscribers of the same tag are ignored.
        if (result.getTag() == otherApi.hashCode()) { //如果是获得存款好友
            if (result.isSuccessed()) {
                if (result.getContent() != null) {
                    List<Friend> content = result.getContent();
                    num = result.getTotalNum();
                    deposit_friends_num.setText(result.getTotalNum() + "");
                    // Appends rather than replaces; both the pull-down path and onActivityResult
                    // clear fdata before asking for the first page again.
                    fdata.addAll(content);
                    adapter.notifyDataSetChanged();
                }
            } else {
                warningUnknow(result, true, true);
            }
            // Ends a pull gesture that triggered this request. It runs whether the request
            // succeeded or failed.
            if (deposit_friends.isRefreshing()) {
                deposit_friends.onRefreshComplete();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // On this request code the list is emptied and redrawn at once, then reloaded from the
            // first page.
            if (requestCode == 911) {
                fdata.clear();
                adapter.notifyDataSetChanged();
                otherApi.getMyDepositFriends(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Click
    void back(View view) {
        onBackPressed();
    }
}
