/*
 * Hosts six Hong Kong stock trading tabs in a ViewPager with a tab indicator, reading the starting
 * tab, fund id and balance from the launch intent. The Hk_TAB constants serve both as page
 * positions and as indexes into the fragments array, which the adapter fills lazily and keeps for
 * reuse. Selecting a page records it in tabIndex and refreshes that page's fragment if it exists.
 * tabIndex also decides whether a returning activity result refreshes the holding tab.
 */
package com.aldenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.fragment.HkSelfSelectionStockFragment;
import com.aldenex.fragment.HkStockBuyFragment;
import com.aldenex.fragment.HkStockHoldingFragment;
import com.aldenex.fragment.HkStockQueryFragment;
import com.aldenex.fragment.HkStockRevokeFragment;
import com.aldenex.fragment.HkStockSellFragment;
import com.viewpagerindicator.TabPageIndicator;

@LayoutId(value = R.layout.activity_hk_trade_main)
public class HkTradeMainActivity extends MyBaseActivity {

    public static final String Hk_TRADE_BUY_HOLDING_NEED_REFRESH = "Hk_TRADE_BUY_HOLDING_NEED_REFRESH";

    /**
     * Positions run 0 to 5 with no gaps, matching the array size of 6 and the page titles below.
     */
    public static final int Hk_TAB_SELECTION = 0;
    public static final int Hk_TAB_BUY = 1;
    public static final int Hk_TAB_SELL = 2;
    public static final int Hk_TAB_REVOKE = 3;
    public static final int Hk_TAB_HOLDING = 4;
    public static final int Hk_TAB_QUERY = 5;

    @ViewId
    TextView title_name;
    @ViewId
    TabPageIndicator hktradeMain_pageIndicator;
    @ViewId
    ViewPager hktradeMain_viewPager;

    private long fundId;
    private float balance;
    private int tabIndex;
    /**
     * Each slot is null until the adapter first asks for that position; getCount uses the array
     * length, so it must stay 6 to match the constants.
     */
    private MyBaseFragment[] fragments;

    @Override
    protected void initView() {
        title_name.setText("港股交易");

        tabIndex = getIntent().getIntExtra("tab", 0);
        // Missing extras fall back to tab 0, fund id 0 and balance 0.
        fundId = getIntent().getLongExtra("fundId", 0);
        balance = getIntent().getFloatExtra("balance", 0);
        fragments = new MyBaseFragment[6];
        hktradeMain_viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(final int position) {
                // Each branch creates its fragment only when the slot is empty, so a later call
                // for a filled slot skips every branch and returns the cached instance.
                if(position == Hk_TAB_SELECTION && null == fragments[Hk_TAB_SELECTION]){
                    fragments[Hk_TAB_SELECTION] = new HkSelfSelectionStockFragment();
                } else if(position == Hk_TAB_BUY && null == fragments[Hk_TAB_BUY]){
                    fragments[Hk_TAB_BUY] = new HkStockBuyFragment();
                } else if(position == Hk_TAB_SELL && null == fragments[Hk_TAB_SELL]){
                    fragments[Hk_TAB_SELL] = new HkStockSellFragment();
                } else if(position == Hk_TAB_REVOKE && null == fragments[Hk_TAB_REVOKE]){
                    fragments[Hk_TAB_REVOKE] = new HkStockRevokeFragment();
                } else if(position == Hk_TAB_HOLDING && null == fragments[Hk_TAB_HOLDING]){
                    fragments[Hk_TAB_HOLDING] = new HkStockHoldingFragment();
                } else if(position == Hk_TAB_QUERY && null == fragments[Hk_TAB_QUERY]){
                    fragments[Hk_TAB_QUERY] = new HkStockQueryFragment();
                }
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == Hk_TAB_SELECTION) return "自选";
                else if (position == Hk_TAB_BUY) return "买入";
                else if (position == Hk_TAB_SELL) return "卖出";
                else if (position == Hk_TAB_REVOKE) return "撤单";
                else if (position == Hk_TAB_HOLDING) return "持仓";
                else if (position == Hk_TAB_QUERY) return "查询";
                else return null;
            }
        });
        // The page listener is attached to the indicator after binding it to the pager, so page
        // selections reach onPageSelected.
        hktradeMain_pageIndicator.setViewPager(hktradeMain_viewPager);
        hktradeMain_pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabIndex = position;
                // Guards against a page selected before the adapter has created its fragment; in
                // that case nothing is refreshed.
                if (null != fragments && fragments.length > position && null != fragments[position]) {
                    fragments[position].refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With six pages, a limit of 6 keeps every other tab alive around the current one, so
        // cached fragments keep their views while switching.
        hktradeMain_viewPager.setOffscreenPageLimit(6);

        // Runs after the adapter is set so the pager can move to the requested tab.
        setTabIndex(tabIndex);
    }

    /**
     * Accessors return the values read from the intent in initView.
     */
    public long getFundId() {
        return fundId;
    }

    public float getBalance() {
        return balance;
    }

    /**
     * Updates tabIndex before moving the pager; the page selection callback also sets it when the
     * page changes.
     */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
        hktradeMain_viewPager.setCurrentItem(this.tabIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // Only an OK result for request 911 acts, and only while the holding tab is
                    // current and already created; its holdings are then reloaded through
                    // refreshHolding.
                    case 911:
                        if(tabIndex == Hk_TAB_HOLDING){
                            HkStockHoldingFragment hkStockHoldingFragment = (HkStockHoldingFragment) fragments[Hk_TAB_HOLDING];
                            if(null != hkStockHoldingFragment){
                                hkStockHoldingFragment.refreshHolding();
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Click
    void back(View view) {
        onBackPressed();
    }
}
