/*
 * Collects a cardholder's name, ID number, card number (entered twice) and mobile, checks them and
 * submits a bank-card binding through AccountApi. Server replies arrive as EventBus events by tag,
 * and each handler acts only when the result's tag equals the hashCode of the API object that sent
 * the request. When userName and password extras are passed in, the screen first logs in, or
 * reuses a matching login, and then checks real-name status. The bank list is fetched at once if
 * already logged in, or after login succeeds. Typing a card number starts a prefix lookup whose
 * bankCode must be set before submitting, and four flags kept by TextWatchers gate the submit
 * button.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.aldenex.constants.Constants;
import com.aldenex.dialoglib.interfaces.DialogActionListener;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.CommUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.util.SpecialDialogUtil;
import com.aldenex.view.CleanEditTextView;
import com.aldenex.vo.Bank;
import com.aldenex.vo.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements SpecialDialogUtil.DialogCallBack so that confirming the success dialog lands in
 * onEnsure.
 */
@LayoutId(value = R.layout.activity_bind_bank_card)
public class BindBankCardActivity extends MyBaseActivity implements SpecialDialogUtil.DialogCallBack {

    @ViewId
    EditText bindCard_etRealname, bindCard_etIdcard, bindCard_etMobile;
    @ViewId
    CleanEditTextView bindCard_etBank, bindCard_etBankAgain;
    @ViewId
    TextView bindCard_btnEnsure, title_name, tv_menu1;
    @ViewId
    ImageView bankImage;
    @ViewId
    TextView bank_other_pay;
    @ViewId
    TextView bank_other_withdraw;
    @ViewId
    View showline;
    @ViewId
    LinearLayout choose_bank;

    private String realname;
    private String idno, cardNo, mobile, password, userName, checkBankCode;

    /**
     * api sends the bank list, prefix check and binding requests, while accountApi sends the
     * real-name check; because they are separate instances, their hashCodes tell their replies
     * apart.
     */
    private AccountApi api, accountApi;
    private UserApi userApi;
    private UserInfo userInfo;
    private SpecialDialogUtil specialUtil;
    /**
     * Idcard, Realname, BankAgain and etBank are each true while their field is non-empty; the
     * submit button is enabled only when all four are true.
     */
    private boolean Idcard;
    private boolean Realname;
    private boolean BankAgain;
    private boolean etBank;
    private boolean canUserCard;
    private Map<String, Serializable> map;
    /**
     * Filled by handleBanks and searched by checkbanks for the bank matching the looked-up code.
     */
    private List<Bank> tempBanks;//暂存的bank列表
    private String oldPrefix;
    /**
     * Extras for MainActivity; tab 3 is sent both from the already-verified dialog and from
     * onEnsure.
     */
    private Map<String, Serializable> intentMap;


