/*
 * Opens one of four activities, chosen by the tapped button, and passes each one the fund id and a
 * fromType of "A". Setup waits until the page is first visible. A one-shot Timer then caches the
 * activity's fund id. Each tap reads the id again from the activity before filling the shared
 * extras map.
 */
package com.aldenex.fragment;

import android.view.View;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.sybetor.app.R;
import com.aldenex.activity.StockDealDetailActivity;
import com.aldenex.activity.StockHisDelegateActivity;
import com.aldenex.activity.StockTodayDealActivity;
import com.aldenex.activity.StockTodayDelegateActivity;
import com.aldenex.activity.TradeMainActivity;
import com.aldenex.base.MyBaseFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@LayoutId(R.layout.fragment_stockquery)
public class StockQueryFragment extends MyBaseFragment {
	private TradeMainActivity mainActivity;
	private long fundId;
	private Map<String, Serializable> map;

	@Override
	protected void initView() {
		map = new HashMap<>();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		//进行延后初始化
		if (isVisibleToUser && !hasInited()) {
			setInited(true);
			init();
		}
	}
	
	private void init() {
		// Reads the activity's fundId on a Timer thread after 50 ms. A tap also reads it again
		// from the activity, so a tap before that does not pass 0.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling inside the task ends the Timer thread after this single run.
				timer.cancel();
				TradeMainActivity activity = (TradeMainActivity) getActivity();
				// A detached fragment caches nothing; fundId stays at its last value.
				if (activity == null) {
					return;
				}
				mainActivity = activity;
				fundId = mainActivity.getFundId();
			}
		}, 50);
	}

	@Click(ids={R.id.stockQuery_btnTodayDeal, R.id.stockQuery_btnTodayDelegate, R.id.stockQuery_btnHisDeal, R.id.stockQuery_btnHisDelegate})
	void jump(View view) {
		TradeMainActivity activity = (TradeMainActivity) getActivity();
		// When detached, the last cached fundId is sent, which is 0 if it was never read.
		if (activity != null) {
			mainActivity = activity;
			fundId = activity.getFundId();
		}
		// The same map is reused for every tap; both keys are overwritten each time.
		map.put("fundId", fundId);
		map.put("fromType", "A");
		switch (view.getId()) {
			case R.id.stockQuery_btnTodayDeal:
				startActivity(StockTodayDealActivity.class, map);
				break;

			case R.id.stockQuery_btnTodayDelegate:
				startActivity(StockTodayDelegateActivity.class, map);
				break;

			case R.id.stockQuery_btnHisDelegate:
				startActivity(StockHisDelegateActivity.class, map);
				break;

			case R.id.stockQuery_btnHisDeal:
				startActivity(StockDealDetailActivity.class, map);
				break;
		}
	}

}
