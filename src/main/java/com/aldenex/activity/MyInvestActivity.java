/*
 * Hosts two tabs, current and history investments, in a ViewPager, with a header above showing the
 * selected tab's principal and profit. On start, and again on each NOTIFY_INVEST_STATUS_CHANGE
 * event, it requests both investSummary and investOverview. The handler for "invest/myTotal"
 * stores formatted totals for both tabs and fills the header for the visible page. The handler for
 * "invest/main" fills the holding balance. Switching pages swaps the header texts and background
 * colour from the stored totals, so the totals must arrive before the header can show them.
 */
package com.aldenex.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.cc.util.AppUtil;
import com.aldenex.api.InvestApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.fragment.MyCurrentInvestFragment;
import com.aldenex.fragment.MyHistoryInvestFragment;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.Result;
import com.viewpagerindicator.TabPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_my_invest)
public class MyInvestActivity extends MyBaseActivity {
	@ViewId
	TextView title_name;
	@ViewId
	LinearLayout myInvest_topView;
	@ViewId
	TabPageIndicator myInvest_pageIndicator;
	@ViewId
	TextView myInvest_tvInvest, myInvest_tvCurrent, myInvest_tvHolding, myInvest_tvCurrent_text, myInvest_tvInvest_text;
	@ViewId
	ViewPager myInvest_viewPager;
	public static final String NOTIFY_INVEST_STATUS_CHANGE = "NOTIFY_INVEST_STATUS_CHANGE";
	private String sortBy = "investDate";
	private Map<String, Serializable> map;
	private List<MyBaseFragment> fragments;
	/**
	 * These indices must match the order in which initData adds fragments and titles.
	 */
	public static final int MY_CURRENT_INVRST = 0;
	public static final int MY_HISTORY_INVEST = 1;
	private int selectedTabIndex = MY_CURRENT_INVRST;
	private List<String> titles;
	private boolean needRefrsh;
	private String curInvestTotalMoney; // 当前投资本金
	private String curInvestTotalProfit; // 当前投资盈利
	private String hisInvestTotalMoney; // 历史投资本金
	private String hisInvestTotalProfit; // 历史投资盈利
	private InvestApi investApi;

	@Override
	protected void initView() {
	
		title_name.setText("我的投资");
		EventBus.getDefault().register(this);

		map = new HashMap<>();
		investApi = new InvestApi(this);

		investApi.investSummary();
		investApi.investOverview();

		// Tab to open first, taken from the launching intent. It defaults to the
		// current-investments tab.
		int selectTab = getIntent().getIntExtra("tab", 0);

		myInvest_viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			// Counts how many upcoming getItemPosition calls should report a page as gone.
			private int mChildCount = 0;

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				// Reports no pages until initData has built the fragment list, because the adapter
				// is installed before initData runs.
				return fragments == null ? 0 : 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}

			@Override
            public int getItemPosition(Object object) {
				// After a data change, the first mChildCount pages report POSITION_NONE, so the
				// ViewPager rebuilds them instead of keeping the old ones. For example, after
				// notifyDataSetChanged with two pages, the next two calls return POSITION_NONE and
				// later calls fall back to the default.
				if (mChildCount > 0) {
					mChildCount--;
					return POSITION_NONE;
				}

				return super.getItemPosition(object);
			}

