package com.aldenex.fragment;

import com.cc.annotation.LayoutId;
import com.sybetor.app.R;
import com.aldenex.base.MyBaseFragment;

/**
 * 撤单
 */
@LayoutId(value = R.layout.fragment_digital_revoke)
public class DigitalRevokeFragment extends MyBaseFragment {
}
