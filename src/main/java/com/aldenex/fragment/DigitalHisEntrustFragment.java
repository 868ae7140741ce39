package com.aldenex.fragment;

import com.cc.annotation.LayoutId;
import com.sybetor.app.R;
import com.aldenex.base.MyBaseFragment;

/**
 * 历史委托
 */
@LayoutId(value = R.layout.fragment_digital_hisentrust)
public class DigitalHisEntrustFragment extends MyBaseFragment {
}