    @Override
    protected void initView() {
        userInfo = UserInfo.getInstance();
        map = new HashMap<>();
        // Stays disabled until a watcher sees all four flags true.
        bindCard_btnEnsure.setEnabled(false);

        Intent intent = getIntent();
        intentMap = new HashMap<>();
        userName = intent.getStringExtra("userName");
        password = intent.getStringExtra("password");
        userApi = new UserApi(this);
        accountApi = new AccountApi(this);
        // Auto-login only runs when both credentials were passed in; without them the screen
        // relies on the existing session.
        if (MyStringUtil.isNotBlank(userName) && MyStringUtil.isNotBlank(password)) {
            boolean userLogined = checkLogin();
            if (!userLogined) {
                showLoadingUncancel();
                // The flag 121215L is checked in handleLogin so that only this login reply is
                // handled here.
                userApi.login(userName, password, 121215L);
            } else {
                String userLoginName = CommonInfo.getInstance().getUserLoginName();
                if (!MyStringUtil.isEqual(userName, userLoginName)) {//如果app中有其他账号已经登录，则先清除原账号信息
                    UserInfo.getInstance().clearUserInfo();
                    UserInfo.getInstance().setUserLogined(false);
                    showLoadingUncancel();
                    userApi.login(userName, password, 121215L);
                } else {
                    showLoadingUncancel();
                    // The same account is already logged in, so only the real-name status is
                    // fetched.
                    accountApi.getUserAuth();
                }
            }
        }
        specialUtil = new SpecialDialogUtil(this, this);

        //用户已有实名信息
        if (MyStringUtil.isNotBlank(userInfo.getUserRealname()) && MyStringUtil.isNotBlank(userInfo.getUserIdno())) {
            bindCard_etRealname.setText(userInfo.getUserRealname());
            bindCard_etIdcard.setText(userInfo.getUserIdno());
            bindCard_etRealname.setEnabled(false);
            bindCard_etIdcard.setEnabled(false);
            // The watchers are attached further down, so these setText calls don't fire them and
            // the flags must be set by hand.
            Realname = true;
            Idcard = true;

        } else {
            bindCard_etRealname.setEnabled(true);
            bindCard_etIdcard.setEnabled(true);
        }
        bindCard_etMobile.setText(userInfo.getUserMobile() != null ? userInfo.getUserMobile() : "");

        EventBus.getDefault().register(this);
        tempBanks = new ArrayList<>();
        api = new AccountApi(this);
        // Checked again after a possible login request; if a login is still pending, handleLogin
        // calls bankList once it succeeds.
        boolean userLogined = checkLogin();
        if (userLogined) {
            api.bankList();
        }
        //监听银行卡号变化
        bindCard_etBank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // checkBank runs when the first 6 digits differ from those before the edit. Typing
                // "62220" to "622202" sends "622202"; a seventh character sends nothing.
                oldPrefix = charSequence.length() < 6 ? "" : charSequence.toString().substring(0, 6);//当输入的前6位发生改变时可以继续检查银行
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String trim = editable.toString();
                if (trim.length() >= 6 && !trim.substring(0, 6).equals(oldPrefix)) {
                    String prefix = trim.substring(0, 6);
                    api.checkBank(prefix);
                }

                if (trim.length() > 0) {
                    etBank = true;
                    if (Realname && Idcard && etBank && BankAgain) {
                        bindCard_btnEnsure.setEnabled(true);
                    }
                } else {
                    etBank = false;
                }
                // An empty card number hides the bank row that checkbanks showed.
                if (trim.length() == 0) {
                    showline.setVisibility(View.GONE);
                    choose_bank.setVisibility(View.GONE);
                }
            }
        });
        //监听真实姓名变化
        bindCard_etRealname.addTextChangedListener(new TextWatcher() {
            // Holds the text from before each edit, so a rejected edit can be undone.
            String s1 = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                s1 = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (MyStringUtil.checkNameChese(editable.toString()) && !MyStringUtil.hasSpecialStr(editable.toString())) {
                    if (editable.toString().length() > 0) {
                        Realname = true;
                        if (Realname && Idcard && etBank && BankAgain) {
                            bindCard_btnEnsure.setEnabled(true);
                        }
                    } else {
                        Realname = false;
                    }
                } else {
                    // Puts back the text captured in beforeTextChanged, so the field keeps its
                    // last accepted value; this replace fires the watcher again with that text.
                    editable.replace(0, editable.length(), s1);
                    showToast("只能输入汉字");
                }
            }
        });
        //监听身份证变化
        bindCard_etIdcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    Idcard = true;

                    if (Realname && Idcard && etBank && BankAgain) {
                        bindCard_btnEnsure.setEnabled(true);

                    }
                } else {
                    Idcard = false;
                }
            }
        });

        bindCard_etBankAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    BankAgain = true;

                    if (Realname && Idcard && etBank && BankAgain) {
                        bindCard_btnEnsure.setEnabled(true);

                    }
                } else {
                    BankAgain = false;
                }
            }
        });

    }

    /**
     * The submit checks run in order and only the first failure is shown, e.g. a mismatched second
     * card number is reported only once the first passes isBankNumber.
     */
    @Click({R.id.bindCard_btnEnsure, R.id.choose_bank, R.id.tv_menu1})
    void jump(View v) {
        switch (v.getId()) {
            case R.id.bindCard_btnEnsure://将银行卡信息进行提交绑定
                realname = bindCard_etRealname.getText().toString();
                idno = bindCard_etIdcard.getText().toString();
                cardNo = bindCard_etBank.getText().toString();
                String againCardNo = bindCard_etBankAgain.getText().toString();
                mobile = bindCard_etMobile.getText().toString();
                if (MyStringUtil.isBlank(realname)) {
                    showToast("持卡人不能为空！");
                } else if (MyStringUtil.isBlank(idno)) {
                    showToast("持卡人身份证号不能为空！");
                } else if (!MyStringUtil.isBankNumber(cardNo)) {
                    showToast("请输入正确的银行卡号");
                } else if (!MyStringUtil.isEqual(cardNo, againCardNo)) {
                    showToast("两次银行卡号输入不一致，请检查");
                } else if (!MyStringUtil.isMobile(mobile)) {
                    showToast("请输入正确的手机号码");
                } else if (MyStringUtil.isBlank(checkBankCode)) {
                    showToast("暂不支持该银行，请查看页面右上角支持银行，并更换");

                } else {
                    showMsgLoading("绑定中...");
                    api.newDirectBindCard(cardNo, mobile, idno, realname, checkBankCode);
                    // Kept disabled while the request is in flight; newDirectBind enables it again
                    // when the reply arrives.
                    bindCard_btnEnsure.setEnabled(false);
                }
                break;
            case R.id.tv_menu1:
            case R.id.choose_bank://跳转到支持的银行列表
                map.put("isChoose", false);
                startActivity(ChooseBankActivity.class, map);
                break;
        }
    }


    @Subscriber(tag = "bankCard/bind")
    private void newDirectBind(Result result) {

        // Done before the tag check, so the button and the loading view are reset even for a reply
        // meant for another screen.
        bindCard_btnEnsure.setEnabled(true);
        stopLoading();
        if (api.hashCode() == result.getTag()) {
            if (result.isSuccessed()) {
                // The entered values are copied into UserInfo only on success, so a failed binding
                // leaves the stored profile unchanged.
                userInfo.setUserRealname(realname);
                userInfo.setUserIdno(idno);
                userInfo.setUserBankCard(cardNo);
                userInfo.setUserBankMobile(mobile);
                // Confirming this dialog calls onEnsure.
                specialUtil.showResultDialog(R.mipmap.icon_success, "绑定成功!", "知道了");

            } else {
                warningUnknow(result, false, true);

            }
        }
    }


    @Subscriber(tag = "login/logon")
    private void handleLogin(Result<Map<String, String>> result) {
        // Requires both the userApi instance tag and the login flag, so other screens' login
        // replies only stop the loading view.
        if (result.getTag() == userApi.hashCode() && result.getFlag() == 121215L) {
            if (result.isSuccessed()) {
                Map<String, String> map = result.getContent();
                UserInfo userInfo = UserInfo.getInstance();
                userInfo.setUserToken(map.get("token"));
                // memberId and tokenTime come back as strings and are parsed to long.
                userInfo.setUserId(Long.parseLong(map.get("memberId")));
                userInfo.setUserLoginedTime(Long.parseLong(map.get("tokenTime")));
                userInfo.setUsername(userName);
                CommonInfo commonInfo = CommonInfo.getInstance();
                commonInfo.setUserLoginName(userName);
                userInfo.setUserPassword(password);
                userInfo.setUserLogined(true);
                CommonInfo.getInstance().setStopReceive(true);
                // The login flow continues by checking real-name status and fetching the bank
                // list.
                EventBus.getDefault().post(true, "NOTIFY_LOGIN_STATUS_CHANGE");

                accountApi.getUserAuth();//获取实名认证信息
                api.bankList();
            } else {
                stopLoading();
                showVerticalDialog("温馨提示", result.getMsg() + "需要您手动登录", "确定", false, false, new DialogActionListener() {
                    @Override
                    public void onFirst() {
                        // Request code 911 is handled in onActivityResult, which reloads auth and
                        // the bank list after a manual login.
                        startActivityForResult(LoginActivity.class, 911);
                    }

                    @Override
                    public void onSecond() {

                    }
                });
            }
        } else {
            stopLoading();
        }
    }

    @Subscriber(tag = "user/auth")
    private void getUserChatAuth(Result<Map<String, String>> result) {
        // The loading view is stopped before the tag check, for any user/auth reply.
        stopLoading();
        if (accountApi.hashCode() == result.getTag()) {
            if (result.isSuccessed()) {
                // Only an explicit "T" counts as verified; any other value leaves the user on this
                // form.
                if (CommUtil.notEmpty(result.getContent()) && MyStringUtil.isEqual("T", result.getContent().get("isRealName"))) {//如果用户已经实名认证的话则跳转到我的主页面
                    showVerticalDialog("温馨提示", "您已通过实名认证，无需认证", "确定", false, false, new DialogActionListener() {
                        @Override
                        public void onFirst() {
                            intentMap.put("tab", 3);
                            startActivity(MainActivity.class, intentMap);
                            finish();
                        }

                        @Override
                        public void onSecond() {

                        }
                    });
                }

            } else {
                warningUnknow(result, true, true);
            }
        }

    }

    @Subscriber(tag = "bankCard/prefix")
    private void checkbanks(Result<Map<String, String>> result) {
        stopLoading();
        if (api.hashCode() == result.getTag()) {
            if (result.isSuccessed()) {
                // The bankCode is stored even before the bank list arrives, since submitting needs
                // only the code.
                checkBankCode = result.getContent().get("bankCode");
                if (MyStringUtil.isNotBlank(checkBankCode)) {
                    showline.setVisibility(View.VISIBLE);
                    choose_bank.setVisibility(View.VISIBLE);
                    if (tempBanks != null) {
                        // The logo and limits are updated only if tempBanks already holds a bank
                        // with this code; otherwise the row shows with its earlier contents.
                        for (Bank bank : tempBanks) {
                            if (checkBankCode.equals(bank.getCode())) {
                                //设置logo
                                Drawable drawable; //假如没有这张图片则显示默认图标
                                if (MyStringUtil.isNotBlank(bank.getCode())) {
                                    String code = bank.getCode();
                                    // Banks with no entry in ICON_Map2 fall back to the default
                                    // icon.
                                    if (Constants.BANKS.ICON_Map2.get(code) != null) {
                                        drawable = ContextCompat.getDrawable(this, Constants.BANKS.ICON_Map2.get(code));
                                    } else {
                                        drawable = ContextCompat.getDrawable(this, R.mipmap.bill_equity_default);
                                    }
                                } else {
                                    drawable = ContextCompat.getDrawable(this, R.mipmap.bill_equity_default);
                                }
                                bankImage.setImageDrawable(drawable);
                                String payDescribe = getBankPayTip(bank.getDepositLimit(), bank.getDayDepositLimit());
                                String drawMDescribe = getBankWitnDrawTip(bank.getWithdrawLimit(), bank.getDayWithdrawLimit());
                                bank_other_pay.setText(payDescribe);
                                bank_other_withdraw.setText(drawMDescribe);
                            }
                        }
                    }
                } else {
                    // The second action opens the supported bank list; the first only closes the
                    // dialog.
                    showDialog("温馨提示", "暂不支持该银行,查看支持的银行,请更换", new DialogActionListener() {
                        @Override
                        public void onFirst() {

                        }

                        @Override
                        public void onSecond() {
                            map.put("isChoose", false);
                            startActivity(ChooseBankActivity.class, map);
                        }
                    });
                    // Hides the bank row for an unsupported prefix.
                    showline.setVisibility(View.GONE);
                    choose_bank.setVisibility(View.GONE);
                }
            } else {
                warningUnknow(result, true, true);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 911) {
                if (MyStringUtil.isNotBlank(userName) && MyStringUtil.isNotBlank(password)) {
                    accountApi.getUserAuth();//获取实名认证信息
                }
                // The bank list is reloaded whether or not credentials were passed in.
                api.bankList();
            }
        }
    }

    /**
     * Limits of 10000 or more are divided by 10000 and shown with two decimals plus the
     * ten-thousand unit, others as plain float text; e.g. 50000 and 200000 give 5.00 and 20.00
     * with the unit, while 5000 gives 5000.0.
     */
    public String getBankPayTip(float depositLimit, float dayDepositLimit) {
        String depoLimit = depositLimit >= 10000 ? String.format(Locale.getDefault(), "%.2f", (depositLimit / 10000)) + "万" : depositLimit + "";
        String depoDayLimit = dayDepositLimit >= 10000 ? String.format(Locale.getDefault(), "%.2f", (dayDepositLimit / 10000)) + "万" : dayDepositLimit + "";
        String depoTip = "支付限额：单笔" + depoLimit + "，单日" + depoDayLimit;
        return depoTip;
    }

    /**
     * The single limit of 10000 or more uses NumberFormatUtil.divide for its figure; a daily limit
     * of -1 shows the unlimited text, and otherwise it is formatted as in getBankPayTip, e.g.
     * 30000 gives 3.00 with the unit.
     */
    public String getBankWitnDrawTip(float withdrawLimit, float dayWithdrawLimit) {
        String withdRight = NumberFormatUtil.divide(String.valueOf(withdrawLimit), String.valueOf(10000.0));

        String withdLimit = withdrawLimit >= 10000 ? withdRight + "万" : withdrawLimit + "";//万元
        String withdDayLimit = dayWithdrawLimit == -1 ? "无限额" : dayWithdrawLimit >= 10000 ? String.format(Locale.getDefault(), "%.2f", (dayWithdrawLimit / 10000)) + "万" : dayWithdrawLimit + "";
        String withdTip = "提现限额：单笔" + withdLimit + "，单日" + withdDayLimit;
        return withdTip;
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscriber(tag = "bank/list")
    private void handleBanks(Result<List<Bank>> result) {
        if (api.hashCode() == result.getTag()) {
            stopLoading();
            if (result.isSuccessed()) {
                List<Bank> content = result.getContent();
                // Each successful reply is appended to the existing list.
                tempBanks.addAll(content);
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Click
    void back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after super.onBackPressed, so listeners on BAND_BANK_CHANGE are told whenever the
        // screen is left by back.
        EventBus.getDefault().post(true, "BAND_BANK_CHANGE");
    }

    @Override
    public void onEnsure(String tag) {
        // Users who arrived with credentials are sent to MainActivity on tab 3; others get
        // RESULT_OK returned to the caller.
        if (MyStringUtil.isNotBlank(userName) && MyStringUtil.isNotBlank(password)) {
            intentMap.put("tab", 3);
            startActivity(MainActivity.class, intentMap);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onSubmitAgain() {

    }

    @Override
    public void onCancel() {

    }
}
