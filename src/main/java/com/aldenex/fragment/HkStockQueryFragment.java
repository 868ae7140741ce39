/*
 * Opens one of four Hong Kong order and deal query screens from button taps, passing the fund id
 * and a "fromType" of "HK" as extras. When the tab first becomes visible, a one-shot Timer copies
 * the fund id from the host activity. Each tap reads the id again, so the cached value matters
 * only when the fragment has no activity.
 */
package com.aldenex.fragment;

import android.view.View;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.sybetor.app.R;
import com.aldenex.activity.HkTradeMainActivity;
import com.aldenex.activity.StockDealDetailActivity;
import com.aldenex.activity.StockHisDelegateActivity;
import com.aldenex.activity.StockTodayDealActivity;
import com.aldenex.activity.StockTodayDelegateActivity;
import com.aldenex.base.MyBaseFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
* @Description: 港股查询界面
*
 */
@LayoutId(value = R.layout.fragment_hk_stockquery)
public class HkStockQueryFragment extends MyBaseFragment {
	private HkTradeMainActivity mainActivity;
	/**
	 * Reused across taps. Both keys are overwritten each time, so no earlier value leaks into the
	 * next screen.
	 */
	private Map<String, Serializable> map;
	private long fundId;

	@Override
	protected void initView() {
		map=new HashMap<String, Serializable>();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The inited flag makes the Timer run only on the first visible call.
		if (isVisibleToUser && !hasInited()) {
			setInited(true);
			init();
		}
	}

	private void init() {
		// fundId is read 50 ms later on the Timer's thread. A tap also reads it again from the
		// activity, so a tap before that does not send 0.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling inside the task ends the Timer's background thread after its single
				// run.
				timer.cancel();
				HkTradeMainActivity activity = (HkTradeMainActivity) getActivity();
				// The fragment may have been detached during the 50 ms delay, and then the cached
				// values are kept.
				if (activity == null) {
					return;
				}
				mainActivity = activity;
				fundId = mainActivity.getFundId();
			}
		}, 50);
	}

	@Click(ids={R.id.hk_stockQuery_btnTodayDelegate,R.id.hk_stockQuery_btnTodayDeal,
			R.id.hk_stockQuery_btnHisDelegate,R.id.hk_stockQuery_btnHisDeal})
	void jump(View view){
		HkTradeMainActivity activity = (HkTradeMainActivity) getActivity();
		// When detached, the tap falls back to the last cached fundId, which is 0 if the Timer
		// never ran.
		if (activity != null) {
			mainActivity = activity;
			fundId = activity.getFundId();
		}
		// The long is boxed to a Long, which fits the Serializable value type.
		map.put("fundId", fundId);
		
		map.put("fromType", "HK");
		switch (view.getId()) {
		case R.id.hk_stockQuery_btnTodayDelegate:////当日委托
			startActivity(StockTodayDelegateActivity.class, map);
			break;
		case R.id.hk_stockQuery_btnTodayDeal://当日交易
			startActivity(StockTodayDealActivity.class, map);
			break;
		case R.id.hk_stockQuery_btnHisDelegate://历史委托
			startActivity(StockHisDelegateActivity.class, map);
			break;
		case R.id.hk_stockQuery_btnHisDeal://历史交易
			startActivity(StockDealDetailActivity.class, map);
			break;

		default:
			break;
		}
	}

}
