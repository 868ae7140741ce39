/*
 * Shows the user's funds from FundApi.myFunds. Each response on "product/myProduct" replaces the
 * shared data list behind the adapter. Tapping a row opens FundDetailActivity with the chosen
 * fund, every fund in order, and the chosen index. A "WITH_DRAW_FUND_COMMISSION" event starts a
 * commission withdrawal, and a successful withdrawal reloads the list. A rate-change event and the
 * results of some started activities also trigger a reload. Every response handler checks that the
 * result's tag matches this activity's api hash before acting.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldenex.adapter.MyFundsAdapter;
import com.aldenex.api.FundApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.UserInfo;
import com.aldenex.vo.Fund;
import com.aldenex.vo.MyFund;
import com.aldenex.vo.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_my_funds)
public class MyFundsActivity extends MyBaseActivity {

    @ViewId
    PullToRefreshListView myFunds_lvContent;
    @ViewId
    TextView myFunds_tvAdd;

    private List<MyFund> data;
    private MyFundsAdapter adapter;
    private FundApi api;
    private List<Fund> listdata;
    /**
     * One map instance carries the extras for every launch from this screen, both detail and web
     * pages.
     */
    private Map<String, Serializable> map;
    private String username;

    @Override
    protected void initView() {

        EventBus.getDefault().register(this);
        api = new FundApi(this);
        data = new ArrayList<>();
        listdata = new ArrayList<>();
        map = new HashMap<>();

        // Only pull-from-start is enabled, so the pull-up callback below is left empty.
        myFunds_lvContent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new MyFundsAdapter(data);
        myFunds_lvContent.setAdapter(adapter);

        showLoading();
        username = UserInfo.getInstance().getUsername();
        api.myFunds();

        myFunds_lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions here run one ahead of the data index, so position 1 maps to
                // data[0].
                map.put("fund", data.get(position - 1).getProductVo());
                // Rebuilds listdata from data on every click, so the detail page gets the current
                // order. toArray turns it into an Object[], which can be stored as a Serializable
                // extra.
                listdata.clear();
                for (MyFund item : data) {
                    listdata.add(item.getProductVo());
                }
                map.put("list", listdata.toArray());
                map.put("index", position - 1);
                startActivity(FundDetailActivity.class, map);
            }
        });
        myFunds_lvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                showLoading();
                api.myFunds();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }


    @Click(ids = {R.id.myFunds_tvAdd, R.id.menu1})
    void jump(View view) {
        switch (view.getId()) {
            case R.id.myFunds_tvAdd:
                // The request code 105 is what onActivityResult checks to reload after this screen
                // returns.
                startActivityForResult(OpenFundActivity.class, 105);
                break;
            case R.id.menu1:
                map.put("title", "交易规则");
                map.put("url", "https://www.app.example/wx/resources/wx/static/rule/trade_rule.html");
                startActivity(WebActivity.class, map);
                break;
        }
    }

    @Subscriber(tag = "product/myProduct")
    private void handleMyFunds(Result<List<MyFund>> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                // A null or empty response leaves the rows already shown unchanged rather than
                // clearing them.
                if (result.getContent() != null&&result.getContent().size()>0) {
                    List<MyFund> content = result.getContent();
                    if (!data.isEmpty()) {
                        data.clear();
                    }
                    data.addAll(content);
                    adapter.notifyDataSetChanged();
                }
            } else {
                warningUnknow(result, true, true);
            }
            if (myFunds_lvContent.isRefreshing()) {
                myFunds_lvContent.onRefreshComplete();
            }
            // Once five or more funds are listed, the add button is hidden. Nothing in this class
            // shows it again.
            if (data.size() >= 5) {
                myFunds_tvAdd.setVisibility(View.GONE);
            }
        }
    }


    @Subscriber(tag = "WITH_DRAW_FUND_COMMISSION")
    private void withDrawFund(MyFund myfund) {
        // Ignores the event unless the fund, its commission and its product are all present.
        if (myfund != null) {
            MyFund.MyFundOther other = myfund.getMemberCommission(); //提金金额
            Fund fund = myfund.getProductVo();
            if (other != null && fund != null) {
                float amount = other.getMoney();
                // A zero commission only shows a toast. Any other amount is sent with the fund id
                // and reported back on "commission/withdrawProduct".
                if (amount == 0) {
                    showToast("没有可提佣金");
                } else {
                    showMsgLoading("提取中...");
                    api.withDrawCommission(fund.getId(), amount);
                }
            }
        }
    }

    @Subscriber(tag = "commission/withdrawProduct")
    private void withDrawFundCommision(Result other) {
        stopLoading();
        if (other.getTag() == api.hashCode()) {
            if (other.isSuccessed()) {
                showToast("提取成功！");
                // Reloads after a successful withdrawal so the list shows the updated commission.
                api.myFunds();
            } else {
                warningUnknow(other, false, true);
            }
        }
    }

    @Subscriber(tag = "PATH_FUND_SET_COMMISSIONRATE_CHANGE")
    private void refreshData(boolean isrefresh) {
        showLoading();
        api.myFunds();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Reloads after the add-fund screen started with 105, or after result code 911,
            // returns with RESULT_OK.
            if (requestCode == 105 || requestCode == 911) {
                showLoading();
                api.myFunds();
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
