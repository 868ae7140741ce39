/*
 * Binds a mobile number to the account through a chain of EventBus results. The send button checks
 * the number, reads the temp token from CommonInfo and asks for an image captcha. The
 * "common/captcha" handler shows a dialog, and confirming it requests an SMS code with the mobile,
 * token and captcha. The "sms/mobileBind" result starts a countdown on the send button. The ensure
 * button then submits mobile and code, and a successful "mobile/save" result stores the number in
 * UserInfo and returns RESULT_OK. An SMS content observer fills the code field from incoming
 * messages.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.api.AccountApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.CommUtil;
import com.aldenex.util.CountDownHelper;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.SMSContentObserver;
import com.aldenex.vo.Result;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(R.layout.activity_bind_mobile)
public class BindMobileActivity extends MyBaseActivity {

    /**
     * Gates the ensure button: it is false until a captcha has been confirmed and an SMS code
     * requested, so binding cannot be submitted first.
     */
    private boolean sendTpcode;
    @ViewId
    TextView bindMoblie_btnSend, bindMoblie_btnEnsure, title_name;
    @ViewId
    EditText bindMoblie_etMobile, bindMoblie_etCode;

    private AccountApi api;
    private String phoneNum, tempToken;
    private CountDownHelper helper;
    private View yzmView;
    private ImageView yzmImg;
    private TextView cancelView, defineView, changeView;
    private android.support.v7.app.AlertDialog.Builder builder;
    private android.support.v7.app.AlertDialog alertDialog;
    private EditText yzmcode;
    private SMSContentObserver smsContentObserver;

    @Override
    protected void initView() {
        title_name.setText("绑定手机");
        EventBus.getDefault().register(this);
        initSmsReader();
        api = new AccountApi(this);
        // The send path reads the token from CommonInfo at click time, not from this call's
        // result.
        api.getTempToken();
        builder = new AlertDialog.Builder(this);
        // The captcha dialog view is inflated and built once here; each captcha result only
        // re-binds its listeners and shows it again.
        yzmView = LinearLayout.inflate(this, R.layout.verification_code, null);
        yzmImg = (ImageView) yzmView.findViewById(R.id.yzm_iv);
        changeView = (TextView) yzmView.findViewById(R.id.yzm_change);
        yzmcode = (EditText) yzmView.findViewById(R.id.yzm_code);
        cancelView = (TextView) yzmView.findViewById(R.id.yzm_cancel);
        defineView = (TextView) yzmView.findViewById(R.id.yzm_define);
        builder.setView(yzmView);
        alertDialog = builder.create();

    }

    //页面跳转
    @Click({R.id.bindMoblie_btnEnsure, R.id.bindMoblie_btnSend})
    void jump(View v) {
        // Runs before the switch, so both buttons require a valid mobile number.
        if (!MyStringUtil.isMobile(bindMoblie_etMobile.getText().toString())) {
            showToast("请输入正确的手机号码！");
            return;
        }
        switch (v.getId()) {
            case R.id.bindMoblie_btnEnsure:
                if (!MyStringUtil.isLengthBetween(bindMoblie_etCode.getText().toString(), 3, 10)) {
                    showToast("请输入正确的验证码！");
                    return;
                }
                // The code length check passes with typed or SMS-filled text, but binding still
                // needs a captcha to have been confirmed in this activity.
                if (sendTpcode) {
                    phoneNum = bindMoblie_etMobile.getText().toString();
                    String code = bindMoblie_etCode.getText().toString();

                    showLoadingUncancel();
                    api.bindMobile(phoneNum, code);
                    bindMoblie_btnEnsure.setEnabled(false);
                } else {
                    showToast("请先获取验证码！");
                }
                break;
            case R.id.bindMoblie_btnSend:

                // Clears the previous captcha entry so a stale value cannot be resubmitted with a
                // new image.
                yzmcode.setText("");
                tempToken = CommonInfo.getInstance().getTempToken();
                showLoading();
                api.getImgCode(tempToken);
                break;
            default:
                break;
        }
    }

    //发送短信验证码返回数据
    @Subscriber(tag = "sms/mobileBind")
    private void handleSendCode(Result result) {
        stopLoading();
        // Results are broadcast by tag, so only those whose tag equals this activity's api hash
        // code are handled; others are ignored.
        if (result.getTag() == api.hashCode()) {
            if (result.getStatus() == 200) {
                // Created on the first successful send and reused, so later sends restart the same
                // helper on the send button.
                if (null == helper) {
                    helper = new CountDownHelper(bindMoblie_btnSend, 120, 1, null);
                }
                helper.start();
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    //获取图片验证码
    @Subscriber(tag = "common/captcha")
    private void getImageCode(final Result<String> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.getStatus() == 200) {
                Bitmap yzmBitmap = CommUtil.stringtoBitmap(result.getContent());
                yzmImg.setImageBitmap(yzmBitmap);
                // Listeners are replaced on every successful captcha fetch; "change" requests a
                // new image with the same temp token.
                changeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        api.getImgCode(tempToken);
                    }
                });
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                defineView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = yzmcode.getText().toString();
                        if (MyStringUtil.isNotBlank(code)) {
                            alertDialog.dismiss();
                            String mobile = bindMoblie_etMobile.getText().toString();
                            api.sendCode(mobile, tempToken, code);
                            // Set as soon as the SMS request is issued, before its result arrives.
                            sendTpcode = true;

                        } else showToast("请输入图片验证码");
                    }
                });
                alertDialog.show();
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    //绑定
    @Subscriber(tag = "mobile/save")
    private void handleBind(Result result) {
        // Re-enabled before the tag check, so the ensure button returns even when the result
        // belongs to another requester.
        bindMoblie_btnEnsure.setEnabled(true);
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                // Stores the number captured when ensure was pressed, not the field's current
                // text.
                UserInfo.getInstance().setUserMobile(phoneNum);
                showToast("绑定成功！");
                setResult(RESULT_OK);
                finish();
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    //返回

    @Click
    void back(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unregisters the observer that initSmsReader registered; both registrations made in
        // initView are undone here.
        getContentResolver().unregisterContentObserver(smsContentObserver);
        super.onDestroy();
    }

    private void initSmsReader() {
        smsContentObserver = new SMSContentObserver(this, null);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContentObserver);
        smsContentObserver.setOnReceivedMessageListener(new SMSContentObserver.SmsCodeListener() {
            @Override
            public void OnReceived(String message) {
                bindMoblie_etCode.setText(message);
            }
        });
    }
}
