/*
 * Lists bank names for online-payment limits, taken from the keys of Constants.BANKS.limit and
 * shown through BankLimitAdapter. Only the key names are handed to the adapter.
 */
package com.aldenex.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.adapter.BankLimitAdapter;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.constants.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@LayoutId(value = R.layout.activity_online_bank_limit)
public class OnlineBankLimitActivity extends MyBaseActivity {

	@ViewId
	TextView title_name;
	@ViewId
	ListView list_bank;
	private BankLimitAdapter adapter;
	private List<String> bandtps;

	@Override
	protected void initView() {
		title_name.setText("网银支付限额");
		bandtps = new ArrayList<>();
		// Keys are copied in the map's own iteration order, so the on-screen order follows
		// whatever map type limit is.
		Iterator<String> iter = Constants.BANKS.limit.keySet().iterator();
		while (iter.hasNext()) {
			bandtps.add(iter.next());
		}
		adapter = new BankLimitAdapter(bandtps);
		list_bank.setAdapter(adapter);
	}

	@Click
	void back(View v) {
		onBackPressed();
	}
}
