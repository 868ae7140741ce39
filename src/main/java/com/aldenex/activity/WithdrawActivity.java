/*
 * Lets the user withdraw account balance to a bound bank card. initView sends api.withdrawInfo(),
 * and the reply arrives over EventBus in handleWithdrawInfo, which fills in the limits, card label
 * and fee texts and stores withDrawInfo. The amount watcher and the ensure click both read
 * withDrawInfo. The watcher works out the fee preview in cur_fee and feefloat. The ensure click
 * checks the amount, limits and password, then asks for confirmation before api.withdraw(), whose
 * reply handleWithdraw uses to update the cached balance and close. The activity registers with
 * EventBus in initView and unregisters in onDestroy.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.api.AccountApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.constants.Constants;
import com.aldenex.dialoglib.interfaces.DialogActionListener;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.util.DateUtil2;
import com.aldenex.util.DrawableTouchUtil;
import com.aldenex.vo.Result;
import com.aldenex.vo.WithDrawInfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 提现
 */
@LayoutId(R.layout.activity_withdraw)
public class WithdrawActivity extends MyBaseActivity {

    @ViewId
    EditText withdraw_etValue;
    @ViewId
    EditText withdraw_etPassword;

    @ViewId
    TextView withdraw_btnForget;
    @ViewId
    TextView withdraw_btnEnsure;
    @ViewId
    TextView title_name;
    @ViewId
    TextView tv_menu1;
    @ViewId
    TextView withdraw_tvBalance;
    @ViewId
    TextView withdraw_tvBankCard;
    @ViewId
    TextView withdraw_tip;
    @ViewId
    TextView total_free_money;
    @ViewId
    TextView cur_fee;
    @ViewId
    LinearLayout ll_show_fee;
    @ViewId
    LinearLayout ll_show_feeMoney;
    @ViewId
    TextView once_min;
    @ViewId
    TextView once_max;
    /**
     * Both handlers accept only results whose tag equals this object's hashCode, so this must stay
     * the instance that sent the request. initView assigns it twice, and the second assignment is
     * the one that counts.
     */
    private AccountApi api;
    /**
     * Snapshot of the cached user balance taken in initView. handleWithdraw subtracts the
     * withdrawn amount from it, not from a fresh value.
     */
    private String balance;
    /**
     * Set by the ensure click and read later by handleWithdraw to compute the new balance.
     */
    private float withdrawValue;
    private UserInfo userInfo;
    /**
     * One map is passed to every startActivity call that takes extras, so keys put earlier
     * ("isLogin", "isChoose") stay in it for later launches.
     */
    private Map<String, Serializable> map;
    /**
     * Null until the first successful info reply that has content. The watcher and the ensure
     * click both check for null before using it.
     */
    private WithDrawInfo withDrawInfo;

    private boolean noUseWithDraw;//用于判定用户是否拥有提现的权限
    /**
     * Built once in initView with a custom layout. Its two buttons get fresh listeners on each
     * ensure click that has a fee.
     */
    private AlertDialog withdrawalertDialog;
    private String password;
    /**
     * Raw fee from the last watcher run. The ensure click uses it when cur_fee shows the "万" form,
     * because that text cannot be parsed back into a number.
     */
    private float feefloat;
    private TextView dialog_msg1;
    private TextView dialog_msg2;
    private TextView dialog_msg3;
    private Button cancalButton;
    private Button ensureButton;
    private String withholdNum;

    /**
     * Binds views and builds the fee dialog, then requests withdraw info. The amount watcher
     * depends on withDrawInfo, which stays null until that reply arrives.
     */
    @Override
    protected void initView() {
        title_name.setText("提现");
        // Registers before the request is sent so the subscriber is in place when the reply is
        // posted.
        EventBus.getDefault().register(this);
        api = new AccountApi(this);
        userInfo = UserInfo.getInstance();
        balance = userInfo.getUserBalance();
        map = new HashMap<>();
        api = new AccountApi(this);

        // Paired with stopLoading in handleWithdrawInfo, which runs only for a matching tag.
        showLoading();
        api.withdrawInfo();

        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.Dialog_Translucent_NoTitle);
        View view=View.inflate(this,R.layout.withdraw_dialog,null);
        dialog_msg1= (TextView) view.findViewById(R.id.dialog_msg1);
        dialog_msg2= (TextView) view.findViewById(R.id.dialog_msg2);
        dialog_msg3= (TextView) view.findViewById(R.id.dialog_msg3);
        cancalButton = (Button) view.findViewById(R.id.dialog_btn1);
        ensureButton = (Button) view.findViewById(R.id.dialog_btn2);

