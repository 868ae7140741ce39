/*
 * Loads the saved settings of the fund passed in the intent, shows them as three toggles, two
 * number fields and a commission seek bar, and saves the edited values back. initView registers
 * with EventBus and asks FundApi for the settings. The "productSetting/get" reply reaches
 * getAutoCode, which calls initdata to fill the views and the three "T"/"F" flag fields. After
 * that, checkChange keeps those flags in step with the toggles. jump checks the fields and calls
 * fundSet, and getResult closes the screen once the save succeeds. Each subscriber ignores results
 * whose tag differs from fundApi's hashCode.
 */
package com.aldenex.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.R;
import com.aldenex.api.FundApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.dialoglib.interfaces.DialogActionListener;
import com.aldenex.util.CommUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.Fund;
import com.aldenex.vo.FundSetDetail;
import com.aldenex.vo.Result;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 页面描述：微基金设置
 */

@LayoutId(value = R.layout.activity_my_invest_set)
public class MyInvestSetActivity extends MyBaseActivity {

    private static final String TAG = "MyInvestSetActivity";

    @ViewId
    TextView title_name;
    @ViewId
    Space title_noMenu;
    @ViewId
    TextView tv_menu1;
    @ViewId
    CheckedTextView investSet_positionIsShow;
    @ViewId
    CheckedTextView investSet_allowInvest;
    @ViewId
    EditText investSet_quota;
    @ViewId
    EditText investSet_maxNum;
    @ViewId
    SeekBar investSet_commission;
    @ViewId
    TextView investSet_commission_text;

    @ViewId
    CheckedTextView investSet_isAuto;
    @ViewId
    LinearLayout set_auto_ll;
    @ViewId
    TextView set_auto_getCode;
    @ViewId
    TextView set_auto_code;
    @ViewId
    TextView set_auto_tip;

    private FundApi fundApi;
    private Fund fund;
    /**
     * The "T"/"F" flags passed to fundSet. They stay null until initdata fills them, and
     * checkChange flips them afterwards.
     */
    private String isPositionShow;
    private String isInvest;
    private String isAuto;
    /**
     * Reused as the extras map when opening CommissionRecordActivity.
     */
    private Map<String, Serializable> map;

    @Override
    protected void initView() {
        // Registration lets the @Subscriber methods below receive FundApi replies; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        set_auto_tip.setMovementMethod(LinkMovementMethod.getInstance());

        fundApi = new FundApi(this);
        map = new HashMap<>();
        title_name.setText("微基金设置");
        title_noMenu.setVisibility(View.GONE);
        tv_menu1.setVisibility(View.VISIBLE);
        tv_menu1.setText("保存");


        // AbsoluteSizeSpan(10, true) draws the whole hint at 10 dip, so the hint is smaller than
        // the typed text. Both hints are set on the fields further down as SpannedString copies.
        hintStr = new SpannableString("单笔投资限额10元~100万");
        AbsoluteSizeSpan spSizeTag = new AbsoluteSizeSpan(10, true);
        hintStr.setSpan(spSizeTag, 0, hintStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanStr = new SpannableString("最大投资笔数(1-125000)");
        spanStr.setSpan(spSizeTag, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // The caller must supply a Fund under "fund", because fund.getId() is used by every
        // request on this screen.
        fund = (Fund) getIntent().getSerializableExtra("fund");

        // The loading indicator shown here is dismissed in getAutoCode when the settings reply
        // arrives.
        showLoading();
        fundApi.getMyFundSet(fund.getId());
        EventBus.getDefault().register(this);

        investSet_quota.setHint(new SpannedString(hintStr));
        investSet_maxNum.setHint(new SpannedString(spanStr));
        // A range of 0..30 means the commission runs from 0 to 30 percent, and jump divides it by
        // 100 to get 0.00..0.30.
        investSet_commission.setMax(30);
        investSet_commission.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                investSet_commission_text.setText(progress
                        + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        investSet_quota.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each call replaces the field's filters with a single length limit. For example,
                // "1234567" fits the 7-character limit, and once a "." is typed "123456.78" fits
                // the 9-character limit.
                String string = s.toString();
                // allow two extra characters for the decimal point and fraction digits
                if (string.contains(".")) {
                    investSet_quota.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                } else {
                    investSet_quota.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                }
                MyStringUtil.just2Num(s);
            }
        });


    }


