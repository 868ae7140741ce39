/*
 * Changes the user's bound mobile number. Opening the screen registers for EventBus events, starts
 * the SMS observer, creates AccountApi and requests a temp token. "Get code" checks the new number
 * and requests an image captcha. The captcha result opens a dialog whose confirm sends SMS codes
 * through sendNewAndOldCode, and a successful send starts a countdown on the button. "Finish"
 * submits the new number with both codes, and success stores that number in UserInfo and returns
 * RESULT_OK. Each result handler acts only when result.getTag() equals this api's hashCode.
 */
package com.aldenex.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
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
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.CommUtil;
import com.aldenex.util.CountDownHelper;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.SMSContentObserver;
import com.aldenex.util.HtmlTextUtil;
import com.aldenex.vo.Result;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_verify_and_alter_phone)
public class VerifyAndAlterPhoneActivity extends MyBaseActivity implements TextWatcher {
    private AccountApi api;
    private CountDownHelper helper;
    private UserInfo userInfo;
    /**
     * Temp token read at "get code" time; the captcha refresh and the SMS send in the dialog reuse
     * it.
     */
    private String tempToken;
    @ViewId
    EditText verifyAlter_etNewMobile, verifyAlter_etNewCode, verifyAlter_etOldCode;
    @ViewId
    TextView verifyAlter_tvCurrentMobile, verifyAlter_tvFinish, verifyAlter_tvIntr,
            verifyAlter_tvGetCode, title_name;
    /**
     * Captcha dialog pieces, built once in initView and reused for every captcha response.
     */
    private android.support.v7.app.AlertDialog.Builder builder;
    private View yzmView;
    private ImageView yzmImg;
    private TextView changeView, cancelView, defineView;
    private EditText yzmcode;
    private android.support.v7.app.AlertDialog alertDialog;
    private SMSContentObserver smsContentObserver;

    @Override
    protected void initView() {
        title_name.setText("修改绑定手机号");
        userInfo = UserInfo.getInstance();
        // Registration comes before any api call, so no tagged response can arrive before the
        // subscribers exist.
        EventBus.getDefault().register(this);
        initSmsReader();
        initData();
        // Must follow initData, which creates api; calling it earlier would hit a null api.
        api.getTempToken();
        builder = new android.support.v7.app.AlertDialog.Builder(this);
        // The dialog view is inflated once; later captcha responses only swap its image and
        // listeners.
        yzmView = LinearLayout.inflate(this, R.layout.verification_code, null);
        yzmImg = (ImageView) yzmView.findViewById(R.id.yzm_iv);
        changeView = (TextView) yzmView.findViewById(R.id.yzm_change);
        yzmcode = (EditText) yzmView.findViewById(R.id.yzm_code);
        cancelView = (TextView) yzmView.findViewById(R.id.yzm_cancel);
        defineView = (TextView) yzmView.findViewById(R.id.yzm_define);
        builder.setView(yzmView);
        alertDialog = builder.create();
    }

    private void initData() {
        api = new AccountApi(this);
        String mobile = userInfo.getUserMobile();
        // Masks the middle digits, for example "13812345678" becomes "138****5678". The stored
        // number needs at least 11 characters, or substring throws.
        String result = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);

        verifyAlter_tvCurrentMobile.setText("当前绑定手机号:" + result);
        // Finish starts disabled and dimmed; afterTextChanged enables it once all three fields
        // have text.
        verifyAlter_tvGetCode.setEnabled(true);
        verifyAlter_tvFinish.setEnabled(false);
        verifyAlter_tvFinish.setAlpha(0.2f);

