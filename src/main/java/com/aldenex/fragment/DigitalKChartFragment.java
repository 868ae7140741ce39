package com.aldenex.fragment;

import com.cc.annotation.LayoutId;
import com.sybetor.app.R;
import com.aldenex.base.MyBaseFragment;

/**
 * k线
 */
@LayoutId(value = R.layout.fragment_digital_kchart)
public class DigitalKChartFragment extends MyBaseFragment {
}
