/*
 * Lets the user set either the login password or the withdrawal password, chosen by the "isLogin"
 * intent extra, after an image captcha and an SMS code. The send button first validates the new
 * password pair, then requests a captcha image for the temp token. The captcha reply shows a
 * dialog whose confirm button requests the SMS code of the matching type. A successful SMS reply
 * starts a CountDownHelper on the send button, and incoming SMS text is copied into the code field
 * by a content observer. The ensure button submits the code, password and temp token; a successful
 * save updates UserInfo and finishes with RESULT_OK.
 */
package com.aldenex.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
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
import com.aldenex.util.DrawableTouchUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.SMSContentObserver;
import com.aldenex.vo.Result;

import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 设置密码
 */
@LayoutId(value = R.layout.activity_setting_password)
public class SettingPasswordActivity extends MyBaseActivity {

    @ViewId
    TextView settingPsd_btnSend;
    @ViewId
    TextView settingPsd_btnEnsure;
    @ViewId
    EditText settingPsd_etCode;
    @ViewId
    EditText settingPsd_etPassword;
    @ViewId
    EditText settingPsd_etPasswordAgain;

    @ViewId
    TextView title_name;

    private CountDownHelper helper;
    /**
     * True selects the login rules, hint, endpoints and result handling; false, the default when
     * the extra is absent, selects the withdrawal ones.
     */
    private boolean isLogin;
    private AccountApi api;
    private UserInfo userInfo;
    private SMSContentObserver smsContentObserver;
    /**
     * Hint shared by both password fields, with its text chosen by isLogin and a 12sp size span
     * over the whole string.
     */
    private SpannableString hintStr;

    //图片验证码相关
    private ImageView yzmImg;
    /**
     * Views inside the captcha dialog, found once in initView and reused for every captcha reply.
     */
    private TextView changeView, cancelView, defineView;
    private EditText yzmcode;
    private View yzmView;


    private AlertDialog alertDialog;
    /**
     * Read from CommonInfo when the send button passes validation, then reused for captcha
     * refresh, the SMS request and the password save.
     */
    private String tempToken;
    private AlertDialog.Builder builder;
    /**
     * Set once a captcha is confirmed and an SMS code requested; the ensure button refuses to
     * submit until it is true.
     */
    private boolean haveSendCode;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        userInfo = UserInfo.getInstance();
        if (isLogin) {
            hintStr = new SpannableString("密码必须为6-20位大、小写字母和数字的组合！");
            title_name.setText("修改登录密码");
        } else {
            hintStr = new SpannableString("密码必须为6位纯数字！");
            title_name.setText("修改取款密码");

        }
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(12, true); //true标识使用sp作单位，默认为px
        hintStr.setSpan(textSize, 0, hintStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//输入提示的字体大小（spannableString）。
        settingPsd_etPassword.setHint(new SpannedString(hintStr));
        settingPsd_etPasswordAgain.setHint(new SpannedString(hintStr));

        // The SMS observer is registered before any code is requested, so an arriving message can
        // fill the code field.
        initSmsReader();
        api = new AccountApi(this);
        // The send button later reads the temp token from CommonInfo.getInstance() rather than
        // from this call.
        api.getTempToken();
        /*图片验证码对话框*/
        builder = new AlertDialog.Builder(this);
        // The dialog is built once here; each captcha reply only swaps the image and listeners and
        // then shows it again.
        yzmView = LinearLayout.inflate(this, R.layout.verification_code, null);
        yzmImg = (ImageView) yzmView.findViewById(R.id.yzm_iv);
        changeView = (TextView) yzmView.findViewById(R.id.yzm_change);
        yzmcode = (EditText) yzmView.findViewById(R.id.yzm_code);
        cancelView = (TextView) yzmView.findViewById(R.id.yzm_cancel);
        defineView = (TextView) yzmView.findViewById(R.id.yzm_define);
        builder.setView(yzmView);
        alertDialog = builder.create();

        settingPsd_etPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is handed to DrawableTouchUtil.handleTouch, with the touch x
                // and the field's right edge, and returning false lets the EditText still handle
                // focus and typing.
                float EndX = 0;
                float right = settingPsd_etPassword.getRight();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        EndX = event.getX();
                        DrawableTouchUtil.handleTouch(getBaseContext(), settingPsd_etPassword, EndX, right, R.mipmap.ic_lock_orange);
                        break;
                }

