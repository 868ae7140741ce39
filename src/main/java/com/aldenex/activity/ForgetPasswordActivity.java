/*
 * Walks a user through resetting a forgotten password in four server round trips, each answered by
 * an EventBus subscriber tagged with its endpoint. Entering a username asks whether the account
 * has a bound mobile; on success the member id and temporary token are kept and an image captcha
 * is requested and shown in a dialog. Confirming the captcha sends an SMS code, and that reply
 * switches the screen from username mode to mobile mode. Submitting the code with the new password
 * twice changes the password, stores the returned login data and closes the screen. Every handler
 * stops the loading indicator and ignores results whose tag is not the hash of its own API object.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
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
import com.aldenex.dialoglib.interfaces.DialogActionListener;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.CommUtil;
import com.aldenex.util.DrawableTouchUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.SMSContentObserver;
import com.aldenex.vo.Result;

import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_forget_password)
public class ForgetPasswordActivity extends MyBaseActivity {

    @ViewId
    CheckedTextView forget_ctvUsername, forget_ctvMobile;
    @ViewId
    EditText forget_etUsername, forget_etValidate, forget_etPassword, forget_etPasswordAgain;
    @ViewId
    TextView title_name, forget_btnEnsure, forget_tvMobile;
    @ViewId
    LinearLayout forget_llMobile;


    private UserApi userApi;

    /**
     * Watches the SMS content provider and fills the code field when a code arrives; registered in
     * initView and unregistered in onDestroy.
     */
    private SMSContentObserver smsContentObserver;

    /**
     * Used for the temporary token and captcha image requests; its hash identifies captcha results
     * meant for this screen.
     */
    private AccountApi api;
    // 服务器返回及用户输入的变量
    private String tempToken, smsCode, mobile, username, password, passwordAgain, memberid;

    //图形验证码相关
    private ImageView yzmImg;
    private View yzmView;
    private TextView changeView, cancelView, defineView;
    private EditText yzmcode;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;


    @Override
    protected void initView() {
        title_name.setText("找回密码");
        // Registration comes before the requests below so their results can reach the subscribers;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        userApi = new UserApi(this);

        api = new AccountApi(this);
        // The token value itself is read later from CommonInfo in handleForgetByUsername, not from
        // a reply handled in this class.
        api.getTempToken();

        initSmsReader();

        //密码框触摸处理
        forget_etPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float x;
                float rawX = forget_etPassword.getRight();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // 按下
                        x = event.getX();
                        // Only a press passes its x position and the field's right edge to
                        // DrawableTouchUtil; returning false below leaves normal text editing to
                        // the EditText.
                        DrawableTouchUtil.handleTouch(getBaseContext(), forget_etPassword, x, rawX, 0);
                        break;
                }
                return false;
            }
        });

        //确认密码框触摸处理
        forget_etPasswordAgain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float x;
                float rawX = forget_etPasswordAgain.getRight();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // 按下
                        x = event.getX();
                        DrawableTouchUtil.handleTouch(getBaseContext(), forget_etPasswordAgain, x, rawX, 0);
                        break;
                }
                return false;
            }
        });

        //图形验证码相关
        builder = new AlertDialog.Builder(this);

        // The captcha dialog is built once around this inflated view; its buttons are wired in
        // getImageCode each time an image arrives.
        yzmView = LinearLayout.inflate(this,R.layout.verification_code,null);
        yzmImg = (ImageView) yzmView.findViewById(R.id.yzm_iv);
        changeView = (TextView) yzmView.findViewById(R.id.yzm_change);
        yzmcode = (EditText) yzmView.findViewById(R.id.yzm_code);
        cancelView = (TextView) yzmView.findViewById(R.id.yzm_cancel);
        defineView = (TextView) yzmView.findViewById(R.id.yzm_define);

        builder.setView(yzmView);
        alertDialog = builder.create();


    }

    @Click(ids = {R.id.forget_btn_ensure})
    void jump(View v) {
        // The two checked views pick the step: username mode starts the lookup, mobile mode
        // submits the reset once getSendCode has swapped the checks.
        if (forget_ctvUsername.isChecked()) {
            username = forget_etUsername.getText().toString();
            if (MyStringUtil.isTrimBlank(username)) {
                showToast("请输入用户名或手机号！");
            } else {
                userApi.forgetPasswordByUsername(username);
            }
        } else if (forget_ctvMobile.isChecked()) {
            smsCode = forget_etValidate.getText().toString();
            password = forget_etPassword.getText().toString();
            passwordAgain = forget_etPasswordAgain.getText().toString();

            // Checks run in order and stop at the first failure: password length and content rule,
            // then that both entries match, then a non-blank SMS code; only then is loading shown
            // and the request sent with the member id and token kept from earlier steps.
            if (MyStringUtil.isLengthBetween(password, 6, 30) && MyStringUtil.isContainAll(password)) {
                if (!MyStringUtil.isEqual(password, passwordAgain)) {
                    showToast("两次密码输入不一致！");
                } else if (MyStringUtil.isBlank(smsCode)) {
                    showToast("验证码不能为空！");
                } else {
                    showLoading();
                    userApi.changePassword(password, memberid, tempToken, smsCode);
                }
            } else {
                showToast("请输入6-20位大、小写字母和数字的组合!");
            }
        }
    }

    // 图形验证码回调
    @Subscriber(tag = "common/captcha")
    private void getImageCode(Result<String> result) {
        stopLoading();
        // Compares against the AccountApi instance, since getImgCode is called on api, not
        // userApi.
        if (result.getTag() == api.hashCode()) {
            if (result.getStatus() == 200) {

                Bitmap bt = CommUtil.stringtoBitmap(result.getContent());
                yzmImg.setImageBitmap(bt);
                // Listeners are set again on each arrival, replacing the earlier ones; the change
                // button requests a new image with the same token, which returns through this
                // method and shows the dialog again.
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
                            // Sends the SMS request with the token, the typed captcha and the
                            // username entered in the first step.
                            userApi.sendCodeOfFind(tempToken, code, username);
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

    //短信验证码发送回调
    @Subscriber(tag = "sms/findPwd")
    private void getSendCode(Result<Map<String, String>> result) {
        stopLoading();
        if (result.getTag() == userApi.hashCode()) {
            if (result.isSuccessed()) {
                final Map<String, String> m = result.getContent();
                mobile = m.get("mobile");
                // With no mobile in the reply the screen stays in username mode and no message is
                // shown.
                if (mobile != null) {
                    forget_ctvUsername.setChecked(false);
                    forget_ctvMobile.setChecked(true);
                    // Masks all but the first three and last four characters, so 13812345678 shows
                    // as 138****5678; the value needs at least four characters for the second
                    // substring.
                    forget_tvMobile.setText("短信验证码已发送到至" + mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4, mobile.length()));
                    forget_etUsername.setVisibility(View.GONE);
                    forget_llMobile.setVisibility(View.VISIBLE);
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    //用户名校验回调
    @Subscriber(tag = "util/checkBindMobile")
    private void handleForgetByUsername(Result<Map<String, String>> result) {
        stopLoading();
        if (result.getTag() == userApi.hashCode()) {
            if (result.isSuccessed()) {
                final Map<String, String> m = result.getContent();
                // memberId is needed later by changePassword; without it no captcha is requested
                // and the flow stops without a message.
                memberid = m.get("memberId");
                if (memberid != null) {
                    tempToken = CommonInfo.getInstance().getTempToken();
                    showLoading();
                    api.getImgCode(tempToken);
                }
            } else if ("手机号没有绑定~".equals(result.getMsg())) {
                showVerticalDialog("温馨提示", "当前用户还没有绑定手机号，找回需联系客服！", "立即联系客服:400-000-0000", "知道了", new DialogActionListener() {
                    @Override
                    public void onFirst() {
                        //拨打客服电话
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + "400-000-0000"));
                        startActivity(intent);
                    }

                    @Override
                    public void onSecond() {

                    }
                });
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "password/doneFindPwd")
    private void handleChangePassword(Result<Map<String, String>> result) {
        stopLoading();
        if (result.getTag() == userApi.hashCode()) {
            if (result.isSuccessed()) {
                final Map<String, String> m = result.getContent();
                UserInfo ui = UserInfo.getInstance();
                ui.setUserToken(m.get("token"));
                // memberId and tokenTime must be numeric strings, since Long.parseLong throws
                // otherwise, before the toast or finish is reached.
                ui.setUserId(Long.parseLong(m.get("memberId")));
                ui.setUserLoginedTime(Long.parseLong(m.get("tokenTime")));
                showToast("密码修改成功！");
                finish();
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Click
    void back(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(smsContentObserver);
        EventBus.getDefault().unregister(this);
    }

    // 注册短信读取监听
    private void initSmsReader() {
        // 初始化短信内容观察者对象
        smsContentObserver = new SMSContentObserver(this, null);
        // 注册内容观察者
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContentObserver);
        // 设置短信验证码监听事件---验证码回填到输入框
        smsContentObserver.setOnReceivedMessageListener(new SMSContentObserver.SmsCodeListener() {
            @Override
            public void OnReceived(String code) {
                // Writes the code delivered by SMSContentObserver into the verification field so
                // the user need not type it.
                forget_etValidate.setText(code);
            }
        });
    }
}
