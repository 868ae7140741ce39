package com.aldenex.fragment;

import com.cc.annotation.LayoutId;
import com.sybetor.app.R;
import com.aldenex.base.MyBaseFragment;

/**
 * 成交
 */
@LayoutId(value = R.layout.fragment_digital_deal)
public class DigitalDealFragment extends MyBaseFragment {
}
