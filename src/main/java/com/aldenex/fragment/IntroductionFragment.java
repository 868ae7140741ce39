package com.aldenex.fragment;

import android.widget.TextView;

import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.sybetor.app.R;
import com.aldenex.base.MyBaseFragment;

/**
 * 个人主页的简介页
 */
@LayoutId(value = R.layout.fragment_introduction)
public class IntroductionFragment extends MyBaseFragment {
    @ViewId
    TextView introduction_tvIntro;
    private String intro;

    @Override
    protected void initView() {
        // The intro may arrive before the page's view exists; it is kept and shown here then.
        if (intro != null) {
            introduction_tvIntro.setText(intro);
        }
    }

    public void setIntro(String intro) {
        this.intro = intro;
        if (introduction_tvIntro != null) {
            introduction_tvIntro.setText(intro);
        }
    }
}
