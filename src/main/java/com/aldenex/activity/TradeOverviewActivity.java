/*
 * Shows an account overview for the fund passed as the "fund" extra and opens the trading and
 * fund-detail screens. initView registers on EventBus and calls StockApi.accountInfo. The reply
 * arrives in handleAccountInfo under the "productAcc/accInfo" tag and is accepted only when its
 * tag equals this activity's api hashCode. It then parses the returned amounts and fills the seven
 * text views. The account info is requested again in onRestart and after a 911/RESULT_OK result,
 * and onDestroy unregisters from EventBus.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.api.StockApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.dialoglib.interfaces.DialogActionListener;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.Fund;
import com.aldenex.vo.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * A股交易总览页面
 */
@LayoutId(value = R.layout.activity_trade_overview)
public class TradeOverviewActivity extends MyBaseActivity {
    @ViewId TextView title_name;
    @ViewId TextView tradeOverView_tvTotal;
    @ViewId TextView tradeOverView_tvMine;
    @ViewId TextView tradeOverView_tvInvest;
    @ViewId TextView tradeOverView_tvAvailable;
    @ViewId TextView tradeOverView_tvPosition;
    @ViewId TextView tradeOverView_tvRate;
    @ViewId TextView tradeOverView_lockMoney;

    private StockApi api;
    private Fund fund;
    private boolean needRefresh;
    /**
     * One map is reused by every click handler, so its entries accumulate; after opening the fund
     * details, a later TradeMainActivity launch also carries the "fund", "list" and "index"
     * entries.
     */
    private Map<String, Serializable> map;
    /**
     * Holds only the passed fund, so FundDetailActivity receives a one-element array and index 0.
     */
    List<Fund> fundList;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        title_name.setText("交易总览");
        fund = (Fund) getIntent().getSerializableExtra("fund");
        fundList = new ArrayList<Fund>();
        map = new HashMap<>();