                return false;
            }
        });
        // The confirmation field gets the same touch handling as the first password field.
        settingPsd_etPasswordAgain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float EndX = 0;
                float right = settingPsd_etPasswordAgain.getRight();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        EndX = event.getX();
                        DrawableTouchUtil.handleTouch(getBaseContext(), settingPsd_etPasswordAgain, EndX, right, R.mipmap.ic_lock_orange);
                        break;
                }

                return false;
            }
        });
    }

    @Subscriber(tag = "common/captcha")
    private void getImageCode(Result<String> result) {
        stopLoading();
        // Only replies for this screen's AccountApi instance, matched by hashCode, are handled,
        // while stopLoading runs for every reply.
        if (result.getTag() == api.hashCode()) {
            if (result.getStatus() == 200) {
                // The content string is turned into the bitmap shown in the dialog.
                Bitmap bitmap = CommUtil.stringtoBitmap(result.getContent());
                yzmImg.setImageBitmap(bitmap);
                // Listeners are set again on every captcha reply, replacing the previous ones on
                // the same reused views.
                changeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        // Refresh asks for a new captcha with the same temp token; its reply comes
                        // back to this method and shows the dialog again.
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
                        // A blank captcha keeps the dialog open with a toast; otherwise the dialog
                        // closes and the SMS code matching isLogin is requested.
                        String yzmStr = yzmcode.getText().toString();
                        if (MyStringUtil.isNotBlank(yzmStr)) {
                            alertDialog.dismiss();
                            showLoading();
                            if (isLogin) {
                                api.sendCodeOfLogin(tempToken, yzmStr);
                            } else {
                                api.sendCodeOfWithdraw(tempToken, yzmStr);
                            }
                            // haveSendCode is set when the SMS request is made, not when its reply
                            // arrives.
                            haveSendCode = true;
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

    @Subscriber(tag = "sms/resetPwd")
    private void handleSendCodeOfLogin(Result result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.getStatus() == 200) {
                // The send button stays disabled until the countdown's finish listener re-enables
                // it.
                settingPsd_btnSend.setEnabled(false);
                // The helper is created once and restarted for later sends, so only one finish
                // listener is ever attached.
                if (helper == null) {
                    helper = new CountDownHelper(settingPsd_btnSend, 120, 1, null);
                    helper.setOnFinishListener(new CountDownHelper.OnFinishListener() {
                        @Override
                        public void finish() {
                            settingPsd_btnSend.setEnabled(true);
                        }
                    });
                }
                helper.start();
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "password/save")
    private void handleModifyLogin(Result<Map<String, String>> result) {
        stopLoading();
        // Re-enabled before the tag check, so any "password/save" event releases the ensure
        // button.
        settingPsd_btnEnsure.setEnabled(true);
        if (result.getTag() == api.hashCode()) {
            if (result.getStatus() == 200) {
                showToast("密码设置成功!");

                Map<String, String> content = result.getContent();

                // The reply map must hold token, memberId and tokenTime; Long.parseLong throws
                // NumberFormatException if memberId or tokenTime is missing or not a number.
                userInfo.setUserToken(content.get("token"));
                userInfo.setUserId(Long.parseLong(content.get("memberId")));
                userInfo.setUserLoginedTime(Long.parseLong(content.get("tokenTime")));
                // The new password is stored as it was typed into the field.
                userInfo.setUserPassword(settingPsd_etPassword.getText().toString());

                // RESULT_OK signals the calling activity that the password was changed.
                setResult(RESULT_OK);
                finish();
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "sms/withdrawPwd")
    private void handleSendCodeOfWithdraw(Result result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.getStatus() == 200) {
                settingPsd_btnSend.setEnabled(false);
                // Same countdown handling as the login SMS reply, sharing the single helper.
                if (helper == null) {
                    helper = new CountDownHelper(settingPsd_btnSend, 120, 1, null);
                    helper.setOnFinishListener(new CountDownHelper.OnFinishListener() {
                        @Override
                        public void finish() {
                            settingPsd_btnSend.setEnabled(true);
                        }
                    });
                }
                helper.start();
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "password/saveWithdrawPwd")
    private void handleModifyWithdraw(Result result) {
        stopLoading();
        settingPsd_btnEnsure.setEnabled(true);
        if (result.getTag() == api.hashCode()) {
            if (result.getStatus() == 200) {
                showToast("密码设置成功！");
                // On success the withdrawal password flag in UserInfo is set to "F".
                userInfo.setUserWithdrawPwd("F");
                setResult(RESULT_OK);
                finish();
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Click(ids = {R.id.settingPsd_btnSend, R.id.settingPsd_btnEnsure})
    void btnEnsure(View v) {
        String code = settingPsd_etCode.getText().toString();
        String pwd = settingPsd_etPassword.getText().toString();
        String pwd2 = settingPsd_etPasswordAgain.getText().toString();

        // The upper length bound follows isLogin, 6..20 for login and 6..6 for withdrawal, so a
        // withdrawal password must be exactly six digits. For example, "12345" fails on length and
        // "12345a" fails isNumeric. The character check is isContainAll for login and isNumeric
        // for withdrawal.
        if (!MyStringUtil.isLengthBetween(pwd, 6, isLogin ? 20 : 6) || !(isLogin ? MyStringUtil.isContainAll(pwd) : MyStringUtil.isNumeric(pwd))) {
            if (isLogin) {
                showToast("密码必须为6-20位大、小写字母和数字的组合！");
            } else {
                showToast("密码必须为6纯数字！");
            }
        } else if (!MyStringUtil.isEqual(pwd, pwd2)) {
            // Both checks run before either button acts, so requesting a code also needs a valid,
            // matching password pair.
            showToast("两次密码输入不一致！");
        } else {
            switch (v.getId()) {
                case R.id.settingPsd_btnSend:
                    /*清空上一次的验证码*/
                    yzmcode.setText("");
                    //获取tempToken用于图片验证码校验
                    tempToken = CommonInfo.getInstance().getTempToken();
                    showLoading();
                    // The captcha reply is handled in getImageCode, which shows the dialog.
                    api.getImgCode(tempToken);
                    break;
                case R.id.settingPsd_btnEnsure:
                    // An empty SMS code is reported first, then a missing code request.
                    if (MyStringUtil.isTrimBlank(code)) {
                        showToast("请输入短信验证码！");
                    } else if (!haveSendCode) {
                        showToast("请先获取验证码！");
                    } else {
                        showMsgLoading("正在修改密码...");
                        if (isLogin) {
                            // The fields are read again here and give the same values as code and
                            // pwd above.
                            api.modifyLoginPwd(settingPsd_etCode.getText().toString(), settingPsd_etPassword.getText().toString(), tempToken);
                        } else {
                            api.modifyWithdrawPwd(settingPsd_etCode.getText().toString(), settingPsd_etPassword.getText().toString(), tempToken);
                        }
                        // Disabled to block repeat submits; both save handlers re-enable it.
                        settingPsd_btnEnsure.setEnabled(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Click
    void back(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unregistering both the bus and the SMS observer stops callbacks into this activity after
        // it is destroyed.
        getContentResolver().unregisterContentObserver(smsContentObserver);
        super.onDestroy();
    }

    private void initSmsReader() {
        smsContentObserver = new SMSContentObserver(this, null);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
                true, smsContentObserver);
        smsContentObserver.setOnReceivedMessageListener(new SMSContentObserver.SmsCodeListener() {
            @Override
            public void OnReceived(String message) {
                // The text passed by SMSContentObserver goes straight into the code field.
                settingPsd_etCode.setText(message);
            }
        });
    }
}
