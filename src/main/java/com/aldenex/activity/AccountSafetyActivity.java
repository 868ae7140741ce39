/*
 * Shows the logged-in user's security state: a masked phone number, whether a transaction password
 * is set, and the bound bank card. Taps on the rows open screens that change these. Phone and
 * password come straight from the UserInfo singleton. The card comes later, from
 * api.bankCardList(), answered on the "bankCard/list" tag. That handler sets network and copies
 * the card details back into UserInfo. Screens started for result report back through request
 * codes 66, 77, 88 and 911. A true "BAND_BANK_CHANGE" event refetches the card and the bank-linked
 * phone.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.api.AccountApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.MyStringUtil;
import com.aldenex.vo.BankCard;
import com.aldenex.vo.Result;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 用户信息
 */

@LayoutId(value = R.layout.activity_account_safety)
public class AccountSafetyActivity extends MyBaseActivity {

    @ViewId TextView account_tip;
    @ViewId TextView tv_menu1;
    @ViewId TextView accountSafe_tvMobile;
    @ViewId TextView accountSafe_tvPassword;
    @ViewId TextView accountSafe_tvBankCard;

    private AccountApi api;
    private Map<String,Serializable> map;
    private UserInfo userInfo;//登陆用户信息
    /**
     * Becomes true only after a successful card-list response. It is reset to false when leaving
     * to bind a card, so the bank row stays blocked until the refetch answers.
     */
    private boolean network;//获取银行卡信息成功
    private BankCard bankCard;
    /**
     * Counts as set unless it is blank or the literal "No".
     */
    private String userWithdrawPwd;//交易密码
    private String mobile;
    /**
     * Read from UserInfo only when mobile is blank. It is the fallback phone for display and for
     * enabling the phone and password rows.
     */
    private String userBankMobile;

    @Override
    protected void initView() {
        map = new HashMap<>();
        EventBus.getDefault().register(this);
        userInfo = UserInfo.getInstance();
        api = new AccountApi(this);
        userWithdrawPwd = userInfo.getUserWithdrawPwd();
        mobile = userInfo.getUserMobile();
        showLoading();
        // The card request goes out before the phone and password text is filled. Its answer is
        // handled later in handleBankCards.
        api.bankCardList();
        if(!MyStringUtil.isTrimBlank(userWithdrawPwd) && !"No".equals(userWithdrawPwd))
            accountSafe_tvPassword.setText("已设置");
        if(MyStringUtil.isBlank(mobile)){
            userBankMobile = userInfo.getUserBankMobile();
            if(MyStringUtil.isNotTrimBlank(userBankMobile)){
                // Keeps the first three and last four digits, so 12345678901 becomes 123****8901.
                String start = userBankMobile.substring(0, 3);
                String end = userBankMobile.substring(userBankMobile.length() - 4,
                        userBankMobile.length());
                String userMobile = start + "****" + end;
                accountSafe_tvMobile.setText(userMobile);
            }
        }else {
            String start = mobile.substring(0, 3);
            String end = mobile.substring(mobile.length() - 4, mobile.length());
            String userMobile = start + "****" + end;
            accountSafe_tvMobile.setText(userMobile);
        }

    }


