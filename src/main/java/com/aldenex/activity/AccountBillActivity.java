/*
 * Lists account bill entries page by page in a list that loads more when pulled up. initView
 * registers with EventBus and requests the first page. Each response arrives on the
 * "memberBill/list" tag in loadAccountList. That method appends the entries to data and stores the
 * server's total count in datasize. Pulling up requests another page only while fewer entries than
 * that total are loaded. A RESULT_OK result with request code 911 clears the list and reloads from
 * the start. onDestroy unregisters from EventBus.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldenex.adapter.AccountBillAdapter;
import com.aldenex.api.AccountApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.vo.AccountBill;
import com.aldenex.vo.Result;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_account_bill)
public class AccountBillActivity extends MyBaseActivity {

    @ViewId TextView title_name;
    @ViewId Space title_noMenu;
    @ViewId TextView tv_menu1;
    @ViewId PullToRefreshListView accountBill_plv;

    private List<AccountBill> data;
    private AccountBillAdapter adapter;
    private AccountApi accountApi;
    /**
     * Stays 0 until the first successful response. A pull-up before then therefore shows "no
     * more".
     */
    private int datasize;//后台请求数据大小

    @Override
    protected void initView() {
        // Registering before the first request lets loadAccountList receive its response.
        EventBus.getDefault().register(this);
        title_name.setText("账单");
        title_noMenu.setVisibility(View.GONE);
        tv_menu1.setVisibility(View.VISIBLE);
        tv_menu1.setText("筛选");

        accountApi = new AccountApi(this);
        // A fresh load passes true as the first argument, here and on reload. Paging passes false.
        accountApi.getAccountList(true,false,0);
        showLoading();
        data = new ArrayList<>();
        adapter = new AccountBillAdapter(data);
        accountBill_plv.setAdapter(adapter);
        // Only pull-from-end is enabled, which is why onPullDownToRefresh is empty.
        accountBill_plv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        accountBill_plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, 20 of 45 loaded requests the next page, while 45 of 45 shows the
                // toast instead.
                if(data.size() < datasize)
                    accountApi.getAccountList(false,false,0);
                else {
                    showToast("没有更多了");
                    // When nothing more can load, the refresh indicator is closed 800 ms later
                    // rather than at once.
                    accountBill_plv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            accountBill_plv.onRefreshComplete();
                        }
                    }, 800);
                }
            }
        });

    }

    @Click(ids = {R.id.tv_menu1,R.id.back})
    void jump(View view){
        switch (view.getId()){
            case R.id.tv_menu1:
                startActivity(BillFiltrateActivity.class);
                break;
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Subscriber(tag = "memberBill/list")
    private void loadAccountList(Result<List<AccountBill>> result){
        stopLoading();
        // Only responses tagged with this activity's AccountApi hash are handled. stopLoading
        // still runs for every event on this tag.
        if(result.getTag() == accountApi.hashCode()){
            if(result.isSuccessed()){
                // Null content leaves both the list and datasize unchanged.
                if(result.getContent() != null){
                    List<AccountBill> list = result.getContent();
                    datasize = result.getTotalNum();
                    data.addAll(list);
                    adapter.notifyDataSetChanged();
                }

            }else {
                warningUnknow(result,true,true);
            }
            // Closes the pull-up indicator after success and after failure alike.
            if(accountBill_plv.isRefreshing())
                accountBill_plv.onRefreshComplete();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(requestCode == 911){
                // The parameter named data shadows the field, hence this.data. The list is cleared
                // first so the reloaded page is not appended to old entries.
                this.data.clear();
                adapter.notifyDataSetChanged();
                accountApi.getAccountList(true,false,0);
            }
        }
    }
}
