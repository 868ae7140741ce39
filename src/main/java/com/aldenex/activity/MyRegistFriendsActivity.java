/*
 * Shows the user's registered friends as a paged list together with the total count. initView
 * requests the list with true and binds MyFriendsAdapter to fdata. Pulling up from the end
 * requests more with false until fdata holds as many friends as the total reported by the server.
 * getRegist appends each page, updates the count and ends the refresh indicator. A RESULT_OK
 * return for request 911 clears the list and requests it again with true.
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
import com.aldenex.R;
import com.aldenex.adapter.MyFriendsAdapter;
import com.aldenex.api.OtherApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.vo.Friend;
import com.aldenex.vo.Result;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的注册好友页面
 */
@LayoutId(value = R.layout.activity_my_regist_friends)
public class MyRegistFriendsActivity extends MyBaseActivity {

    @ViewId
    TextView title_name;
    @ViewId
    PullToRefreshListView regist_friends;
    private List<Friend> fdata;
    private OtherApi otherApi;
    private MyFriendsAdapter adapter;
    @ViewId
    TextView regist_friends_num;
    /**
     * The total number of friends from the latest reply, which the pull-up handler compares with
     * fdata.size().
     */
    private int num;

    @Override
    protected void initView() {
        title_name.setText("我的注册好友");
        fdata = new ArrayList<>();
        EventBus.getDefault().register(this);
        otherApi = new OtherApi(this);
        showLoading();
        // true is passed whenever the list is empty or has just been cleared; false is passed only
        // to fetch more rows that will be appended.
        otherApi.getMyRegistFriends(true);
        regist_friends.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        adapter = new MyFriendsAdapter(fdata);
        regist_friends.setAdapter(adapter);

        regist_friends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!fdata.isEmpty()) {
                    fdata.clear();
                }
                otherApi.getMyRegistFriends(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With a total of 25 and 20 rows loaded, another request is sent. Once 25 rows are
                // loaded, a "no more" toast appears instead.
                if (fdata.size() < num) {
                    otherApi.getMyRegistFriends(false);
                } else {
                    showToast("没有更多了");
                    // The indicator is closed after a 1000 ms delay because no request is pending
                    // to close it.
                    regist_friends.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            regist_friends.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });


    }

    @Subscriber(tag = "promote/reg")
    private void getRegist(Result<List<Friend>> result) {
        stopLoading();
        // Replies whose tag differs from this screen's OtherApi hashCode are skipped.
        if (result.getTag() == otherApi.hashCode()) {
            if (result.isSuccessed()) {
                if (result.getContent() != null) {
                    List<Friend> list = result.getContent();
                    num = result.getTotalNum();
                    regist_friends_num.setText(result.getTotalNum() + "");
                    // Rows are appended rather than replaced, so any reload must clear fdata
                    // first, as the pull-down and onActivityResult paths do.
                    fdata.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            } else {
                warningUnknow(result, true, true);
            }
            // The refresh indicator is ended after every matching reply, whether it succeeded or
            // failed.
            if (regist_friends.isRefreshing()) {
                regist_friends.onRefreshComplete();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 911) {
                fdata.clear();
                adapter.notifyDataSetChanged();
                otherApi.getMyRegistFriends(true);
            }

        }
    }

    @Click
    void back(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
