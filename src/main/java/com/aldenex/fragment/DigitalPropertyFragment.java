/*
 * Shows an asset summary with a list of ten sample holdings and buttons that open recharge,
 * withdraw and wallet screens. Like the market fragment, it registers with the EventBus in
 * initView and unregisters in onDestroy; its two tagged subscribers switch the host
 * DigitalMoneyActivity to tab 3 with the chosen coin.
 */
package com.aldenex.fragment;

import android.view.View;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.activity.DigitalMoneyActivity;
import com.aldenex.activity.DigitalRechargeActivity;
import com.aldenex.activity.MyWalletActivity;
import com.aldenex.activity.WithDrawBtcActivity;
import com.aldenex.adapter.DigitalPropertyAdapter;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.vo.DigitalMoney;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 资产管理
 */
@LayoutId(value = R.layout.fragment_digital_property)
public class DigitalPropertyFragment extends MyBaseFragment {

	@ViewId
	TextView title_name;
	@ViewId
	TextView property_canUseMoney, property_lockMoney, property_totalMoney;
	@ViewId
	PullToRefreshListView property_ptr;
	private List<DigitalMoney> data;

	@Override
	protected void initView() {
		EventBus.getDefault().register(this);
		title_name.setText("资产明细");
		data = new ArrayList<DigitalMoney>();
		// Sample rows: row i has deal number 10000.10+i, price 1900.12+i, sellable 1.20+i, locked
		// 160.90+i and total 1988.98+i, all under code DEMO.
		for (int i = 0; i < 10; i++) {
			DigitalMoney digitalMoney = new DigitalMoney();
			digitalMoney.setName("示例链");
			digitalMoney.setDealNum(10000.10f + i);
			digitalMoney.setCurPrice(1900.12f + i);
			digitalMoney.setLimitRate(1.12f + i);
			digitalMoney.setLimitRate(190 + i);
			digitalMoney.setCanSellNum(1.20f + i);
			digitalMoney.setCode("DEMO");
			digitalMoney.setLockMoney(160.90f + i);
			digitalMoney.setTotalMoney(1988.98f + i);
			data.add(digitalMoney);
		}
		DigitalPropertyAdapter adapter = new DigitalPropertyAdapter(data);
		property_ptr.setAdapter(adapter);
	}

	@Click(ids = { R.id.back, R.id.property_recharge, R.id.property_withdraw,
			R.id.property_wallet })
	private void onclick(View v) {
		switch (v.getId()) {
		case R.id.property_recharge: // 充值
			// startActivity taking a class comes from the base fragment, since the platform
			// Fragment version takes an Intent.
			startActivity(DigitalRechargeActivity.class);
			break;
		case R.id.property_withdraw: // 提现
			startActivity(WithDrawBtcActivity.class);
			break;
		case R.id.property_wallet: // 钱包
			startActivity(MyWalletActivity.class);
			break;
		case R.id.back:
			onBackPress();
			break;
		}
	}

	/**
	 * Buy passes 0 and sell passes 1 as the second setTabIndex argument; the tags must match the
	 * posters' strings exactly.
	 */
	@Subscriber(tag = "DIGITAL_PREPERTY_TO_BUY")
	private void toBuyFragment(DigitalMoney dd) {
		((DigitalMoneyActivity) getActivity()).setTabIndex(3, 0, dd, 0);
	}

	@Subscriber(tag = "DIGITAL_PREPERTY_TO_SELL")
	private void toSellFragment(DigitalMoney dd) {
		((DigitalMoneyActivity) getActivity()).setTabIndex(3, 1, dd, 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the register call in initView.
		EventBus.getDefault().unregister(this);
	}

}
