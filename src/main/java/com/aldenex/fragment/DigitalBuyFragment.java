/*
 * Hosts a two-page pager with a tab indicator: page 0 is the five-level price fragment and page 1
 * the trade detail fragment. On devices with a navigation bar it first shrinks the text row and
 * fixes the pager height to the trade_btc dimension. The adapter creates child pages lazily and
 * caches them in the fragments array, whose length also sets the page count.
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

/**
 * 买入
 */
@LayoutId(value = R.layout.fragment_digital_buy)
public class DigitalBuyFragment extends MyBaseFragment {

	@ViewId
	TabPageIndicator digitalBuy_pageIndicator;
	@ViewId
	ViewPager digitalBuy_viewPager;
	private MyBaseFragment[] fragments;
	public static final String TAG = "DigitalBuyFragment";
	@ViewId
	LinearLayout layout_texts;
	private DigitalFivePriceFragment fivePriceFragment;
	private DigitalTradeInTimeFragment digitalTradeInTimeFragment;

	@Override
	protected void initView() {
		boolean navigationBarExist = CommUtil.navigationBarExist(getActivity());
		int dialogWh = getResources().getDimensionPixelSize(
				R.dimen.trade_btc);
		// Without a navigation bar the layout's own sizes are kept.
		if (navigationBarExist) {
			// 是虚拟按键
			CommUtil.setViewSize(layout_texts, 12.0f);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) digitalBuy_viewPager
					.getLayoutParams();
			params.height = dialogWh;
			params.width = LinearLayout.LayoutParams.MATCH_PARENT;
			digitalBuy_viewPager.setLayoutParams(params);
		}
		fragments = new MyBaseFragment[2];
		digitalBuy_viewPager.setAdapter(new FragmentPagerAdapter(
				getChildFragmentManager()) {

			@Override
			public CharSequence getPageTitle(int position) {
				if (position == 0) {
					return "五档";
				} else if (position == 1) {
					return "明细";
				}
				return null;
			}

			@Override
			public Fragment getItem(int position) {
				// Each page is created once; later calls return the cached instance, and the typed
				// fields keep references for direct access.
				if (position == 0 && fragments[0] == null) {
					fragments[position] = new DigitalFivePriceFragment();
					fivePriceFragment = (DigitalFivePriceFragment) fragments[0];
				} else if (position == 1 && fragments[1] == null) {
					fragments[position] = new DigitalTradeInTimeFragment();
					digitalTradeInTimeFragment = (DigitalTradeInTimeFragment) fragments[1];
				}
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		digitalBuy_pageIndicator.setViewPager(digitalBuy_viewPager);
		// A limit of 2 keeps both pages alive, so neither is destroyed when swiping between them.
		digitalBuy_viewPager.setOffscreenPageLimit(2);
	}
}