			@Override
			public void notifyDataSetChanged() {
				// Records the page count before notifying, so getItemPosition knows how many pages
				// to invalidate.
				mChildCount = getCount();
				super.notifyDataSetChanged();
			}
		});

		myInvest_pageIndicator.setViewPager(myInvest_viewPager);
		myInvest_pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				// Switches the header between the stored current and history totals and colours.
				// It reads only the fields filled by handleInvestSummary and sends no request.
				selectedTabIndex = i;
				if (i == MY_CURRENT_INVRST) {
					myInvest_tvCurrent_text.setText("当前盈亏(元)");
					myInvest_tvInvest.setText(curInvestTotalMoney);
					myInvest_tvCurrent.setText(curInvestTotalProfit);
					myInvest_topView.setBackgroundColor(
							ContextCompat.getColor(getBaseContext(), R.color.detail_title));
				} else if (i == MY_HISTORY_INVEST) {
					myInvest_tvCurrent_text.setText("历史盈亏(元)");
					myInvest_tvInvest.setText(hisInvestTotalMoney);
					myInvest_tvCurrent.setText(hisInvestTotalProfit);
					myInvest_topView.setBackgroundColor(
							ContextCompat.getColor(getBaseContext(), R.color.fund_tab_selected));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

            @Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Runs after the adapter and indicator are attached, so its notifyDataSetChanged calls
		// turn the adapter's empty state into two pages.
		initData();

		// Selects the starting tab only after initData, once the pager has pages.
		myInvest_pageIndicator.setCurrentItem(selectTab);
	}

	@Click(ids = {R.id.mMyInvest_tvFund})
	void onclick(View v) {
		// Opens MainActivity on tab 2 and finishes every other activity except MainActivity.
		map.put("tab", 2);
		startActivity(MainActivity.class, map);
		AppUtil.finishAllExcept(MainActivity.class);
	}

	private void initData() {
		MyCurrentInvestFragment myCurrentInvest = new MyCurrentInvestFragment();
		MyHistoryInvestFragment myHistoryFragment = new MyHistoryInvestFragment();
		fragments = new ArrayList<>(2);
		fragments.add(MY_CURRENT_INVRST, myCurrentInvest);
		fragments.add(MY_HISTORY_INVEST, myHistoryFragment);

		titles = new ArrayList<>(2);
		titles.add("当前投资");
		titles.add("历史投资");

		myInvest_viewPager.getAdapter().notifyDataSetChanged();
		myInvest_pageIndicator.notifyDataSetChanged();

		// Keeps both pages alive off screen, so switching tabs does not recreate either fragment.
		myInvest_viewPager.setOffscreenPageLimit(2);
	}

	


	@Subscriber(tag = NOTIFY_INVEST_STATUS_CHANGE)
	private void setNotifyInvestStatusChange(boolean isRefrsh) {

		this.needRefrsh = isRefrsh;
		// 刷新 当前投资 和 历史投资
		showLoading();
		investApi.investSummary();
		investApi.investOverview();
	}

	@Subscriber(tag = "invest/main")
	private void handleUserInfo(Result<Map<String, String>> result) {
		stopLoading();
		if (result.isSuccessed()) {
			Map<String, String> userInvestMain = result.getContent();
			// Formats the balance field from the response for the holding text.
			myInvest_tvHolding.setText(NumberFormatUtil.format(userInvestMain.get("balance")));
		} else {
			warningUnknow(result, false, true);
		}
	}

	@Subscriber(tag = "invest/myTotal")
	private void handleInvestSummary(Result<Map<String, String>> result) {

		stopLoading();
		if (result.isSuccessed()) {

			Map<String, String> details = result.getContent();

			// Current totals are set only when curmoney1 is present. Otherwise both current
			// principal and profit fall back to "0.00". The profit is formatted from curmoney2
			// together with curmoney1.
			if (details.get("curmoney1") != null) {
				curInvestTotalMoney = NumberFormatUtil.format(details.get("curmoney1"));
				curInvestTotalProfit = NumberFormatUtil.format(details.get("curmoney2"), details.get("curmoney1"));
			} else {
				curInvestTotalMoney = "0.00";
				curInvestTotalProfit = "0.00";
			}

			// The history totals follow the same rule, keyed on hismoney1, with a "0.00" fallback
			// for both.
			if (details.get("hismoney1") != null) {
				hisInvestTotalMoney = NumberFormatUtil.format(details.get("hismoney1"));
				hisInvestTotalProfit = NumberFormatUtil.format(details.get("hismoney2"), details.get("hismoney1"));
			} else {
				hisInvestTotalMoney = "0.00";
				hisInvestTotalProfit = "0.00";
			}

			// Refreshes the header only for the page now showing. The other page's totals are kept
			// and shown by onPageSelected when the user switches.
			if (myInvest_viewPager.getCurrentItem() == 1) {
				myInvest_tvInvest.setText(hisInvestTotalMoney);
				myInvest_tvCurrent.setText(hisInvestTotalProfit);
			} else if (myInvest_viewPager.getCurrentItem() == 0) {
				myInvest_tvInvest.setText(curInvestTotalMoney);
				myInvest_tvCurrent.setText(curInvestTotalProfit);
			}

		} else {
			warningUnknow(result, false, true);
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
