/*
 * Shows a market list of ten sample coins and a popup for picking a coin type from five fixed
 * titles. It registers with the EventBus in initView and unregisters in onDestroy, so its tagged
 * subscribers fire only in between; each asks the hosting DigitalMoneyActivity to switch tab for
 * the given coin. A pick in the popup comes back through choose(), which sets the title.
 */
package com.aldenex.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.activity.DigitalMoneyActivity;
import com.aldenex.adapter.DigitalMarketAdapter;
import com.aldenex.adapter.PopAdapter;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.util.SpecialDialogUtil;
import com.aldenex.vo.DigitalMoney;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 交易市场
 */
@LayoutId(value = R.layout.fragment_digital_market)
public class DigitalMarketFragment extends MyBaseFragment implements
		SpecialDialogUtil.ItemChooseCallBack {
	@ViewId
	ImageView title_icon;
	@ViewId
	TextView title_code, title_name;
	@ViewId
	PullToRefreshListView digital_ptr;
	private List<DigitalMoney> data;
	private boolean popShow;
	private PopAdapter popAdapter;
	private List<String> titleData;
	private SpecialDialogUtil specialDialogUtil;
	private final String[] titles = new String[] { "比特币", "以太坊", "莱特币", "狗狗币",
			"元宝币" };

	@Override
	protected void initView() {
		EventBus.getDefault().register(this);
		data = new ArrayList<>();
		specialDialogUtil = new SpecialDialogUtil(this, getContext());
		// Fixed-size list backed by titles, so popup positions 0 to 4 map straight to these names.
		titleData = Arrays.asList(titles);
		for (int i = 0; i < 10; i++) {
			DigitalMoney digitalMoney = new DigitalMoney();
			digitalMoney.setName("示例链");
			digitalMoney.setDealNum(10000.10f + i);
			digitalMoney.setCurPrice(1900.12f + i);
			digitalMoney.setLimitRate(1.12f + i);
			digitalMoney.setLimitRate(190 + i);
			data.add(digitalMoney);
		}
		DigitalMarketAdapter adapter = new DigitalMarketAdapter(data);
		digital_ptr.setAdapter(adapter);
		popAdapter = new PopAdapter(titleData);
		// Position 0 is passed as the starting choice.
		popAdapter.setTempPosition(0);
	}

	@Click(ids = { R.id.back, R.id.choose_type })
	private void onclick(View v) {
		switch (v.getId()) {
		case R.id.choose_type:
			specialDialogUtil.showListPop(title_icon, popAdapter);
			title_icon.setImageResource(R.mipmap.ic_up);
			break;
		case R.id.back:
			onBackPress();
			break;
		}
	}

	@Override
	public void choose(int position) {
		// position must be a valid index into titleData; for example 2 shows the third title.
		title_name.setText(titleData.get(position));
	}

	/**
	 * Tag strings must match the posters' strings exactly; these handlers differ only in the
	 * second setTabIndex argument: 0 for buy, 1 for sell, 5 for the chart.
	 */
	@Subscriber(tag = "DIGITAL_MARKET_TO_BUY")
	private void toBuyFragment(DigitalMoney dd) {
		((DigitalMoneyActivity) getActivity()).setTabIndex(3, 0, dd, 0);
	}

	@Subscriber(tag = "DIGITAL_MARKET_TO_SELL")
	private void toSellFragment(DigitalMoney dd) {
		((DigitalMoneyActivity) getActivity()).setTabIndex(3, 1, dd, 0);
	}

	@Subscriber(tag = "DIGITAL_MARKET_TO_KCHART")
	private void toKChartFragment(DigitalMoney dd) {
		((DigitalMoneyActivity) getActivity()).setTabIndex(3, 5, dd, 0);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the register call in initView so the bus stops delivering to this fragment.
		EventBus.getDefault().unregister(this);
	}

}