    @Click(ids = {R.id.accountSafe_llPassowrd,R.id.accountSafe_llMobile,R.id.accountSafe_llBank,
            R.id.tv_menu1,R.id.accountSafe_llSetting})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.accountSafe_llBank:
                // A loaded card opens the card screen. With no card, the bind screen opens for
                // result 77, and the row is blocked until the card list is fetched again.
                if(network){
                    if(bankCard != null){
                        startActivity(MyBankCardActivity.class);
                    }else {
                        startActivityForResult(BindBankCardActivity.class,77);
                        network = false;
                    }
                }else{
                    showToast("请检查网络连接或重新进入");
                }
                break;
            case R.id.accountSafe_llMobile:
                // When either phone is known, the change-phone screen opens with the current
                // bankCard, which may be null. Otherwise the bind-phone screen opens for result
                // 66.
                if(MyStringUtil.isNotTrimBlank(mobile) || MyStringUtil.isNotTrimBlank(userBankMobile)){
                    map.put("bankCard",bankCard);
                    startActivity(AlterPhoneNumActivity.class,map);
                }else
                    startActivityForResult(BindMobileActivity.class,66);
                break;
            case R.id.accountSafe_llSetting:
                // Needs a bound phone. It reuses request code 88 like the password row, but also
                // puts isLogin true into the shared map.
                if(MyStringUtil.isTrimBlank(mobile) && MyStringUtil.isTrimBlank(userBankMobile)){
                    showToast("请先绑定手机号！");
                }else {
                    map.put("isLogin",true);
                    startActivityForResult(SettingPasswordActivity.class,map,88);
                }
                break;
            case R.id.accountSafe_llPassowrd:
                if(MyStringUtil.isTrimBlank(mobile) && MyStringUtil.isTrimBlank(userBankMobile)){
                    showToast("请先绑定手机号！");
                }else {
                    startActivityForResult(SettingPasswordActivity.class,88);
                }
                break;
            case R.id.tv_menu1:
                map.put("title","常见问题");
                map.put("url","https://www.wealth-platform.example/wx/html/info/faq");
                startActivityShareViewAnim(WebActivity.class,tv_menu1,"title_name",map);
                break;
        }
    }

    @Subscriber(tag = "bankCard/list")
    private void handleBankCards(Result<Map<String,Serializable>> result){
        // Loading stops before the outcome is checked. Success sets network to true even when
        // content is null.
        stopLoading();
        if(result.isSuccessed()){
            network = true;
            if(result.getContent() != null){
                // This local map shadows the field of the same name.
                Map<String,Serializable> map = result.getContent();
                BankCard card = (BankCard) map.get("bankCard");
                if(card != null){
                    bankCard = card;
                    userInfo.setUserBankCard(card.getCardNo());
                    userInfo.setUserBankName(card.getBankName());
                    userInfo.setUserBankIcon(card.getBankIcon());
                    // Shows the bank name, six asterisks and the last four digits of the card
                    // number.
                    accountSafe_tvBankCard.setText(
                            card.getBankName()+"******"+card.getCardNo()
                                    .substring(card.getCardNo().length()-4));
                }
            }else{
                // Only null content shows "not bound". Content without a card leaves the text
                // unchanged.
                accountSafe_tvBankCard.setText("未绑定");
            }
        }else
            warningUnknow(result,false,true);

    }

    @Subscriber(tag = "BAND_BANK_CHANGE")
    private void bankCardsChange(boolean isChange){
        // A false event is ignored. A true event refetches the card and, when no account phone is
        // set, rereads and masks the bank-linked phone.
        if(isChange){
            showLoading();
            api.bankCardList();
            if(MyStringUtil.isBlank(mobile)){
                userBankMobile = userInfo.getUserBankMobile();
                if(MyStringUtil.isNotTrimBlank(userBankMobile)){
                    String start = userBankMobile.substring(0, 3);
                    String end = userBankMobile.substring(userBankMobile.length() - 4,
                            userBankMobile.length());
                    String userMobile = start + "****" + end;
                    accountSafe_tvMobile.setText(userMobile);
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so cancelling a child screen changes nothing
        // here.
        if(resultCode == RESULT_OK){
            if(requestCode == 66){//绑定手机
                mobile = userInfo.getUserMobile();
                if(MyStringUtil.isNotTrimBlank(mobile)){
                    String start = mobile.substring(0, 3);
                    int length = mobile.length();
                    String end = mobile.substring(length - 4, length);
                    String userMobile = start + "****" + end;
                    accountSafe_tvMobile.setText(userMobile);
                }
            }else if(requestCode == 88){//设置密码
                // Both password rows use code 88, so either one marks the password as set on
                // return.
                accountSafe_tvPassword.setText("已设置");
            }
            else if(requestCode == 77){//绑卡
                showLoading();
                api.bankCardList();
            }else if(requestCode == 911){
                showLoading();
                // api is recreated if absent before the card list is requested again.
                if(api == null) api = new AccountApi(this);
                api.bankCardList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown, so no further events reach this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Click
    void back(View view){
        onBackPressed();
    }
}