    /**
     * A click does not toggle a CheckedTextView on its own, so each branch flips the checked state
     * itself and then mirrors it into the matching "T"/"F" field. The auto toggle also shows or
     * hides set_auto_ll.
     */
    @Click(ids = {R.id.investSet_positionIsShow, R.id.investSet_allowInvest, R.id.investSet_isAuto})
    public void checkChange(View v) {
        switch (v.getId()) {
            case R.id.investSet_isAuto:
                investSet_isAuto.setChecked(!investSet_isAuto.isChecked());
                if (investSet_isAuto.isChecked()) {
                    isAuto = "T";
                    set_auto_ll.setVisibility(View.VISIBLE);
                } else {
                    isAuto = "F";
                    set_auto_ll.setVisibility(View.GONE);
                }
                break;
            case R.id.investSet_allowInvest:
                investSet_allowInvest.setChecked(!investSet_allowInvest.isChecked());
                if (investSet_allowInvest.isChecked()) {
                    isInvest = "T";
                } else {
                    isInvest = "F";
                }
                break;
            case R.id.investSet_positionIsShow:
                investSet_positionIsShow.setChecked(!investSet_positionIsShow.isChecked());
                if (investSet_positionIsShow.isChecked()) {
                    isPositionShow = "T";
                } else {
                    isPositionShow = "F";
                }
                break;
        }
    }

    /**
     * A blank strategy flag counts as off. isAuto ends as exactly "T" or "F", while isPositionShow
     * and isInvest are copied unchanged and their toggles are checked only for "T".
     */
    private void initdata(FundSetDetail setDetail) {
        if (MyStringUtil.isNotBlank(setDetail.getIsStrategy())) {
            investSet_isAuto.setChecked(MyStringUtil.isEqual("T", setDetail.getIsStrategy()));
            isAuto = setDetail.getIsStrategy();
            if (MyStringUtil.isEqual("T", setDetail.getIsStrategy())) {
                isAuto = "T";
                set_auto_ll.setVisibility(View.VISIBLE);
            } else {
                isAuto = "F";
                set_auto_ll.setVisibility(View.GONE);
            }
        } else {
            investSet_isAuto.setChecked(false);
            isAuto = "F";
            set_auto_ll.setVisibility(View.GONE);
        }
        // The button reads "重置" (reset) when a strategy code already exists, and "获取" (get)
        // otherwise; getSetDetail switches it to reset after a code is generated.
        if (MyStringUtil.isNotBlank(setDetail.getStrategyCode())) {
            set_auto_code.setText(setDetail.getStrategyCode());
            set_auto_getCode.setText("重置");
        } else {
            set_auto_getCode.setText("获取");
        }



        isPositionShow = setDetail.getIsPositionShow();
        isInvest = setDetail.getIsInvest();
        investSet_positionIsShow.setChecked(MyStringUtil.isEqual("T", setDetail.getIsPositionShow()));
        investSet_allowInvest.setChecked(MyStringUtil.isEqual("T", setDetail.getIsInvest()));
        String s = NumberFormatUtil.format(setDetail.getMinInvestMoney() + "");
        investSet_quota.setText(s);
        // This moves the cursor to the end of the text that was just filled in, so typing adds to
        // it instead of inserting at the start.
        Selection.setSelection(investSet_quota.getText(), investSet_quota.getText().length());
        investSet_maxNum.setText(setDetail.getMaxInvestNum() + "");
        Selection.setSelection(investSet_maxNum.getText(), investSet_maxNum.getText().length());

        // Converts the stored fraction to a whole percent, and the cast drops any remainder, so
        // 0.155 becomes 15. This keeps the bar and its label in agreement.
        int progress = (int) (setDetail.getCommissionRate() * 100);
        investSet_commission.setProgress(progress);
        investSet_commission_text.setText(progress + "%");


    }

    private SpannableString hintStr;
    private SpannableString spanStr;

