/*
 * Recharge screen that tops up the user's balance either with a bound bank card, through a
 * two-step pay-then-confirm exchange, or by submitting an Alipay transfer request. initView
 * registers with the EventBus and sends the card-list, money-info and user-auth requests. Replies
 * arrive at the @Subscriber methods, and each of them acts only when result.getTag() equals
 * api.hashCode(), that is, on replies to this screen's AccountApi. The card path runs jump →
 * newApiPayFirst → newAPIPayFirst, which shows the password dialog → onEnsure → newApiPaySecond →
 * newAPIPaySecond. The fields value0, noUseDeposit, payOrderId, money and firstShow carry state
 * between these callbacks, and onDestroy undoes the EventBus registration.
 */
package com.aldenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.api.AccountApi;
import com.aldenex.api.UserApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.CommUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.util.SpecialDialogUtil;
import com.aldenex.util.SpecialDialogUtil.DialogCallBack;
import com.aldenex.view.CleanEditTextView;
import com.aldenex.vo.Bank;
import com.aldenex.vo.BankCard;
import com.aldenex.vo.Result;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_recharge)
public class RechargeActivity extends MyBaseActivity implements DialogCallBack {

    @ViewId
    TextView title_name, recharge_tvTip, recharge_tvTip2, recharge_bankCard, recharge_tvBalance, recharge_tip, recharge_btnPay;
    @ViewId
    CleanEditTextView recharge_alipayName;
    @ViewId
    LinearLayout choose_alipay_name;
    @ViewId
    ImageView bank_icon;
    @ViewId
    EditText recharge_etValue;
    @ViewId
    CheckBox recharge_chooseBank, recharge_chooseAlipay;
    /**
     * One extras map is reused for every launched activity: jump puts "isChoose" into it, and
     * alipayPay adds "money" and "orderNo" to the same map.
     */
    private Map<String, Serializable> map;
    /**
     * Single-payment limit of the bound card. setBankTip sets it from the bank's deposit limit, or
     * it is set to 5000 when the reply has no bank entry. It stays 0 until a card reply arrives,
     * and jump refuses card payment while it is 0.
     */
    private float value0;
    private AccountApi api;
    private BankCard bankCard;
    /**
     * Set from the "user/auth" reply; when true, jump shows a message and sends no payment.
     */
    private boolean noUseDeposit;
    /**
     * Amount parsed in jump, kept so onSubmitAgain can resend the first step and alipayPay can
     * pass it to FastPayActivity.
     */
    private int money;
    private SpecialDialogUtil specialUtil;
    /**
     * Passed to showEditDialog. onSubmitAgain clears it before re-requesting, and onCancel sets it
     * back to true.
     */
    private boolean firstShow = true;
    /**
     * Order id returned by the first pay step; onEnsure must send it with the password in the
     * second step.
     */
    private String payOrderId;
    private UserInfo userInfo;

