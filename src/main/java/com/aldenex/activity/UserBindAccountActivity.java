/*
 * Links a third-party login, identified by openId, to an account. bindAccount_tvNew opens
 * RegisterActivity with the binding data. bindAccount_btnEnsure validates the username and
 * password and calls UserApi.thridLoginBind. The "login/bindLogin" reply stores the token, member
 * id, token time and credentials in UserInfo and then requests the profile. The "user/info" reply
 * hands the User to a running LoginActivity as its result and returns to it. bindAccount_tvHas
 * hides bindAccount_llContent, and the first back press shows it again instead of leaving.
 */
package com.aldenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.cc.util.AppUtil;
import com.aldenex.api.UserApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.DrawableTouchUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.vo.Result;
import com.aldenex.vo.User;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 第三方登录的账户绑定页面
 */
@LayoutId(value = R.layout.activity_user_bind_account)
public class UserBindAccountActivity extends MyBaseActivity {
    @ViewId LinearLayout bindAccount_llContent;
    @ViewId EditText bindAccount_etUsername, bindAccount_etPassword;
    @ViewId TextView title_name;

    private UserApi api;
    /**
     * username and password are captured at bind time and written to UserInfo only after a
     * successful bind reply.
     */
    private String username, password, openId, avatarUrl, nickname;
    private Map<String, Serializable> map;

    @Override protected void initView() {
        title_name.setText("绑定账户");
        Intent intent = getIntent();
        openId = intent.getStringExtra("openId");
        avatarUrl = intent.getStringExtra("avatarUrl");
        nickname = intent.getStringExtra("nickname");
        map = new HashMap<>();
        EventBus.getDefault().register(this);
        api = new UserApi(this);

        // The username field starts with the third-party nickname.
        bindAccount_etUsername.setText(nickname);
        bindAccount_etPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float right = bindAccount_etPassword.getRight();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        float x = event.getX();
                        // x and the field's right edge are handed to DrawableTouchUtil together
                        // with the lock icon resource.
                        DrawableTouchUtil.handleDrawableTouch(getBaseContext(), bindAccount_etPassword, x, right, R.mipmap.ic_lock);
                        break;
                }
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement.
                return false;
            }
        });
    }

    @Click(ids = {R.id.bindAccount_tvHas, R.id.bindAccount_tvNew, R.id.bindAccount_btnEnsure})
    void onclick(View v) {
        switch (v.getId()) {
            case R.id.bindAccount_tvHas://绑定已有账号
                bindAccount_llContent.setVisibility(View.GONE);
                break;
            case R.id.bindAccount_tvNew://创建新账号
                // A blank or whitespace-only avatar URL is replaced by the default image, both
                // here and before binding.
                if (MyStringUtil.isTrimBlank(avatarUrl))
                    avatarUrl = "https://www.app.example/web/resources/web/images/headImage/default.jpg";
                // isBinding plus the third-party identity go to RegisterActivity through the
                // shared map.
                map.put("isBinding", true);
                map.put("openId", openId);
                map.put("avatarUrl", avatarUrl);
                map.put("nickname", nickname);
                startActivity(RegisterActivity.class, map);
                break;
            case R.id.bindAccount_btnEnsure://确认绑定
                username = bindAccount_etUsername.getText().toString();
                password = bindAccount_etPassword.getText().toString();

                // Only the first failing rule is shown: an empty username fails here, and "abc12"
                // (5 chars) fails the password length check.
                if (!MyStringUtil.isLengthBetween(username, 1, 30)) {
                    showToast("请输入用户名，1~30位");
                } else if (!MyStringUtil.isLengthBetween(password, 6, 30)) {
                    showToast("至少输入6位密码，6~30位");
                } else if (!MyStringUtil.isLetterOrNumber(password)) {
                    showToast("密码不允许包含空格和符号");
                } else {
                    showMsgLoading("正在绑定...");
                    if (MyStringUtil.isTrimBlank(avatarUrl))
                        avatarUrl = "https://www.app.example/web/resources/web/images/headImage/default.jpg";
                    api.thridLoginBind(username, password, openId, avatarUrl);
                }

                break;
        }
    }

    @Subscriber(tag = "login/bindLogin")
    private void handleBind(Result<Map<String, String>> result) {
        // Loading stops before the tag check, so any reply on this tag ends the spinner.
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                Map<String, String> res = result.getContent();
                UserInfo info = UserInfo.getInstance();
                String token = res.get("token");
                info.setUserToken(token);
                // Long.parseLong throws if memberId or tokenTime is missing or not numeric in a
                // successful reply.
                long userId = Long.parseLong(res.get("memberId"));
                info.setUserId(userId);
                long tokenTime = Long.parseLong(res.get("tokenTime"));
                info.setUserLoginedTime(tokenTime);
                info.setUsername(username);
                CommonInfo.getInstance().setUserLoginName(username);
                info.setUserPassword(password);
                info.setUserLogined(true);
                // The login state is set before the profile is fetched; the reply is handled in
                // handleGetUserInfo.
                api.getUserInfo();
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "user/info")
    private void handleGetUserInfo(Result<User> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            // Success here means status 200, while handleBind uses isSuccessed.
            if (result.getStatus() == 200) {
                User user = result.getContent();
                // If a LoginActivity instance is found, the User is put into that activity's own
                // Intent and set as its RESULT_OK result, so it receives the profile when it
                // finishes.
                Activity LoginActivity = AppUtil.getActivity(LoginActivity.class);
                if (LoginActivity != null) {
                    Intent intent = LoginActivity.getIntent();
                    intent.putExtra("user", user);
                    LoginActivity.setResult(RESULT_OK, intent);
                }
                CommonInfo.getInstance().setStopReceive(true);//不再接收
                AppUtil.finishUntilContainClass(LoginActivity.class);
                showToast("绑定成功！");
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Override protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Click
    void back(View v) {
        onBackPressed();
    }
    /**
     * While bindAccount_llContent is hidden, back only shows it again and consumes the press; the
     * back button's click handler goes through here too.
     */
    @Override public void onBackPressed() {
        if (bindAccount_llContent.getVisibility() != View.VISIBLE){
            bindAccount_llContent.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }
}
