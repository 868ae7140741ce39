/*
 * Runs a feedback form whose submit button is enabled only while the text is not blank after
 * trimming, and whose tip line shows how many of 256 characters remain. initView sets the starting
 * state from content, and a text watcher keeps content, the button and the remaining count in step
 * with each edit. submit reads the same content field, so the watcher's latest value decides
 * whether a click does anything.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.util.MyStringUtil;

import java.util.Locale;

@LayoutId(value = R.layout.activity_feed_back)
public class FeedBackActivity extends MyBaseActivity {

    @ViewId
    TextView btnSubmit;
    @ViewId
    TextView title_name;
    @ViewId
    TextView tvTip;
    @ViewId
    EditText etContent;

    /**
     * Remaining character count shown in the tip; it starts at 256 and is recomputed as 256 minus
     * the text length, so 10 typed characters give 246.
     */
    private int length = 256;
    private String content;

    @Override
    protected void initView() {
        title_name.setText("意见反馈");

        // content is only assigned by the watcher below, so on first display it is still null here
        // and the else branch disables the button with the full 256 shown.
        if (MyStringUtil.isNotTrimBlank(content)) {
            btnSubmit.setEnabled(true);
            length = 256 - content.length();
            etContent.setSelection(content.length());
        } else {
            btnSubmit.setEnabled(false);
        }
        tvTip.setText(String.format(Locale.getDefault(), "还可以输入%d个字", length));
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches recompute the count the same way; only the button state depends on
                // the trimmed-blank test, so whitespace-only text counts against the limit but
                // cannot be submitted.
                content = s.toString();
                if (MyStringUtil.isNotTrimBlank(content)) {
                    btnSubmit.setEnabled(true);
                    length = 256 - content.length();
                } else {
                    btnSubmit.setEnabled(false);
                    length = 256 - content.length();
                }
                tvTip.setText(String.format(Locale.getDefault(), "还可以输入%d个字", length));
            }
        });
    }

    @Click(ids = {R.id.submit})
    void submit(View v) {
        // No request is made here: with non-blank content it waits 1500 ms on the clicked view,
        // then shows the success toast and closes the screen; blank content does nothing.
        if (MyStringUtil.isNotTrimBlank(content)) {
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast("提交成功！");
                    finish();
                }
            }, 1500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Click
    void back(View view) {
        onBackPressed();
    }
}