        builder.setView(view);
        withdrawalertDialog=builder.create();

        // Shows the balance cached in UserInfo, not the withdrawable balance from the server,
        // which the ensure click checks against instead.
        withdraw_tvBalance.setText(NumberFormatUtil.format(balance));
        withdraw_etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                MyStringUtil.just2Num(s);
                // The fee preview runs only while the fee section is visible. handleWithdrawInfo
                // hides it when both the rate and the minimum fee are zero.
                if(ll_show_fee.getVisibility() ==  View.VISIBLE){
                    if(MyStringUtil.isNotBlank(s.toString())){
                        float v = Float.parseFloat(s.toString());
                        // With no info yet, or an amount below the minimum, the fee shows as 0 and
                        // the fee-money row is hidden.
                        if(withDrawInfo == null || v < withDrawInfo.getMinWithdrawMoney()){
                            cur_fee.setText("0");
                            ll_show_feeMoney.setVisibility(View.GONE);
                        }else{
                            float leftFreeMoney = withDrawInfo.getLeftFreeMoney();//剩余免费额度
                            // The free quota covers the whole amount, e.g. 500 left and 300
                            // entered gives no fee.
                            if(leftFreeMoney - v >= 0){//剩余额度不小于要提出的钱,不收手续费
                                cur_fee.setText("0");
                                ll_show_feeMoney.setVisibility(View.GONE);
                            }else{
                                ll_show_feeMoney.setVisibility(View.VISIBLE);
                                String minWithdrawFee = withDrawInfo.getMinWithdrawFee();
                                // Only the part above the free quota is charged. With 500 free,
                                // 800 entered and a rate of 0.002, realFeeValue is 300 and
                                // feefloat is 0.6.
                                float realFeeValue = v - leftFreeMoney;
                                float aFloat = withDrawInfo.getWithdrawFee();
                                feefloat = aFloat * realFeeValue;

                                // Three cases with a minimum fee of 2: an excess of 1.5 is below
                                // 2, and the fee of 0.003 is raised to "0.01"; an excess of 300
                                // gives 0.6, which is not above 2, so "2" is shown; an excess of
                                // 2000 gives 4, which is above 2, so "4" is shown.
                                float aFloat1 = Float.parseFloat(minWithdrawFee );
                                if(realFeeValue< aFloat1){
                                    if(feefloat < 0.01f){
                                        cur_fee.setText("0.01");
                                    }else {
                                        cur_fee.setText(NumberFormatUtil.format(String.valueOf(feefloat)));
                                    }
                                }else if(feefloat> aFloat1){
                                    // Fees of 10000 or more are shown divided by 10000 with a "万"
                                    // suffix. This is why the ensure click falls back to feefloat.
                                    cur_fee.setText(feefloat>=10000 ? NumberFormatUtil.divide(String.valueOf(feefloat), String.valueOf(10000))+"万" :
                                            NumberFormatUtil.format(String.valueOf(feefloat)));
                                }else {
                                    cur_fee.setText(NumberFormatUtil.format(minWithdrawFee ));
                                }
                            }
                        }
                    }else {
                        // Empty input resets the preview the same way as an amount below the
                        // minimum.
                        cur_fee.setText("0");
                        ll_show_feeMoney.setVisibility(View.GONE);
                    }
                }
            }
        });
        // On ACTION_DOWN, passes the touch x and the field's right edge to DrawableTouchUtil
        // together with the lock icon. Returning false lets the EditText still handle the touch
        // normally.
        withdraw_etPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // et的右边界
                final float distanceFormTouchEventToRight = withdraw_etPassword.getRight();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        float rawX = event.getX();
                        DrawableTouchUtil.handleTouch(getBaseContext(), withdraw_etPassword, rawX, distanceFormTouchEventToRight, R.mipmap.lock_lightgray);
                        break;
                }
                return false;
            }

        });


    }

    /**
     * Runs on every start, including the return from SettingPasswordActivity. While the cached
     * withdraw password is blank or "No", it asks again. Cancel closes this screen; the other
     * button opens password setup with isLogin set to false.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String userWithdrawPwd = UserInfo.getInstance().getUserWithdrawPwd();
        if (MyStringUtil.isTrimBlank(userWithdrawPwd)||"No".equals(userWithdrawPwd)){
            showDialog("温馨提示", "您当前还未设置提现密码，必须在设置提现密码之后才可以提现，是否现在去设置？", "取消", "去设置", new DialogActionListener() {

                @Override
                public void onSecond() {
                    map.put("isLogin", false);
                    startActivity(SettingPasswordActivity.class, map);
                }

                @Override
                public void onFirst() {
                    finish();
                }
            });
        }
    }

    /**
     * One click handler for all listed view ids, chosen by id.
     */
    @Click(value = {R.id.withdraw_tvBankCard, R.id.withdraw_btnForget, R.id.withdraw_btnEnsure, R.id.withdraw_jump, R.id.tv_menu1, R.id.fee_info})
    void jump(View v) {
        switch (v.getId()) {
            case R.id.fee_info://手续费说明
                // Does nothing until info with a fee start time has loaded.
                if(withDrawInfo != null && withDrawInfo.getWithdrawFeeStartTime() != null ){
                    showVerticalDialog("免费提现额度","以"+DateUtil2.formatDate(withDrawInfo.getWithdrawFeeStartTime())+"账户总净值为参考数据,每个用户享受对应金额的免费提现额度,不收取手续费,超出部分按规则收取相应提现手续费.\n",
                            "知道了", new DialogActionListener() {
                                @Override
                                public void onFirst() {
                                }

                                @Override
                                public void onSecond() {

                                }
                            });
                }

                break;
            case R.id.withdraw_tvBankCard:
                // handleWithdrawInfo replaces the label in both of its success branches, so the
                // text "银行卡" means no info has loaded yet. Otherwise it opens card binding with
                // request code 0x4D, and onActivityResult reloads the info when that returns
                // RESULT_OK.
                if (MyStringUtil.isEqual("银行卡", withdraw_tvBankCard.getText().toString())) {
                    showToast("请检查网络,或重新进入");
                } else{
                    startActivityForResult(BindBankCardActivity.class, 0x4D);
                }
                break;
            case R.id.withdraw_jump:
                map.put("isChoose", false);
                startActivity(ChooseBankActivity.class, map);
                break;
            case R.id.tv_menu1:
                startActivity(WithdrawRecordActivity.class);
                break;
            case R.id.withdraw_btnForget:

                startActivity(SettingPasswordActivity.class);
                break;
            case R.id.withdraw_btnEnsure:
                // Set from the info reply. It blocks before any validation runs.
                if (noUseWithDraw){
                    showAuthMsg("您已被禁止使用该功能！");
                    return;
                }
                final String valueStr = withdraw_etValue.getText().toString();
                password = withdraw_etPassword.getText().toString();

                // Reads the fee back from the preview text: "--" counts as 0, the "万" form uses
                // feefloat, and any other text is parsed.
                final String s = cur_fee.getText().toString();
                float fee ;
                if(!MyStringUtil.isEqual("--",s)){
                    if(s.endsWith("万")){
                        fee = feefloat;
                    }else{
                        fee = Float.parseFloat(s);
                    }

                }else{
                    fee  = 0;
                }
                // Reset first so a rejected attempt never leaves an old amount behind for
                // handleWithdraw.
                withdrawValue =0;
                if(withDrawInfo == null || withDrawInfo.getCardNo() == null){
                    showToast("请先添加银行卡");
                    return;
                }else{
                    float withdrawBalance = withDrawInfo.getWithdrawBalance();
                    // A blank amount stays 0 and is then rejected by the minimum check whenever
                    // the minimum is above 0. The checks run in order: minimum, then withdrawable
                    // balance, then the single-withdrawal maximum.
                    if (MyStringUtil.isNotTrimBlank(valueStr)){
                        withdrawValue = Float.valueOf(valueStr);
                    }
                    if( withdrawValue < withDrawInfo.getMinWithdrawMoney()){
                        showToast("提现金额必须大于或等于"+withDrawInfo.getMinWithdrawMoney()+"元");
                        return ;
                    }else if(withdrawValue > withdrawBalance){
                        showToast("可用提现资金不足");
                        return ;
                    }else if(withdrawValue > Float.parseFloat(withDrawInfo.getOnceWithdrawMoney())){
                        showToast("提现金额最大为"+withDrawInfo.getOnceWithdrawMoney()+"元");
                        return ;
                    }
                }

                // The password is checked only after the amount passes every limit.
                if (MyStringUtil.isTrimBlank(password)) {
                    showToast("请输入提现密码");
                    return;
                }
                // A zero fee gets a plain confirm naming the bank and the last four digits of the
                // card. A positive fee uses the custom dialog. A negative fee shows no dialog at
                // all.
                if(fee ==0){
                    showDialog("提现确认","您确定提现"+valueStr+"元至"+withDrawInfo.getName()+"尾号为"+withDrawInfo.getCardNo().substring(withDrawInfo.getCardNo().length()-4)+"的账户？", new DialogActionListener() {
                        @Override
                        public void onFirst() {

                        }

                        @Override
                        public void onSecond() {
                            showLoading();
                            api.withdraw( valueStr, password);
                        }
                    });

                }else if(fee >0){
                    // The third line of the dialog is the amount plus the fee, e.g. 1000 and "2"
                    // give 1002. For the "万" form it adds feefloat instead of the text.
                    String pureValue = NumberFormatUtil.add(valueStr, s.endsWith("万")?String.valueOf(feefloat):s);
                    dialog_msg1.setText(valueStr+"元");
                    dialog_msg2.setText(s+"元");
                    dialog_msg3.setText(pureValue+"元");
                    // Listeners are replaced on each click so they capture the current valueStr.
                    cancalButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            withdrawalertDialog.dismiss();
                        }
                    });
                    ensureButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            withdrawalertDialog.dismiss();
                            showLoading();
                            api.withdraw( valueStr, password);
                        }
                    });
                    withdrawalertDialog.show();
                }

                break;
        }
    }

    /**
     * EventBus delivers every "withdraw/info" post to all subscribers, and the tag check drops
     * replies meant for other AccountApi instances. Results that do not match leave the loading
     * indicator untouched.
     */
    @Subscriber(tag = "withdraw/info")
    private void handleWithdrawInfo(Result<WithDrawInfo> result) {
        if (api.hashCode() == result.getTag()) {
            stopLoading();
            if (result.isSuccessed()) {

                    // A reply with null content shows the same "add card" state as a reply without
                    // a card number.
                    if(result.getContent() != null ){
                        withDrawInfo = result.getContent();
                        once_min.setText(withDrawInfo.getMinWithdrawMoney()+"元");
                        // The single-withdrawal maximum arrives as a string. It is shown with "万"
                        // from 10000 up, e.g. 50000 becomes 50000/10000 plus "万".
                        float aFloat = Float.parseFloat(withDrawInfo.getOnceWithdrawMoney());
                        once_max.setText( aFloat>=10000 ? NumberFormatUtil.divide(String.valueOf(aFloat), String.valueOf(10000))+"万" :
                                NumberFormatUtil.format(String.valueOf(aFloat)));
                        // Caches the card, bank name and an icon looked up by bank name in the
                        // UserInfo singleton. An icon of 0 means no drawable is set.
                        if (withDrawInfo.getCardNo() != null){
                            userInfo.setUserBankCard(withDrawInfo.getCardNo());
                            userInfo.setUserBankName(withDrawInfo.getName());
                            userInfo.setUserBankIcon(Constants.BANKS.ICON_Map.get(withDrawInfo.getName()));
                            withdraw_tvBankCard.setText("   " + withDrawInfo.getName() + "\t尾号" + withDrawInfo.getCardNo().substring(withDrawInfo.getCardNo().length()-4));
                            if (userInfo.getUserBankIcon() != 0 ) {
                                Drawable drawable = ContextCompat.getDrawable(this, userInfo.getUserBankIcon());
                                drawable.setBounds(0, 0, 50, 50);
                                withdraw_tvBankCard.setCompoundDrawables(drawable, null, null, null);
                            }
                            //需要提现密码
                            if (MyStringUtil.isEqual("F", withDrawInfo.getHasWithdrawPwd())) {
                                showDialog("温馨提示", "您当前还未设置提现密码，必须在设置提现密码之后才可以提现，是否现在去设置？", "取消", "去设置", new DialogActionListener() {
                                    @Override
                                    public void onFirst() {
                                        finish();
                                    }

                                    @Override
                                    public void onSecond() {
                                        map.put("isLogin", false);
                                        startActivity(SettingPasswordActivity.class, map);
                                    }
                                });
                            }
                        }else {//添加银行卡
                            withdraw_tvBankCard.setEnabled(true);
                            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_add_yellow);
                            drawable.setBounds(0, 0, 50, 50);
                            withdraw_tvBankCard.setCompoundDrawables(drawable, null, null, null);
                            withdraw_tvBankCard.setText("  添加银行卡");
                        }

                        // "F" disables withdrawal, and the ensure click checks this flag first.
                        this.noUseWithDraw = MyStringUtil.isEqual("F",withDrawInfo.getWithdraw());

                        //设置提现手续费文案
                        float withdrawFee = withDrawInfo.getWithdrawFee();
                        String minWithdrawFee = withDrawInfo.getMinWithdrawFee();
                        // Both zero means no fee applies, so the fee section is hidden and the
                        // watcher skips its preview.
                        if(withdrawFee  ==0 && Float.parseFloat(minWithdrawFee )== 0){
                            ll_show_fee.setVisibility(View.GONE);
                        }else{
                            ll_show_fee.setVisibility(View.VISIBLE);
                            // The rate is multiplied by 100 for the percent text, e.g. 0.002
                            // becomes 0.2 followed by "%".
                            String aDouble = NumberFormatUtil.multiply("" + withdrawFee, "100");
                            String fmt = String.format(getResources().getString(R.string.withdraw_tip),aDouble+"%" ,  minWithdrawFee +"元");
                            withdraw_tip.setText(fmt);
                            float freeMoney = withDrawInfo.getLeftFreeMoney();
                            total_free_money.setText( freeMoney>=10000 ? NumberFormatUtil.divide(String.valueOf(freeMoney), String.valueOf(10000))+"万" :
                                            NumberFormatUtil.format(String.valueOf(freeMoney)));
                        }
                        // Lets links inside the tip text respond to taps.
                        withdraw_tip.setMovementMethod(LinkMovementMethod.getInstance());

                    } else { //添加银行卡
                        withdraw_tvBankCard.setEnabled(true);
                        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_add_yellow);
                        drawable.setBounds(0, 0, 50, 50);
                        withdraw_tvBankCard.setCompoundDrawables(drawable, null, null, null);
                        withdraw_tvBankCard.setText("  添加银行卡");
                    }


                } else {
                warningUnknow(result, false, true);
                }

            }

    }

    /**
     * On success, subtracts withdrawValue from the balance snapshot using BigDecimal built from
     * strings, e.g. "1000.00" minus 250.5 gives "749.50". It then returns RESULT_OK and closes.
     * The fee is not deducted here.
     */
    @Subscriber(tag = "withdraw/withdraw")
    private void handleWithdraw(Result result) {
        if (api.hashCode() == result.getTag()) {
            stopLoading();
            if (result.isSuccessed()) {
                showToast("申请提现成功！");
                BigDecimal f = new BigDecimal(balance);
                userInfo.setUserBalance(f.subtract(new BigDecimal(String.valueOf(withdrawValue))).toPlainString());
                setResult(RESULT_OK);
                finish();
            } else {
                warningUnknow(result, false, true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Either request code with RESULT_OK triggers a reload, so a newly bound card appears.
        if(resultCode == RESULT_OK && (requestCode == 0x4D||requestCode==0x38F)){
            showLoading();
            api.withdrawInfo();
        }
    }

    @Click
    void back(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no later reply is delivered to this finished
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
