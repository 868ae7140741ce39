/*
 * Screen where the user types an amount and invests it in one fund. initView reads the fund and
 * its id from the intent, then starts an auth request and a fund preview. Replies to both arrive
 * on EventBus subscribers, which drop any reply whose tag is not the hash code of this screen's
 * API object. The preview fills balance and fund, and the ensure button checks these before asking
 * for confirmation and sending the investment. The auth reply sets two flags that can block
 * recharge and investing, and a successful save resets the back stack to MainActivity plus the
 * user's investment list.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.cc.util.AppUtil;
import com.aldenex.api.AccountApi;
import com.aldenex.api.InvestApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.dialoglib.interfaces.DialogActionListener;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.CommUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.view.MarqueeView;
import com.aldenex.vo.AddNewInvest;
import com.aldenex.vo.Fund;
import com.aldenex.vo.Result;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_add_new_invest)
public class AddNewInvestActivity extends MyBaseActivity {
    @ViewId
    TextView title_name;//标题
    @ViewId
    MarqueeView acc_tip;//顶部提示

    @ViewId
    TextView addInvest_tvName;
    @ViewId
    TextView addInvest_tvBalance;
    @ViewId
    TextView addInvest_tvComission;
    @ViewId
    TextView addInvest_tvIndicator;

    @ViewId
    TextView addInvest_tvTip;
    @ViewId
    TextView addInvest_btnEnsure;
    @ViewId
    EditText addInvest_etValue;
    @ViewId
    TextView addInvest_tvWarning;
    private InvestApi investApi;
    /**
     * Taken from the "fundid" extra when present, otherwise from the passed fund; sent with both
     * the preview and the save request.
     */
    private long fundid;
    /**
     * Replaced by the preview's product once it arrives; while it is null the ensure button
     * returns without any message.
     */
    private Fund fund;
    /**
     * Parsed when the ensure button is tapped and read again in the dialog callback, so the amount
     * sent is the one shown in the dialog.
     */
    private float money;
    /**
     * Balance from the preview; it stays 0 until the preview arrives, so any positive amount fails
     * the balance check before then.
     */
    private float balance;
    private String fundname;
    private UserInfo userInfo;
    /**
     * Extras for the rules web page; the same two keys are overwritten on each tap.
     */
    private Map<String, Serializable> map;
    private AccountApi accountApi;
    /**
     * Set when the auth reply's "invest" value is "F"; it blocks only the ensure button.
     */
    private boolean noUseInvest = false;
    /**
     * Set when the auth reply's "isRealName" value is "F"; it makes both recharge and ensure show
     * the real-name prompt instead.
     */
    private boolean userIsRealName = false;

    @Override
    protected void initView() {
        title_name.setText("投资");
        acc_tip.setText("【安全提醒】投资有风险，选择需谨慎，勿轻信管理人以任何形式的违规承诺收益和保本赔付！");
        EventBus.getDefault().register(this);
        fund = (Fund) getIntent().getSerializableExtra("fund");
        fundname = getIntent().getStringExtra("fundName");
        // The "fundid" extra wins; without it the id is read from the fund extra, which then has
        // to be present.
        if (getIntent().getSerializableExtra("fundid") != null) {
            fundid = (long) getIntent().getSerializableExtra("fundid");
        } else {
            fundid = fund.getId();
        }
        final SpannableString spannableString = new SpannableString("随时可投资，下个交易日交易时段内即可随时撤资，轻触上面的“投资”按钮，即表示您同意《交易盈亏计算规则》");
        // The blue span starts at the length of the leading sentence and ends that many characters
        // plus the title's length later, so it colours exactly the bracketed rules title at the
        // end.
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), "随时可投资，下个交易日交易时段内即可随时撤资，轻触上面的“投资”按钮，即表示您同意".length(), "随时可投资，下个交易日交易时段内即可随时撤资，轻触上面的“投资”按钮，即表示您同意".length() + "《交易盈亏计算规则》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        addInvest_tvTip.setText(spannableString);


        userInfo = UserInfo.getInstance();
        map = new HashMap<>();
        EventBus.getDefault().register(this);
        investApi = new InvestApi(this);
        accountApi = new AccountApi(this);
        // Both requests run at once behind one loading view; each handler calls stopLoading, so
        // whichever answers first hides it.
        accountApi.getUserAuth();
        showLoading();
        investApi.stockPreview(fundid);//基金预览

        addInvest_etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank input is left alone, so clearing the field never reaches parseFloat.
                if (MyStringUtil.isNotTrimBlank(s.toString())) {
                    MyStringUtil.just2Num(s);
                    // Typing 1500000 replaces the text with "1000000" and shows the limit toast.
                    // setText fires this watcher again, but 1000000 is not above the limit, so
                    // there is no loop.
                    if (Float.parseFloat(s.toString()) > 1000000) {
                        addInvest_etValue.setText("1000000");
                        Editable etable = addInvest_etValue.getText();
                        int len = etable.length();
                        if (len > 0) {
                            // setText puts the caret at the start, so it is moved to the end to
                            // let typing continue.
                            Selection.setSelection(etable, len);
                        }
                        showToast("单笔最大投资金额为100万");
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The notice marquee scrolls only while the screen is visible.
        acc_tip.startScroll();
    }

    @Override
    protected void onStop() {
        super.onStop();
        acc_tip.stopScroll();
    }

    //跳转
    @Click({R.id.addInvest_tvTip, R.id.addInvest_btnEnsure, R.id.addInvest_btnRecharge, R.id.addInvest_commission_ivFlag})
    void jump(View view) {
        switch (view.getId()) {
            case R.id.addInvest_commission_ivFlag:
                showVerticalDialog("佣金比例调整说明", "若投资人撤资时盈利，按投资人投资时管理人设置的佣金比例提取盈利部分对应的金额作为管理人的佣金；若投资人撤资时亏损，则无管理佣金。\n", "知道了", new DialogActionListener() {
                    @Override
                    public void onFirst() {

                    }

                    @Override
                    public void onSecond() {

                    }
                });
                break;
            case R.id.addInvest_tvTip:
                map.put("title", "交易规则");
                map.put("url", "https://www.invest-app.example/wx/resources/wx/static/rule/trade_rule.html");
                startActivity(WebActivity.class, map);
                break;
            case R.id.addInvest_btnRecharge:
                if (userIsRealName) {
                    showToRealMsg();
                    return;
                }
                startActivity(RechargeActivity.class);
                break;
            case R.id.addInvest_btnEnsure:
                if (userIsRealName) {
                    showToRealMsg();
                    return;
                }
                // The real-name check comes first, so a user with both flags set sees only the
                // real-name prompt.
                if (noUseInvest) {
                    showAuthMsg("您已被禁止使用该功能！");
                    return;
                }
                String moneys = addInvest_etValue.getText().toString();
                // Checks run in order: minimum, then balance, then the one-million cap. With
                // balance 500 and a minimum of 100, entering 600 shows the insufficient-balance
                // toast.
                if (MyStringUtil.isNotBlank(moneys)) {
                    money = Float.parseFloat(moneys);
                    if (fund == null) {
                        return;
                    }
                    boolean balanceEnough = balance >= money;
                    if (money < fund.getMinInvestMoney()) {
                        showToast("投资金额不能少于" + fund.getMinInvestMoney() + "元");
                    } else if (!balanceEnough) {
                        showToast("账户余额不足，请充值！");
                    } else {
                        if (money > 1000000) {
                            showToast("单笔最大投资额为100万元");
                        } else {
                            // Only the dialog's second button sends the request; the first just
                            // closes the dialog.
                            showDialog("投资确认", "您即将投入 " + money + "元 到基金 “" + fundname + "”，请确认投资！", new DialogActionListener() {
                                @Override
                                public void onFirst() {
                                }

                                @Override
                                public void onSecond() {
                                    showMsgLoading("投资中...");
                                    investApi.addInvest(fundid, money);
                                }
                            });
                        }
                    }
                } else {
                    showToast("请输入投资金额");
                }
                break;
        }
    }

    @Subscriber(tag = "user/auth")
    private void getUserChatAuth(Result<Map<String, String>> res) {
        stopLoading();
        // Loading is stopped before the tag filter, so a reply meant for another screen also hides
        // this screen's spinner.
        if (accountApi.hashCode() != res.getTag())
            return;
        if (res.isSuccessed()) {
            // An empty success reply leaves both flags false, so nothing is blocked.
            if (CommUtil.notEmpty(res.getContent())) {
                Map<String, String> map = res.getContent();
                //F禁用 T可用
                noUseInvest = MyStringUtil.isEqual("F", map.get("invest"));
                userIsRealName = MyStringUtil.isEqual("F", map.get("isRealName"));

            }
        } else {
            warningUnknow(res, true, true);
        }
    }

    //展示详情
    @Subscriber(tag = "invest/pre")
    private void handleStockPreview(Result<AddNewInvest> res) {
        stopLoading();
        if (res.getTag() != investApi.hashCode())
            return;
        if (res.isSuccessed() && res.getContent() != null) {
            AddNewInvest invest = res.getContent();
            // Both balance and fund are overwritten on each preview, including the refresh after
            // request code 911.
            balance = invest.getMemberAcc().getBalance();
            fund = invest.getProductVo();
            fund.setCommission(fund.getCommissionRate());
            fund.setMinInvestMoney(fund.getMinInvestMoney());

            addInvest_tvName.setText(fundname);
            addInvest_tvBalance.setText(String.format(Locale.getDefault(), "%.2f", balance));//余额
            // A commission rate of 0.2 is shown as "20%"; the rate is a fraction and is scaled by
            // 100.
            addInvest_tvComission.setText(String.format(Locale.getDefault(), "%.0f%%", fund.getCommissionRate() * 100f));//佣金
            // The minimum is printed with no decimals, so 100.0 shows as 100.
            addInvest_tvIndicator.setText(String.format(Locale.getDefault(), "投资金额最低为%.0f元", fund.getMinInvestMoney()));//提示

            // The warning is shown only when hasStop is exactly "T" and is hidden in every other
            // case.
            addInvest_tvWarning.setVisibility("T".equals(invest.getHasStop()) ? View.VISIBLE : View.GONE);
        } else if (!res.isSuccessed()) {
            warningUnknow(res, true, true);
        }
    }

    //投资确认返回
    @Subscriber(tag = "invest/save")
    private void eventAddInvest(Result res) {
        // stopLoading is called on every path, including a reply that belongs to another screen.
        if (res.getTag() != investApi.hashCode()) {
            stopLoading();
            return;
        }
        if (res.isSuccessed()) {
            stopLoading();
            showToast("投资已成功提交!");
            // Everything above MainActivity is closed before the investment list opens, so back
            // from that list leads to MainActivity.
            AppUtil.finishAllExcept(MainActivity.class);
            startActivity(MyInvestActivity.class);
            finish();
        } else {
            stopLoading();
            warningUnknow(res, true, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request 911 fetches the preview again, refreshing balance and fund
        // details.
        if (resultCode == RESULT_OK && requestCode == 911) {
            investApi.stockPreview(fundid);//基金预览
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register calls in initView so the bus stops delivering to a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }

    @Click
    void back(View view) {
        onBackPressed();
    }
}