    @Override
    protected void initView() {
        title_name.setText("充值");
        recharge_tip.setMovementMethod(LinkMovementMethod.getInstance());
        EventBus.getDefault().register(this);
        api = new AccountApi(this);
        UserApi userApi = new UserApi(this);
        // The loading indicator shown here is stopped by whichever subscriber reply arrives first.
        showLoading();
        // 加载数据
        api.bankCardList();
        userApi.getUserMoneyInfo();
        userInfo = UserInfo.getInstance();

        api.getUserAuth();

        // The balance shown is whatever the UserInfo instance holds at this moment; this class
        // does not handle the getUserMoneyInfo reply.
        String userBalance = userInfo.getUserBalance();
        map = new HashMap<>();
        // Bank is checked before the listeners below are attached, so this initial check triggers
        // neither of them.
        recharge_chooseBank.setChecked(true);

        specialUtil = new SpecialDialogUtil(this, this);

        recharge_tvBalance.setText(NumberFormatUtil.format(userBalance));
        // The two checkboxes act as a radio pair. Checking one unchecks the other, and unchecking
        // one while the other is also unchecked checks it again, so one of the two always stays
        // selected.
        recharge_chooseBank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    recharge_chooseAlipay.setChecked(false);
                    choose_alipay_name.setVisibility(View.GONE);
                } else {

                    // When Alipay's listener unchecks bank, Alipay is already checked, so this
                    // branch does not re-check bank.
                    if (!recharge_chooseAlipay.isChecked()) {
                        recharge_chooseBank.setChecked(true);
                    }
                }
            }
        });

        recharge_chooseAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    recharge_chooseBank.setChecked(false);

                    // The Alipay account field appears only while Alipay is selected; the bank
                    // branch hides it again.
                    choose_alipay_name.setVisibility(View.VISIBLE);
                    choose_alipay_name.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500);
                } else {

                    if (!recharge_chooseBank.isChecked()) {
                        recharge_chooseAlipay.setChecked(true);
                    }
                }

            }
        });

        recharge_etValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only warns and leaves the text as typed. With maxPay "50000", typing 60000 shows
                // the toast, and jump checks the maximum again before a card payment.
                if (MyStringUtil.isNotTrimBlank(s.toString()))
                    if (Float.parseFloat(s.toString()) > Float.parseFloat(userInfo.getMaxPay())) {
                        showToast("单笔最大充值金额为" + userInfo.getMaxPay() + "元");
                    }
            }
        });
    }

    @Click(ids = {R.id.recharge_bankCard, R.id.recharge_jump, R.id.tv_menu1, R.id.recharge_btnPay, R.id.show_bank_limit})
    void jump(View v) {
        // Handles the title menu, card label, jump link, pay button and bank-limit link.
        switch (v.getId()) {
            case R.id.tv_menu1://充值记录
                startActivity(RechargeRecordActivity.class);
                break;
            case R.id.recharge_bankCard://选择或添加银行卡
                // The label reads "银行卡" until a card-list reply replaces it with card details or
                // with "添加银行卡", so this text means the list has not loaded yet.
                if (MyStringUtil.isEqual("银行卡", recharge_bankCard.getText().toString())) {
                    showToast("请检查网络,或重新进入");
                    break;
                }
                // onActivityResult matches request code 106 to reload the card list.
                startActivityForResult(BindBankCardActivity.class, 106);
                break;
            case R.id.show_bank_limit:
                startActivity(OnlineBankLimitActivity.class);
                break;
            case R.id.recharge_btnPay://充值
                if (MyStringUtil.isEqual("银行卡", recharge_bankCard.getText().toString())) {
                    showToast("请检查网络,或重新进入");
                    break;
                }
                if (noUseDeposit) {
                    showAuthMsg("您已被禁止使用该功能！");
                    return;
                }
                String moneyText = recharge_etValue.getText().toString();
                if (!MyStringUtil.isNotBlank(moneyText)) {
                    showToast("请输入充值金额");
                    break;
                }
                // The amount is read as a whole number of yuan and compared against the float
                // minPay.
                money = Integer.parseInt(moneyText);
                if (money < Float.parseFloat(userInfo.getMinPay())) {
                    showToast("充值金额不能少于" + userInfo.getMinPay() + "元");
                    break;
                }
                if (!recharge_chooseBank.isChecked() && !recharge_chooseAlipay.isChecked()) {
                    showToast("请选择支付方式");
                    break;
                }

                // Card payment checks, in order, a zero single limit, the user's maxPay and then
                // the card limit value0. With value0 5000 and money 6000, the third check fires
                // and shows "单笔支付限额为5000.0元…".
                if (recharge_chooseBank.isChecked()) {// 银行卡支付

                    if (value0 == 0) {
                        showToast("单笔支付限额为0.0元，请登录网页使用网银支付。");
                        break;
                    }

                    if (money > Float.parseFloat(userInfo.getMaxPay())) {
                        showToast("单笔最大充值金额为" + userInfo.getMaxPay() + "元");
                        break;
                    }

                    if (money > value0) {
                        showToast("单笔支付限额为" + value0 + "元，请分多笔充值或到网站充值");
                        break;
                    }

                    showLoading();
                    api.newApiPayFirst(money);
                    // The button stays disabled for 1.5 s, so repeated taps cannot send another
                    // first-step request during that time.
                    recharge_btnPay.setEnabled(false);
                    recharge_btnPay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recharge_btnPay.setEnabled(true);
                        }
                    }, 1500);
                    break;
                }

                // The Alipay path uses only the fixed amount bound below and skips maxPay and
                // value0.
                if (recharge_chooseAlipay.isChecked()) {// 支付宝充值

                    if (money > 100000) {
                        showToast("支付宝单笔最大充值金额为99999元");
                        break;
                    }
                    String alipayName = recharge_alipayName.getText().toString();

                    // A blank account name sends nothing and only shows a toast.
                    if (MyStringUtil.isNotBlank(alipayName)) {
                        showMsgLoading("正在生成汇款单...");
                        api.payWithAlipay(money, alipayName);
                        recharge_btnPay.setEnabled(false);
                        recharge_btnPay.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recharge_btnPay.setEnabled(true);
                            }
                        }, 1000);
                    } else {
                        showToast("请输入您的支付宝账号");
                    }
                    break;
                }

                break;
            case R.id.recharge_jump:// 跳到银行卡添加页面
                // The "isChoose" flag is sent as false to ChooseBankActivity.
                map.put("isChoose", false);
                startActivity(ChooseBankActivity.class, map);
                break;
        }
    }

    //拉取银行卡list
    @Subscriber(tag = "bankCard/list")
    private void handleBankCards(Result<Map<String, Serializable>> result) {
        // stopLoading runs only for matching replies here. A card in the content fills the label,
        // icon and limits; no card, or no content at all, switches to Alipay, shows "添加银行卡" and
        // hides the bank option.
        if (api.hashCode() == result.getTag()) {
            stopLoading();
            if (result.isSuccessed()) {
                if (result.getContent() != null) {
                    if (result.getContent().get("bankCard") != null) {
                        // The card's number, bank name and icon are also copied into the shared
                        // UserInfo instance, and the icon is then read back from it.
                        bankCard = (BankCard) result.getContent().get("bankCard");
                        Bank bank = (Bank) result.getContent().get("bank");
                        userInfo.setUserBankCard(bankCard.getCardNo());
                        userInfo.setUserBankName(bankCard.getBankName());
                        userInfo.setUserBankIcon(bankCard.getBankIcon());
                        // Once a card exists, the label is disabled, so tapping it no longer opens
                        // the binding screen.
                        recharge_bankCard.setEnabled(false);
                        // Only the last four digits are shown; a card number ending in 1234 gives
                        // "尾号1234".
                        recharge_bankCard.setText(bankCard.getBankName() + "   " + "尾号" + bankCard.getCardNo().substring(bankCard.getCardNo().length() - 4));
                        Drawable drawable = ContextCompat.getDrawable(RechargeActivity.this, userInfo.getUserBankIcon());
                        bank_icon.setImageDrawable(drawable);
                        recharge_tvTip.setVisibility(View.VISIBLE);
                        setBankTip2(bankCard.getBankName());
                        if (bank != null)
                            setBankTip(bank.getDepositLimit(), bank.getDayDepositLimit());
                        else {
                            // Without bank data, a 5000 single limit is assumed and the limit text
                            // shows dashes.
                            value0 = 5000;
                            recharge_tvTip.setText("支付限额：单笔--，单日--");
                        }
                        recharge_chooseBank.setVisibility(View.VISIBLE);
                    } else {
                        // No card is bound: Alipay becomes the selected method, the bank checkbox
                        // is hidden, and the enabled label leads to binding a card.
                        recharge_chooseAlipay.setChecked(true);
                        recharge_bankCard.setEnabled(true);
                        recharge_tvTip.setVisibility(View.GONE);
                        recharge_bankCard.setText("添加银行卡");
                        Drawable drawable = ContextCompat.getDrawable(RechargeActivity.this, R.mipmap.ic_add_yellow);
                        bank_icon.setImageDrawable(drawable);
                        recharge_chooseBank.setVisibility(View.GONE);
                    }
                } else {
                    // Same fallback as the branch above, used when the reply carries no content at
                    // all.
                    recharge_chooseAlipay.setChecked(true);
                    recharge_bankCard.setEnabled(true);
                    recharge_tvTip.setVisibility(View.GONE);
                    recharge_bankCard.setText("添加银行卡");
                    Drawable drawable = ContextCompat.getDrawable(RechargeActivity.this, R.mipmap.ic_add_yellow);
                    bank_icon.setImageDrawable(drawable);
                    recharge_chooseBank.setVisibility(View.GONE);
                }
            } else {
                warningUnknow(result, false, true);
            }
        }
    }

    //付款接口
    @Subscriber(tag = "pay/apiPay1")
    private void newAPIPayFirst(Result<Map<String, String>> result) {
        // Unlike the tag-checked call below, this first stopLoading runs for any "pay/apiPay1"
        // reply.
        stopLoading();
        if (api.hashCode() == result.getTag()) {
            stopLoading();
            if (result.isSuccessed()) {
                Map<String, String> content = result.getContent();
                if (CommUtil.notEmpty(content)) {
                    // The order id is saved so that onEnsure can confirm this order with the
                    // password.
                    payOrderId = content.get("payOrderId");
                    //显示付款确认对话框
                    specialUtil.showEditDialog("付款确认", firstShow);
                }
            } else {
                warningUnknow(result, false, true);
            }
        }
    }

    //确认接口
    @Subscriber(tag = "pay/apiPay2")
    private void newAPIPaySecond(Result result) {
        stopLoading();
        if (api.hashCode() == result.getTag()) {
            stopLoading();
            if (result.isSuccessed()) {
                specialUtil.showResultDialog(R.mipmap.icon_success, "充值成功!", "知道了");
            } else {
                warningUnknow(result, false, true);
            }
        }
    }

    //支付宝支付
    @Subscriber(tag = "pay/alipay")
    private void alipayPay(Result<Map<String, String>> result) {
        // On success, the returned orderNo and the amount go to FastPayActivity, and this screen
        // finishes.
        if (api.hashCode() == result.getTag()) {
            stopLoading();
            if (result.isSuccessed()) {
                String orderNo = result.getContent().get("orderNo");
                showToast("汇款单已提交，请尽快到支付宝转账");
                map.put("money", String.valueOf(money));
                map.put("orderNo", orderNo);
                startActivity(FastPayActivity.class, map);
                finish();
            } else {
                warningUnknow(result, false, true);
            }
        }
    }

    //拉取用户行为限制
    @Subscriber(tag = "user/auth")
    private void getUserChatAuth(Result<Map<String, String>> result) {
        stopLoading();
        if (api.hashCode() == result.getTag()) {
            if (result.isSuccessed()) {
                if (CommUtil.notEmpty(result.getContent())) {
                    // Empty content leaves noUseDeposit unchanged; otherwise it becomes true only
                    // when the "deposit" value equals "F".
                    noUseDeposit = MyStringUtil.isEqual("F", result.getContent().get("deposit"));
                }
            } else {
                // Unlike the other replies, an auth failure calls warningUnknow with true as its
                // first flag.
                warningUnknow(result, true, true);
            }
        }
    }

    /**
     * value0 takes the unscaled limit before the display scaling. Amounts of 10000 or more are
     * shown in 万. Limits of 50000 and 200000 give "支付限额：单笔5.0万，单日20.0万", while 5000 gives
     * "单笔5000.0", because the floats print with a decimal.
     */
    private void setBankTip(float value, float dayLimit) {
        value0 = value;
        String text = "";
        if (value >= 10000) {
            text = "万";
            value = value / 10000;
        }
        String text2 = "";
        if (dayLimit >= 10000) {
            text2 = "万";
            dayLimit = dayLimit / 10000;
        }
        recharge_tvTip.setText("支付限额：单笔" + value + text + "，单日" + dayLimit + text2);
    }

    /**
     * Six bank names show an extra line about higher-limit web recharge; any other name hides the
     * line.
     */
    private void setBankTip2(String bankName) {

        switch (bankName) {
            case "工商银行":
                recharge_tvTip2.setVisibility(View.VISIBLE);
                recharge_tvTip2.setText("登录网页paysite.example网银支付U盾充值单笔/日100万");
                break;
            case "中信银行":
                recharge_tvTip2.setVisibility(View.VISIBLE);
                recharge_tvTip2.setText("登录网页paysite.example网银支付U盾充值单笔/日100万");
                break;
            case "招商银行":
                recharge_tvTip2.setVisibility(View.VISIBLE);
                recharge_tvTip2.setText("登录网页paysite.example网银支付专业版充值单笔/日200万");
                break;
            case "兴业银行":
                recharge_tvTip2.setVisibility(View.VISIBLE);
                recharge_tvTip2.setText("登录网页paysite.example网银支付U盾充值单笔40万");
                break;
            case "建设银行":
                recharge_tvTip2.setVisibility(View.VISIBLE);
                recharge_tvTip2.setText("登录网页paysite.example网银支付网银盾2代充值单笔/日50万");
                break;
            case "邮政储蓄银行":
                recharge_tvTip2.setVisibility(View.VISIBLE);
                recharge_tvTip2.setText("登录网页paysite.example网银支付Ukey充值单笔/日100万");
                break;
            default:
                recharge_tvTip2.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 106 comes from jump, and 911 is also accepted. A successful return reloads
        // the card list, which refreshes the label and limits.
        if ((requestCode == 106 || requestCode == 911) && resultCode == Activity.RESULT_OK) {
            showLoading();
            api.bankCardList();
        }
    }

    @Click
    void back(View v) {
        onBackPressed();
    }

    @Override
    public void onEnsure(String password) {
        // A null password means the dialog ended without one, and the screen closes. Otherwise the
        // second step confirms payOrderId.
        if (password != null) {
            showMsgLoading("正在充值...");
            api.newApiPaySecond(payOrderId, password);
        } else {
            finish();
        }
    }

    @Override
    public void onSubmitAgain() {
        // Resends the first step with the same amount; firstShow false is passed to the dialog
        // that the new reply opens.
        firstShow = false;
        api.newApiPayFirst(money);
    }

    @Override
    public void onCancel() {
        firstShow = true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters here to match the registration made in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
