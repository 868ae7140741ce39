/*
 * Builds a six-tab trading screen: each tab is a child fragment kept in a list, with a parallel
 * list of titles, shown in a pager under a tab indicator. Arguments pick the starting tab (index)
 * and the coin shown in the header (type), which indexes the five entries of chooseData. Tapping
 * the header opens a list popup through SpecialDialogUtil, which reports the picked row back
 * through choose. setTabIndex moves to another tab and coin after the views exist, so initView
 * must have run first.
 */
package com.aldenex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.sybetor.app.R;
import com.aldenex.adapter.PopAdapter;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.util.SpecialDialogUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@LayoutId(R.layout.fragment_digital_trade)
public class DigitalTradeFragment extends MyBaseFragment implements SpecialDialogUtil.ItemChooseCallBack {
    private static final String TAG = "DigitalTradeFragment";
    @ViewId
    TextView title_name, title_code;
    @ViewId
    ImageView title_icon;
    @ViewId
    ViewPager digital_trade_viewPager;
    @ViewId
    TabPageIndicator digital_trade_pageIndicator;
    /**
     * Pages in tab order; the title at the same index in titles names each page, so both lists
     * must be filled in the same order.
     */
    private List<MyBaseFragment> fragments;
    private List<String> titles;
    private SpecialDialogUtil specialDialogUtil;
    private DigitalBuyFragment digitalBuyFragment;
    private DigitalSellFragment digitalSellFragment;
    private DigitalRevokeFragment digitalRevokeFragment;
    private DigitalDealFragment digitalDealFragment;
    private DigitalHisEntrustFragment digitalHisEntrustFragment;
    private DigitalKChartFragment digitalKchartFragment;
    private PopAdapter popAdapter;
    private List<String> titleData;//切换的数字币种的列表
    private final String[] chooseData = {"比特币", "以太坊", "莱特币", "狗狗币", "元宝币"};
    /**
     * curIndex is a tab position from 0 to 5 and curType a position in titleData from 0 to 4.
     */
    private int curIndex, curType;

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        // Values are read only from a non-empty bundle; otherwise both stay 0, which selects the
        // first tab and the first coin.
        if (!bundle.isEmpty()) {
            curIndex = bundle.getInt("index");
            curType = bundle.getInt("type");
            bundle.getSerializable("obj");
        }
        fragments = new ArrayList<>(6);
        titles = new ArrayList<>(6);
        titleData = Arrays.asList(chooseData);
        digitalBuyFragment = new DigitalBuyFragment();
        digitalSellFragment = new DigitalSellFragment();
        digitalRevokeFragment = new DigitalRevokeFragment();
        digitalDealFragment = new DigitalDealFragment();
        digitalHisEntrustFragment = new DigitalHisEntrustFragment();
        digitalKchartFragment = new DigitalKChartFragment();
        fragments.add(digitalBuyFragment);
        fragments.add(digitalSellFragment);
        fragments.add(digitalRevokeFragment);
        fragments.add(digitalDealFragment);
        fragments.add(digitalHisEntrustFragment);
        fragments.add(digitalKchartFragment);
        titles.add("买入");
        titles.add("卖出");
        titles.add("撤资");
        titles.add("成交");
        titles.add("历史委托");
        titles.add("K线");

        digital_trade_viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            // Counts how many upcoming getItemPosition calls should still report POSITION_NONE
            // after a data change.
            private int mChildCount = 0;

            @Override
            public int getCount() {
                return (fragments == null) ? 0 : fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // While the counter is positive, each page is reported as gone, so the pager drops
                // it and asks for it again. For example, after notifyDataSetChanged with 6 pages,
                // the next 6 calls return POSITION_NONE and later calls fall back to the default.
                if (mChildCount > 0) {
                    mChildCount--;
                    return POSITION_NONE;
                }
                return super.getItemPosition(object);
            }

            @Override
            public void notifyDataSetChanged() {
                mChildCount = getCount();
                super.notifyDataSetChanged();
            }
        });
        digital_trade_pageIndicator.setViewPager(digital_trade_viewPager);
        // Refreshes the pager first and then the indicator, so the tab strip matches the adapter's
        // titles once binding is done.
        digital_trade_viewPager.getAdapter().notifyDataSetChanged();
        digital_trade_pageIndicator.notifyDataSetChanged();
        // A limit of 6 on each side keeps all six pages alive, so switching tabs does not recreate
        // them.
        digital_trade_viewPager.setOffscreenPageLimit(6);
        // Selecting through the indicator also moves the bound pager to the starting tab.
        digital_trade_pageIndicator.setCurrentItem(curIndex);

        specialDialogUtil = new SpecialDialogUtil(this, getContext());
        popAdapter = new PopAdapter(titleData);
        // The popup adapter and the header both start on curType, which must fall inside
        // titleData.
        popAdapter.setTempPosition(curType);
        title_name.setText(titleData.get(curType));
    }

    /**
     * Uses the views and popup adapter built in initView, so it must only be called after that;
     * curType indexes titleData just as in initView.
     */
    public void setTabIndex(int curIndex, Serializable entity, int curType) {
        digital_trade_pageIndicator.setCurrentItem(curIndex);
        popAdapter.setTempPosition(curType);
        title_name.setText(titleData.get(curType));
    }

    @Click(ids = {R.id.back, R.id.choose_type})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPress();
                break;
            case R.id.choose_type:
                // Shows the coin list anchored at the header icon and switches the icon to the up
                // arrow while the list is open.
                specialDialogUtil.showListPop(title_icon, popAdapter);
                title_icon.setImageResource(R.mipmap.ic_up);
                break;
        }
    }

    @Override
    public void choose(int index) {
        // Called by SpecialDialogUtil with the picked row; only the header text changes here.
        title_name.setText(titleData.get(index));
    }
}