        verifyAlter_etNewMobile.addTextChangedListener(this);
        verifyAlter_etOldCode.addTextChangedListener(this);
        verifyAlter_etNewCode.addTextChangedListener(this);
        verifyAlter_tvIntr.setText(HtmlTextUtil.formatHtml("若您收不到短信或者手机号码已停止使用,可联系客服<font color=red>400-000-0000</font>," +
                "申请人工更换预留手机号码"));
    }

    @Click({R.id.verifyAlter_tvFinish, R.id.verifyAlter_tvGetCode})
    void jump(View source) {
        // Both buttons require a valid new number first, so neither a captcha request nor a save
        // runs without one.
        boolean isMobile = MyStringUtil.isMobile(verifyAlter_etNewMobile.getText().toString());
        if (!isMobile) {
            showToast("请输入正确的手机号码");
            return;
        }
        switch (source.getId()) {
            case R.id.verifyAlter_tvGetCode:
                yzmcode.setText("");
                tempToken = CommonInfo.getInstance().getTempToken();
                api.getImgCode(tempToken);//获取验证图形验证码
                // Disabled so repeated taps don't stack requests. The captcha response, the
                // dialog's cancel and the countdown's finish each re-enable it.
                verifyAlter_tvGetCode.setEnabled(false);
                break;

            case R.id.verifyAlter_tvFinish:
                // Both codes must pass isLengthBetween with 3 and 10; if either fails, nothing is
                // sent and a toast shows.
                boolean newIsLegal = MyStringUtil.isLengthBetween(verifyAlter_etNewCode.getText().toString(), 3, 10);
                boolean oldIsLegal = MyStringUtil.isLengthBetween(verifyAlter_etOldCode.getText().toString(), 3, 10);
                if (newIsLegal && oldIsLegal) {
                    String newCode = verifyAlter_etNewCode.getText().toString();
                    String oldCode = verifyAlter_etOldCode.getText().toString();
                    showLoading();
                    api.saveMobileChange(verifyAlter_etNewMobile.getText().toString(), newCode, oldCode);
                } else {
                    showToast("请输入正确的验证码！");
                }
                break;
        }

    }

    @Subscriber(tag = "common/captcha")
    private void getImageCode(Result<String> result) {
        // The button is re-enabled and loading stopped before the tag check, so even a response
        // for another api instance does this.
        verifyAlter_tvGetCode.setEnabled(true);
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.getStatus() == 200) {
                // On status 200 the content string is decoded into the captcha image. The three
                // listeners are set again on each response, replacing the previous ones.
                Bitmap yzm_bitmap = CommUtil.stringtoBitmap(result.getContent());
                yzmImg.setImageBitmap(yzm_bitmap);
                changeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refresh reuses the same token, and its response comes back through this
                        // handler, which redraws the image and shows the dialog again.
                        api.getImgCode(tempToken);
                    }
                });
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        verifyAlter_tvGetCode.setEnabled(true);
                        alertDialog.dismiss();

                    }
                });
                defineView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String imgCode = yzmcode.getText().toString();
                        if (MyStringUtil.isNotBlank(imgCode)) {
                            // The dialog closes before the send; the outcome arrives in
                            // handleSendCode.
                            alertDialog.dismiss();
                            String mobile = verifyAlter_etNewMobile.getText().toString();
                            api.sendNewAndOldCode(mobile, tempToken, imgCode);

                        } else {
                            showToast("请输入图片验证码");
                        }
                    }
                });

                alertDialog.show();
            } else {
                warningUnknow(result, true, true);
            }
        }

    }

    @Subscriber(tag = "sms/changeMobile")
    private void handleSendCode(Result result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.getStatus() == 200) {
                // The countdown helper is created on the first successful send, with the values
                // 120 and 1, and reused afterwards. Its finish listener re-enables the get-code
                // button.
                if (helper == null) {
                    helper = new CountDownHelper(verifyAlter_tvGetCode, 120, 1, null);
                    helper.setOnFinishListener(new CountDownHelper.OnFinishListener() {
                        @Override
                        public void finish() {
                            verifyAlter_tvGetCode.setEnabled(true);
                        }
                    });
                }
                helper.start();
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "mobile/saveChange")
    private void handleBind(Result result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.getStatus() == 200) {
                showToast("绑定成功！");
                // The new number is written to UserInfo before RESULT_OK and finish, so the caller
                // sees the updated number.
                userInfo.setUserMobile(verifyAlter_etNewMobile.getText().toString());
                setResult(RESULT_OK);
                finish();
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The activity itself watches all three fields, so any edit rechecks all of them. Finish is
     * enabled at full opacity only when none is blank; otherwise it is disabled at 0.2.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String newMobileV = verifyAlter_etNewMobile.getText().toString();
        String newCodeV = verifyAlter_etNewCode.getText().toString();
        String oldCodeV = verifyAlter_etOldCode.getText().toString();
        boolean isLegalMobile = MyStringUtil.isMobile(newMobileV);
        if (MyStringUtil.isNotBlank(newMobileV) && MyStringUtil.isNotBlank(newCodeV) &&
                MyStringUtil.isNotBlank(oldCodeV)) {
            verifyAlter_tvFinish.setEnabled(true);
            verifyAlter_tvFinish.setAlpha(1.0f);
        } else {
            verifyAlter_tvFinish.setEnabled(false);
            verifyAlter_tvFinish.setAlpha(0.2f);
        }
    }

    @Override
    protected void onDestroy() {
        // Both registrations are undone so no event or SMS callback reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        getContentResolver().unregisterContentObserver(smsContentObserver);
        super.onDestroy();
    }

    /**
     * 自动读取短信的方法
     */
    private void initSmsReader() {
        smsContentObserver = new SMSContentObserver(this, null);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContentObserver);
        smsContentObserver.setOnReceivedMessageListener(new SMSContentObserver.SmsCodeListener() {
            @Override
            public void OnReceived(String message) {
                verifyAlter_etOldCode.setText(message);
            }
        });

    }

    @Click
    void back(View source) {
        onBackPressed();
    }

}
