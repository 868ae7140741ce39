/*
 * Hosts the six A-share trading tabs (自选, 买入, 卖出, 撤单, 持仓, 查询) in a ViewPager with a
 * TabPageIndicator, opening on the tab given in the Intent. The Intent also supplies the fund id
 * and balance, which stay in fields and are exposed through getFundId and getBalance. The pager
 * adapter creates each fragment the first time its position is requested and caches it in an array
 * indexed by tab position. Selecting a tab calls refresh on the cached fragment for that position.
 * A result for request code 911 with RESULT_OK reloads the holdings fragment, but only while the
 * holdings tab is current.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.api.StockApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.fragment.SelfSelectionStockFragment;
import com.aldenex.fragment.StockBuyFragment;
import com.aldenex.fragment.StockHoldingFragment;
import com.aldenex.fragment.StockQueryFragment;
import com.aldenex.fragment.StockRevokeFragment;
import com.aldenex.fragment.StockSellFragment;
import com.viewpagerindicator.TabPageIndicator;

/**
 * A股交易主页面
 */
@LayoutId(value = R.layout.activity_trade_main)
public class TradeMainActivity extends MyBaseActivity {
    /**
     * Event tag under which TradeOverviewActivity subscribes to a Boolean that marks its account
     * data as needing a refresh.
     */
    public static final String TRADE_BUY_HOLDING_NEED_REFRESH = "TRADE_BUY_HOLDING_NEED_REFRESH";
    /**
     * Tab indices equal pager positions, so they also index fragments and match the titles in
     * getPageTitle.
     */
    public static final int TAB_SELECTION = 0, TAB_BUY = 1, TAB_SELL = 2, TAB_REVOKE = 3, TAB_HOLDING = 4, TAB_QUERY = 5;
    @ViewId TextView title_name;
    @ViewId TabPageIndicator tradeMain_pageIndicator;
    @ViewId ViewPager tradeMain_viewPager;

    /**
     * Six slots, one per tab position, filled lazily by getItem; a slot stays null until the pager
     * first asks for that position.
     */
    private MyBaseFragment[] fragments;
    private StockApi api;
    private long fundId;
    private int tabIndex;
    private float balance;

    @Override
    protected void initView() {
        title_name.setText("A股交易");
        // Missing extras fall back to tab 0, fund id 0 and balance 0f; TradeOverviewActivity puts
        // only "tab" and "fundId" in its map, so balance arrives as 0f from there.
        tabIndex = getIntent().getIntExtra("tab", 0);
        fundId = getIntent().getLongExtra("fundId", 0);
        balance = getIntent().getFloatExtra("balance", 0f);
        api = new StockApi(this);
        fragments = new MyBaseFragment[6];
        tradeMain_viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A fragment is built only when its slot is still null, so a repeated call for the
                // same position falls through to the cached instance.
                if (position == 0 && fragments[0] == null)//自选
                    fragments[0] = new SelfSelectionStockFragment();
                else if (position == 1 && fragments[1] == null)//买入
                    fragments[1] = new StockBuyFragment();
                else if (position == 2 && fragments[2] == null)//卖出
                    fragments[2] = new StockSellFragment();
                else if (position == 3 && fragments[3] == null)//撤单
                    fragments[3] = new StockRevokeFragment();
                else if (position == 4 && fragments[4] == null)//持仓
                    fragments[4] = new StockHoldingFragment();
                else if (position == 5 && fragments[5] == null)//查询
                    fragments[5] = new StockQueryFragment();
                return fragments[position];
            }

            @Override
            public int getCount() {
                // Ties the page count to the array length (6), so getItem never receives a
                // position outside the array.
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow the TAB_* order; any position past 5 gets a null title.
                return position == 0 ? "自选" :
                        position == 1 ? "买入" :
                                position == 2 ? "卖出" :
                                        position == 3 ? "撤单" :
                                                position == 4 ? "持仓" :
                                                        position == 5 ? "查询" :
                                                                null;
            }
        });
        tradeMain_pageIndicator.setViewPager(tradeMain_viewPager);
        // The listener goes on the indicator rather than the pager, because setViewPager makes the
        // indicator the pager's page-change listener and the indicator forwards the callbacks.
        tradeMain_pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabIndex = position;
                // The slot may still be null if the page has not been built yet, and in that case
                // no refresh is done.
                if (fragments != null && fragments.length > position) {
                    if (fragments[position] != null) {
                        fragments[position].refresh();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit of 6 covers every other page from any position, so once built, all six fragments
        // stay alive and their cached instances remain valid.
        tradeMain_viewPager.setOffscreenPageLimit(6);
        // Runs after the adapter and listener are attached, so the pager opens on the tab from the
        // Intent.
        setTabIndex(tabIndex);
    }

    public long getFundId() {
        return fundId;
    }

    public float getBalance() {
        return balance;
    }

    /**
     * Stores the index itself instead of relying on onPageSelected, so tabIndex is right even when
     * no page-change callback fires.
     */
    public void setTabIndex(int index) {
        tabIndex = index;
        tradeMain_viewPager.setCurrentItem(index);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 911 with RESULT_OK, and only while the holdings tab is
        // current; other results are passed to super and otherwise ignored.
        if (requestCode == 911) {
            if (resultCode == RESULT_OK) {
                if (tabIndex == TradeMainActivity.TAB_HOLDING) {
                    // getItem only puts a StockHoldingFragment in slot TAB_HOLDING, so the cast
                    // matches; the slot is null if that page was never built.
                    StockHoldingFragment frag = (StockHoldingFragment) fragments[TradeMainActivity.TAB_HOLDING];
                    if (frag != null) {
                        frag.refreshHolding();
                    }
                }
            }
        }

    }

    @Click
    void back(View v) {
        onBackPressed();
    }
}
