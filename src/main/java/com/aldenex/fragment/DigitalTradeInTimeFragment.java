/*
 * Provides the second page of the sell pager, a pull-to-refresh list that can only be pulled from
 * its end.
 */
package com.aldenex.fragment;

import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.base.MyBaseFragment;

@LayoutId(R.layout.fragment_digital_tradeintime)
public class DigitalTradeInTimeFragment extends MyBaseFragment {
    @ViewId
    PullToRefreshListView btc_intime_ptr;

    @Override
    protected void initView() {
        btc_intime_ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }
}
