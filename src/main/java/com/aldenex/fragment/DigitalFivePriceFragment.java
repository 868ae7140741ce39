/*
 * Fills the sell and buy lists with the same five sample rows (prices 11000.98 to 11004.98,
 * volumes 25005 to 25009); the boolean passed to each adapter tells them apart, and each list's
 * height is then set from its rows.
 */
package com.aldenex.fragment;

import android.widget.CheckedTextView;
import android.widget.ListView;

import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.sybetor.app.R;
import com.aldenex.adapter.BtcFivePriceAdapter;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.util.CommUtil;
import com.aldenex.vo.FivePrice;

import java.util.ArrayList;
import java.util.List;

@LayoutId(value = R.layout.fragment_digital_fiveprice)
public class DigitalFivePriceFragment extends MyBaseFragment {
	@ViewId
	ListView buy_price_ls;
	@ViewId
	ListView sell_price_ls;
	@ViewId
	CheckedTextView btc_cur_price;
	@ViewId
	CheckedTextView btc_cur_rate;

	@Override
	protected void initView() {
		List<FivePrice> sp = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			FivePrice fivePrice = new FivePrice();
			fivePrice.setPrice(11000.98f + i);
			fivePrice.setVol(25005 + i);
			sp.add(fivePrice);
		}
		BtcFivePriceAdapter sellPriceAdapter = new BtcFivePriceAdapter(sp, true, 10087.77f);
		BtcFivePriceAdapter buyPriceAdapter = new BtcFivePriceAdapter(sp, false, 10087.77f);
		sell_price_ls.setAdapter(sellPriceAdapter);
		// Runs after setAdapter so the adapter is already attached when the height is set.
		CommUtil.setListViewHeightBasedOnChildren(sell_price_ls);
		buy_price_ls.setAdapter(buyPriceAdapter);
		CommUtil.setListViewHeightBasedOnChildren(buy_price_ls);
	}
}
