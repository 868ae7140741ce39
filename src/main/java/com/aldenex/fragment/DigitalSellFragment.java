/*
 * Hosts a two-page pager under a tab indicator and creates each child page on first request, then
 * caches it. When a navigation bar is present, initView resizes the text row and gives the pager a
 * fixed height from a dimension resource before the adapter is attached. The indicator is bound
 * only after setAdapter, so the pager already has its pages and titles when the tabs are built.
 */
package com.aldenex.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.sybetor.app.R;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.util.CommUtil;
import com.viewpagerindicator.TabPageIndicator;

@LayoutId(R.layout.fragment_digital_sell)
public class DigitalSellFragment extends MyBaseFragment {
    private DigitalFivePriceFragment fivePriceFragment;
    private DigitalTradeInTimeFragment digitalTradeInTimeFragment;
    /**
     * Cache of the two pages, indexed by pager position; its length is also what getCount reports.
     */
    private MyBaseFragment[] fragments;
    @ViewId
    ViewPager digitalSell_viewPager;
    @ViewId
    TabPageIndicator digitalSell_pageIndicator;
    @ViewId
    LinearLayout layout_texts;

    @Override
    protected void initView() {
        boolean isExist = CommUtil.navigationBarExist(getActivity());
        int height_btc = getResources().getDimensionPixelSize(R.dimen.trade_btc);
        // The layout changes only when a navigation bar exists: the text row is resized, and the
        // pager gets the trade_btc height and full parent width.
        if (isExist) {
            CommUtil.setViewSize(layout_texts, 12.0F);
            LinearLayout.LayoutParams digitalsell_params = (LinearLayout.LayoutParams) digitalSell_viewPager.getLayoutParams();
            digitalsell_params.height = height_btc;
            digitalsell_params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            digitalSell_viewPager.setLayoutParams(digitalsell_params);
        }
        fragments = new MyBaseFragment[2];
        digitalSell_viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A page is created only when its slot is still empty, so repeated calls for one
                // position return the same instance and fill the matching typed field once.
                if (position == 0 && fragments[0] == null) {
                    fragments[0] = new DigitalFivePriceFragment();
                    fivePriceFragment = (DigitalFivePriceFragment) fragments[0];
                } else if (position == 1 && fragments[1] == null) {
                    fragments[1] = new DigitalTradeInTimeFragment();
                    digitalTradeInTimeFragment = (DigitalTradeInTimeFragment) fragments[1];
                }
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return "五档";
                } else if (position == 1) {
                    return "明细";
                }
                // Positions other than 0 and 1 have no title.
                return null;
            }
        });
        digitalSell_pageIndicator.setViewPager(digitalSell_viewPager);
        // Keeps both pages attached while the user switches between the two tabs.
        digitalSell_viewPager.setOffscreenPageLimit(2);
    }

}