        api = new StockApi(this);
        // With no fund, nothing is requested and the views keep their layout values.
        if (fund != null) {
            showLoading();
            api.accountInfo(fund.getId());
            fundList.add(fund);
        }
    }

    @Subscriber(tag = "productAcc/accInfo")
    private void handleAccountInfo(Result<Map<String, String>> result){
        // The spinner is stopped before the tag check, so a reply on this tag meant for another
        // StockApi instance also ends it.
        stopLoading();
        // Replies are matched by the requesting StockApi's hashCode, so results for other StockApi
        // instances on the same tag are ignored.
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                Map<String, String> map = result.getContent();
                String dayEarnings = map.get("totalNetValue");//总资产
                String subAccountAmount = map.get("money2");//委托资金余额(我的资产)
                String yearRate = map.get("money1");
                String investmentProfit = map.get("secNetValue");//总市值
                String lockMoneyBusiness = map.get("lockMoney");//冻结委托
                String lockMoneyBuy = map.get("lockMoney2");//冻结权益买入
                String balance = map.get("balance");//可用资金

                // Float.parseFloat throws on null or non-numeric text, so totalNetValue, money2,
                // secNetValue, lockMoney and lockMoney2 must all be present and numeric in a
                // successful reply.
                float b = Float.parseFloat(dayEarnings); // 总资产
                float c = Float.parseFloat(subAccountAmount);//我的资产

                // The delegated amount is total assets minus 我的资产, computed only when the total is
                // larger; for example 15000 and 10000 give the difference 5000 formatted by
                // NumberFormatUtil, while 8000 and 10000 give "0.00".
                String investmentStr = b > c ? NumberFormatUtil.formatDifference(dayEarnings, subAccountAmount) : "0.00";//总委托资金
                String subAccountAmountStr = NumberFormatUtil.format(subAccountAmount);//委托资金余额(我的资产)
                String componet2Str = NumberFormatUtil.format(dayEarnings);//总资产
                String componet4Str = NumberFormatUtil.format(balance);//可用资金
                String investmentProfitStr = NumberFormatUtil.format(investmentProfit);//持仓资产
                float money1 = Float.parseFloat(lockMoneyBusiness);
                float money2 = Float.parseFloat(lockMoneyBuy);

                tradeOverView_tvTotal.setText(componet2Str);//总资产
                tradeOverView_tvMine.setText(subAccountAmountStr);//我的资产
                tradeOverView_tvInvest.setText(investmentStr);//总委托资金
                tradeOverView_tvAvailable.setText(componet4Str);//可用资金
                tradeOverView_tvPosition.setText(investmentProfitStr);//持仓市值

                float d = Float.parseFloat(investmentProfit);
                // The position ratio is market value divided by total assets, times 100, with 0
                // used when the total is 0; for example 3000 / 12000 gives "25.00%".
                String rateStr = String.format(Locale.getDefault(), "%.2f%%", b == 0 ? 0 : d / b * 100);
                tradeOverView_tvRate.setText(rateStr);//总仓位
                // Frozen funds are the sum of the two lock amounts to two decimals; for example
                // 120.5 + 30 shows "150.50".
                tradeOverView_lockMoney.setText(String.format(Locale.getDefault(),"%.2f", money1 + money2));//冻结资金
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Click(ids = {R.id.freezing_money,R.id.tradeOverView_optional,R.id.tradeOverView_funddetail})
    void jump(View v){
        switch (v.getId()) {
            case R.id.freezing_money:
                // The dialog only explains what frozen funds contain, so both listener callbacks
                // are empty.
                showVerticalDialog("提示信息", "冻结资金包含：\n" +
                        "(1)买入委托金额,成交或撤单后解冻；\n" +
                        "(2)买入成交时,成交数量*(委托价格-成交价格)的差额,收盘后17:00解冻;\n",
                        "知道了", new DialogActionListener() {
                            @Override
                            public void onFirst() {
                            }

                            @Override
                            public void onSecond() {

                            }
                        });
                break;
            case R.id.tradeOverView_optional://自选
                // "tab" and "fundId" are the extras TradeMainActivity reads in initView; tab 0
                // opens its 自选 page.
                map.put("fundId",fund.getId());
                map.put("tab",0);
                startActivity(TradeMainActivity.class,map);
                break;
            case R.id.tradeOverView_funddetail://基金详情
                map.put("fund", fund);
                map.put("list", fundList.toArray());
                map.put("index", 0);
                startActivity(FundDetailActivity.class,map);
                break;
        }
    }

    @Click(ids={R.id.tradeover_buy,R.id.tradeover_disinvest,
              R.id.tradeover_position,R.id.tradeover_query,R.id.tradeover_sell})
     void jumpTrade(View v){
     // The values match TradeMainActivity's TAB_* constants: buy 1, sell 2, revoke 3, holding 4,
     // query 5.
     switch (v.getId()){
         //买入
         case R.id.tradeover_buy:
             map.put("tab",1);
             break;
         //卖出
         case R.id.tradeover_sell:
             map.put("tab",2);
             break;
         //持仓
         case R.id.tradeover_position:
             map.put("tab",4);
             break;
         //查询
         case R.id.tradeover_query:
             map.put("tab",5);
             break;
         //撤单
         case R.id.tradeover_disinvest:
             map.put("tab",3);
             break;
     }
     // The fund id is added after the switch so every trade button sends it together with the
     // chosen tab.
     map.put("fundId",fund.getId());
     startActivity(TradeMainActivity.class,map);
    }

    @Subscriber(tag = TradeMainActivity.TRADE_BUY_HOLDING_NEED_REFRESH)
    private void refreshAccount(Boolean isHoldingChange) {
        this.needRefresh = isHoldingChange;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike initView, this refresh shows no loading spinner.
        if (resultCode == RESULT_OK && requestCode == 911) {
            api.accountInfo(fund.getId());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (fund != null)
            api.accountInfo(fund.getId());
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no EventBus reply reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }



    @Click
    void back(View v) {
        onBackPressed();
    }
}