    /**
     * Handles the back button, save, the commission help icon, the commission record link and the
     * get/reset code button.
     */
    @Click(ids = {R.id.back, R.id.tv_menu1, R.id.investSet_commission_ivFlag
            , R.id.investSet_commission_record, R.id.set_auto_getCode})
    void jump(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_menu1:
                // Checks run in this order: the count is required and must be between 1 and
                // 125000, then the amount is required and must be between 10 and 1000000. The
                // first failure shows a toast and stops the save; for example, an amount of "5"
                // gives the below-10 toast.
                String quota = investSet_quota.getText().toString();
                String maxNum = investSet_maxNum.getText().toString();
                if (MyStringUtil.isBlank(maxNum)) {
                    showToast("请输入最大投资笔数!");
                    return;
                }
                int max = Integer.parseInt(maxNum);
                if (max < 1 || max > 125000) {
                    showToast("最大投资笔数为1-125000");
                    return;
                }
                if (MyStringUtil.isNotBlank(quota)) {
                    float min = Float.parseFloat(quota);
                    if (min < 10) {
                        showToast("最低投资不能低于10元");
                        return;
                    }
                    if (min > 1000000) {
                        showToast("最大投资不能高于100万");
                        return;
                    }
                    // A progress of 12 becomes a commission of 0.12.
                    float commission = ((float) investSet_commission.getProgress()) / 100;

                    max = Integer.parseInt(maxNum);
                    showLoading();
                    // The save reply is handled in getResult.
                    fundApi.fundSet(fund.getId(), isPositionShow, "T", 1, max, min, isInvest, commission, 0f, isAuto);
                } else {
                    showToast("请输入最小投资额");
                    return;
                }

                break;
            case R.id.investSet_commission_ivFlag:
                // Shows a single-button explanation of how commission is charged; both listener
                // callbacks are empty, so closing the dialog has no other effect.
                showVerticalDialog("佣金比例调整说明", "若投资人撤资时盈利，按投资人投资时管理人设置的佣金比例提取盈利部分对应的金额作为管理人的佣金；" +
                        "若投资人撤资时亏损，则无管理佣金。\n", "知道了", new DialogActionListener() {
                    @Override
                    public void onFirst() {

                    }

                    @Override
                    public void onSecond() {

                    }
                });
                break;
            case R.id.investSet_commission_record:
                // Passes this fund's id to the commission record screen.
                map.put("fundId", fund.getId());
                startActivity(CommissionRecordActivity.class, map);
                break;
            case R.id.set_auto_getCode:
                // Disabling the button blocks repeat requests. It is enabled again after 1000 ms,
                // or earlier when getSetDetail receives the reply.
                set_auto_getCode.setEnabled(false);
                showLoading();
                fundApi.resetAutoCode(fund.getId());
                set_auto_getCode.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        set_auto_getCode.setEnabled(true);
                    }
                }, 1000);

                break;
        }
    }

    /**
     * Handles "productSetting/get" replies and fills the screen through initdata only when the
     * content is non-null.
     */
    @Subscriber(tag = "productSetting/get")
    private void getAutoCode(Result<FundSetDetail> result) {
        // The loading indicator is stopped before the tag check, so any reply with this tag hides
        // it, including one meant for another FundApi.
        stopLoading();
        if (fundApi.hashCode() == result.getTag()) {
            if (result.isSuccessed()) {
                FundSetDetail setDetail = result.getContent();
                if (setDetail != null) {
                    initdata(setDetail);
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    /**
     * Handles "productSetting/generate" replies, which return the new strategy code under the
     * "code" key of the content map.
     */
    @Subscriber(tag = "productSetting/generate")
    private void getSetDetail(Result<Map<String, String>> result) {
        stopLoading();
        set_auto_getCode.setEnabled(true);
        if (fundApi.hashCode() == result.getTag()) {
            if (result.isSuccessed()) {
                Map<String, String> map = result.getContent();
                if (CommUtil.notEmpty(map)) {
                    String code = map.get("code");
                    set_auto_getCode.setText("重置");
                    set_auto_code.setText(code);

                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "productSetting/save")
    private void getResult(Result<Boolean> result) {
        stopLoading();
        if (fundApi.hashCode() == result.getTag()) {
            // Success here is judged by status 200. It then posts true under
            // "PATH_FUND_SET_COMMISSIONRATE_CHANGE" for other subscribers and closes the screen.
            if (result.getStatus() == 200) {
                showToast("设置成功");
                EventBus.getDefault().post(true, "PATH_FUND_SET_COMMISSIONRATE_CHANGE");
                finish();
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops replies from reaching views that are being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
