/*
 * Runs the login screen: a username and password form, plus WeChat, QQ and Weibo sign-in, which
 * all lead to the same session setup. Taps go through clickThird, which either checks the form and
 * calls UserApi.login, or starts an authorization and records the route in openType. Replies
 * arrive as EventBus posts, matched by tag to the @Subscriber methods, and SDK hand-offs come back
 * through onActivityResult, which openType routes to the QQ or Weibo handler. On success every
 * route writes the token, member id and token time into the UserInfo singleton, posts
 * NOTIFY_LOGIN_STATUS_CHANGE and finishes with RESULT_OK, while a third-party account without a
 * token opens the bind screen. EventBus registration happens in initView and is undone in
 * onDestroy.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.api.OutSideUrlApi;
import com.aldenex.api.UserApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.CommUtil;
import com.aldenex.util.DrawableTouchUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.view.CleanEditTextView;
import com.aldenex.vo.Result;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_login)
public class LoginActivity extends MyBaseActivity implements IUiListener {
    /**
     * Tag a WeChat authorization code must be posted under to reach handleWechatCode.
     */
    public static final String TAG_LOGIN_WECHAT_CODE = "TAG_LOGIN_WECHAT_CODE";

    @ViewId
    TextView title_name;

    @ViewId
    CleanEditTextView login_userName;

    @ViewId
    EditText login_passWord;

    @ViewId
    TextView login_err;

    @ViewId
    TextView login_forget;

    @ViewId
    TextView login_btnLogin;

    @ViewId
    TextView login_register;

    /**
     * Kept from the login tap until handleLogin, so the value checked before sending is the one
     * saved into UserInfo on success.
     */
    private String password;

    /**
     * Replies whose tag differs from this instance's hashCode are treated as not belonging to this
     * screen by the result handlers.
     */
    private UserApi api;

    private OutSideUrlApi outSideUrlApi;

    /**
     * One map for every launch and never cleared, so entries from an earlier launch, such as title
     * and url, travel along with later ones.
     */
    private Map<String, Serializable> intentMap;//用于存储传参的map

    @Override
    protected void initView() {
        title_name.setText("登录");
        // Registered before any request is sent, so no reply posted to the subscribers below can
        // arrive before they are listening.
        EventBus.getDefault().register(this);
        intentMap = new HashMap<>();
        api = new UserApi(this);
        outSideUrlApi = OutSideUrlApi.getInstance();
        // Prefill runs only while UserInfo has no username, using the last login name that
        // handleLogin stores in CommonInfo.
        if (MyStringUtil.isBlank(UserInfo.getInstance().getUsername())) {
            login_userName.setText(CommonInfo.getInstance().getUserLoginName());
            final Editable etext = login_userName.getText();
            if (etext.length() > 0) {
                // 将光标移至尾部
                Selection.setSelection(etext, etext.length());
            }
        }

        // Returns false so the EditText still gets focus and typing; only ACTION_DOWN hands the
        // touch x and the view's right edge, in parent coordinates despite the variable name, to
        // DrawableTouchUtil.
        login_passWord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {// 密码区域手势监听回调
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        float drawableRightWidth = login_passWord.getRight();
                        float X = event.getX();
                        DrawableTouchUtil.handleDrawableTouch(getBaseContext(), login_passWord, X,
                                drawableRightWidth, R.mipmap.ic_lock_orange);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Both are needed later: mSsoHandler by the Weibo button and weiBoOnActivityResult, and
        // mAccessToken is filled with any token AccessTokenKeeper saved in an earlier session.
        mSsoHandler = new SsoHandler(this);
        mAccessToken = AccessTokenKeeper.readAccessToken(this);

    }

    /**
     * Single handler for all seven buttons, dispatching on the view id.
     */
    @Click(ids = {R.id.login_err, R.id.login_register, R.id.login_forget, R.id.login_btnLogin, R.id.login_wx, R.id.login_qq, R.id.login_weibo})
    void clickThird(View view) {
        switch (view.getId()) {
            case R.id.login_err:
                intentMap.put("title", "常见问题");
                intentMap.put("url", "https://www.app.example/wx/html/info/faq");
                startActivity(WebActivity.class, intentMap);
                break;
            case R.id.login_register:
                startActivityShareViewAnim(RegisterActivity.class, login_register, "login_register");
                break;
            case R.id.login_forget:
                startActivityShareViewAnim(ForgetPasswordActivity.class, login_forget, "login_forget");
                break;
            case R.id.login_btnLogin:
                String userName = login_userName.getText().toString();
                password = login_passWord.getText().toString();
                // Checks run in order and only the first failure is shown: XSS on the username,
                // XSS on the password, blank username, then a password length of 6 to 30 that must
                // also be letters or digits. For example "abc12" has length 5, so the length toast
                // appears.
                if (MyStringUtil.containXSS(userName)) {
                    showToast("用户名中包含敏感字符不能登录");
                } else if (MyStringUtil.containXSS(password)) {
                    showToast("密码中包含敏感字符不能登录");
                } else if (MyStringUtil.isBlank(userName)) {
                    showToast("请输入用户名");
                } else if (!MyStringUtil.isLengthBetween(password, 6, 30) || !MyStringUtil.isLetterOrNumber(password)) {
                    showToast("密码长度错误！");
                } else {
                    showMsgLoading("正在登录...");
                    // The same constant is compared in handleLogin, so both places must change
                    // together.
                    api.login(userName, password, 121213L);   //121213为FLAG
                    MobclickAgent.onEvent(this, "Login_common");//统计登陆
                }
                break;
            case R.id.login_wx:
                // openType is set before the SDK call so later callbacks know the route; the
                // WeChat code comes back through the TAG_LOGIN_WECHAT_CODE event rather than
                // onActivityResult.
                openType = 0;
                showMsgLoading("请稍后...");
                SendAuth.Req req = new SendAuth.Req();
                // 应用授权
                req.scope = "snsapi_userinfo";
                // 用于保持请求和回调的状态，授权请求后原样带回给第三方。
                // 该参数可用于防止csrf攻击（跨站请求伪造攻击），建议第三方带上该参数，可设置为简单的随机数加session进行校验
                req.state = "wechat_login";
                mApp.getWechatApi().sendReq(req);
                MobclickAgent.onEvent(this, "Login_WX");
                break;
            case R.id.login_qq:
                // The activity is its own IUiListener, so QQ results land in onComplete, onError
                // or onCancel, and mTencent is kept for tencentOnActivityResult.
                openType = 1;
                showMsgLoading("请稍后...");
                mTencent = mApp.getQqchatApi();
                mTencent.login(this, "all", this);
                MobclickAgent.onEvent(this, "Login_QQ");
                break;
            case R.id.login_weibo:
                showMsgLoading("请稍后...");
                // Value 2 makes weiBoOnActivityResult forward the SSO result to mSsoHandler.
                openType = 2;
                mSsoHandler.authorize(new SelfWbAuthListener());
                MobclickAgent.onEvent(this, "Login_WB");
                break;
            default:
                break;
        }
    }

    /**
     * Second WeChat step: a non-blank code is sent to getWechatUnionid, while an empty or
     * whitespace-only code ends the spinner with a failure toast.
     */
    @Subscriber(tag = TAG_LOGIN_WECHAT_CODE)
    private void handleWechatCode(String code) {
        if (MyStringUtil.isNotTrimBlank(code)) {
            outSideUrlApi.getWechatUnionid(code);
        } else {
            stopLoading();
            showToast("授权失败！");
        }
    }


    /**
     * Only a posted true clears the spinner; false is ignored.
     */
    @Subscriber(tag = "THIRD_LOGIN_CANCEL")
    private void cancelLogin(boolean cancel) {
        if (cancel) {
            stopLoading();
        }
    }

    /**
     * Third WeChat step: the reply's access_token, openid and unionid are passed to
     * checkWechatExist, and empty content ends the attempt.
     */
    @Subscriber(tag = "PATH_GET_WECHET_UNIONID")
    private void getWechatUnionId(Result<Map<String, String>> result) {
        if (CommUtil.notEmpty(result.getContent())) {
            Map<String, String> response = result.getContent();
            String accessToken = response.get("access_token");
            String openId = response.get("openid");
            String unionId = response.get("unionid");
            api.checkWechatExist(accessToken, openId, unionId);
        } else {
            stopLoading();
            showToast("授权失败！");
        }
    }

    /**
     * The spinner stops before the tag check, so even a reply meant for another screen clears it.
     * The reply is used only when both the tag and the flag 121213 match. memberId and tokenTime
     * must be numeric strings, because Long.parseLong throws otherwise.
     */
    @Subscriber(tag = "login/logon")
    private void handleLogin(Result<Map<String, String>> result) {
        stopLoading();
        if (result.getTag() == api.hashCode() && result.getFlag() == 121213L) {    //FLAG相同
            if (result.isSuccessed()) {
                Map<String, String> r = result.getContent();
                UserInfo uinfo = UserInfo.getInstance();
                uinfo.setUserToken(r.get("token"));
                uinfo.setUserId(Long.parseLong(r.get("memberId")));
                uinfo.setUserLoginedTime(Long.parseLong(r.get("tokenTime")));
                uinfo.setUsername(login_userName.getText().toString());
                // The login name is also saved in CommonInfo, which initView reads to prefill the
                // field next time.
                CommonInfo.getInstance().setUserLoginName(login_userName.getText().toString());
                uinfo.setUserPassword(password);
                uinfo.setUserLogined(true);
                // setResult comes before finish so the caller receives RESULT_OK.
                CommonInfo.getInstance().setStopReceive(true);
                setResult(RESULT_OK);
                EventBus.getDefault().post(true, "NOTIFY_LOGIN_STATUS_CHANGE");
                finish();
                showToast("登录成功！");
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    /**
     * A WeChat reply without a token means the account is not bound. If openOauthId and nickname
     * are both non-blank, the bind screen opens with request code 405. A non-blank id with a blank
     * nickname only stops the spinner. A reply with a token gets the same session setup as
     * password login, except no username or password is stored.
     */
    @Subscriber(tag = "login/wx")
    private void handleCheckBind(Result<Map<String, String>> result) {
        if (result.getTag() != api.hashCode()) {
            stopLoading();
            return;
        }
        if (result.isSuccessed()) {
            Map<String, String> r = result.getContent();
            if (!r.containsKey("token")) {
                stopLoading();
                //如果没绑定本应用账号进入绑定页面
                String openId = r.get("openOauthId");
                if (MyStringUtil.isNotBlank(openId)) {
                    String nikename = r.get("nickname");
                    String avatarUrl = r.get("headImg");
                    if (MyStringUtil.isNotTrimBlanks(openId, nikename)) {
                        intentMap.put("openId", openId);
                        intentMap.put("avatarUrl", avatarUrl);
                        intentMap.put("nickname", nikename);
                        startActivityForResult(UserBindAccountActivity.class, intentMap, 405);
                    }
                } else {
                    showToast("请求失败三方ID为空,请重试！");
                }
            } else {
                UserInfo uinfo = UserInfo.getInstance();
                uinfo.setUserToken(r.get("token"));
                uinfo.setUserId(Long.parseLong(r.get("memberId")));
                uinfo.setUserLoginedTime(Long.parseLong(r.get("tokenTime")));
                uinfo.setUserLogined(true);
                setResult(RESULT_OK);
                CommonInfo.getInstance().setStopReceive(true);
                EventBus.getDefault().post(true, "NOTIFY_LOGIN_STATUS_CHANGE");
                finish();
                showToast("登录成功！");
            }
        } else {
            stopLoading();
            warningUnknow(result, true, true);
        }
    }

    /**
     * Same branching as handleCheckBind, for the QQ reply: a missing token leads to binding, and a
     * token present completes the login.
     */
    @Subscriber(tag = "login/qq")
    private void handleCheckQQExist(Result<Map<String, String>> result) {
        if (result.getTag() != api.hashCode()) {
            stopLoading();
            return;
        }
        if (result.isSuccessed()) {
            Map<String, String> r = result.getContent();
            if (!r.containsKey("token")) {
                stopLoading();
                //如果没绑定本应用账号进入绑定页面
                String openId = r.get("openOauthId");
                if (MyStringUtil.isNotBlank(openId)) {
                    String nikename = r.get("nickname");
                    String avatarUrl = r.get("headImg");
                    if (MyStringUtil.isNotTrimBlanks(openId, nikename)) {
                        intentMap.put("openId", openId);
                        intentMap.put("avatarUrl", avatarUrl);
                        intentMap.put("nickname", nikename);
                        startActivityForResult(UserBindAccountActivity.class, intentMap, 405);
                    }
                } else {
                    showToast("请求失败三方ID为空,请重试！");
                }
            } else {
                UserInfo uinfo = UserInfo.getInstance();
                uinfo.setUserToken(r.get("token"));
                uinfo.setUserId(Long.parseLong(r.get("memberId")));
                uinfo.setUserLoginedTime(Long.parseLong(r.get("tokenTime")));
                uinfo.setUserLogined(true);
                setResult(RESULT_OK);
                CommonInfo.getInstance().setStopReceive(true);
                EventBus.getDefault().post(true, "NOTIFY_LOGIN_STATUS_CHANGE");
                finish();
                showToast("登录成功！");
            }
        } else {
            stopLoading();
            warningUnknow(result, true, true);
        }
    }

    /**
     * Same branching as handleCheckBind, for the Weibo reply: a missing token leads to binding,
     * and a token present completes the login.
     */
    @Subscriber(tag = "login/weibo")
    private void handleCheckSinaExist(Result<Map<String, String>> result) {
        if (result.getTag() != api.hashCode()) {
            stopLoading();
            return;
        }
        if (result.isSuccessed()) {
            Map<String, String> r = result.getContent();
            if (!r.containsKey("token")) {
                stopLoading();
                //如果没绑定本应用账号进入绑定页面
                String openId = r.get("openOauthId");
                if (MyStringUtil.isNotBlank(openId)) {
                    String nikename = r.get("nickname");
                    String avatarUrl = r.get("headImg");
                    if (MyStringUtil.isNotTrimBlanks(openId, nikename)) {
                        intentMap.put("openId", openId);
                        intentMap.put("avatarUrl", avatarUrl);
                        intentMap.put("nickname", nikename);
                        startActivityForResult(UserBindAccountActivity.class, intentMap, 405);
                    }
                } else {
                    showToast("请求失败三方ID为空,请重试！");
                }
            } else {
                UserInfo uinfo = UserInfo.getInstance();
                uinfo.setUserToken(r.get("token"));
                uinfo.setUserId(Long.parseLong(r.get("memberId")));
                uinfo.setUserLoginedTime(Long.parseLong(r.get("tokenTime")));
                uinfo.setUserLogined(true);
                setResult(RESULT_OK);
                CommonInfo.getInstance().setStopReceive(true);
                EventBus.getDefault().post(true, "NOTIFY_LOGIN_STATUS_CHANGE");
                finish();
                showToast("登录成功！");
            }
        } else {
            stopLoading();
            warningUnknow(result, true, true);
        }
    }

    @Click
    void back(View view) {
        onBackPressed();
    }

    /**
     * Every result is offered to both SDK handlers, and each acts only when openType matches its
     * route. The SDKs see the data before super does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        tencentOnActivityResult(data);
        weiBoOnActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    //-------------------------------------------微博授权相关--------------------------------------------------------------
    private SsoHandler mSsoHandler;
    /**
     * 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能
     */
    private Oauth2AccessToken mAccessToken;

    /**
     * Forwards only when the last tap was Weibo and the handler exists, so a result for another
     * request is not handed to the Weibo SDK.
     */
    private void weiBoOnActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (openType == 2) {
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }


    /**
     * 微博认证授权回调类。
     * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
     * 该回调才会被执行。
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     * 当授权成功后，请保存该 access_token、expires_in、uid 等信息到 SharedPreferences 中。
     */
    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // The listener may be called off the main thread, so the field update and the UI work
            // are posted to the UI thread.
            LoginActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAccessToken = token;
                    // Only a valid session is saved and its token and uid sent to checkSinaExist.
                    if (mAccessToken.isSessionValid()) {
                        // 保存 Token 到 SharedPreferences
                        AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken);
                        String weiboToken = token.getToken();
                        String weiboUid = token.getUid();
                        api.checkSinaExist(weiboToken, weiboUid);
                        showToast("授权成功");
                    }
                }
            });
        }

        @Override
        public void cancel() {
            stopLoading();
            showToast("授权取消");
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            stopLoading();
            showToast("授权失败");
        }
    }

    //-------------------------------------------QQ授权相关--------------------------------------------------------------
    private Tencent mTencent;

    /**
     * Stays 0 until a third-party button is tapped; onActivityResult reads it to choose a handler.
     */
    private int openType;//0 为微信注册 1为qq注册 2为微博

    /**
     * Passing this as the listener routes the parsed login data to onComplete, onError or
     * onCancel.
     */
    private void tencentOnActivityResult(Intent data) {
        if (openType == 1) {
            // QQ登录授权返回
            if (mTencent != null) {
                mTencent.handleLoginData(data, this);
            }
        }
    }

    /**
     * All three fields must be present and non-empty. getString throws on a missing key, and that
     * case is caught and only stops the spinner. When all three are present, the token and openid
     * are stored on mTencent and sent to checkQQExist.
     */
    @Override
    public void onComplete(Object response) {
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            String accessToken = jsonObject.getString("access_token");
            String expireTime = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(accessToken) &&
                    !TextUtils.isEmpty(expireTime) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(accessToken, expireTime);
                mTencent.setOpenId(openId);
                api.checkQQExist(accessToken, openId);
            }
        } catch (Exception e) {
            stopLoading();
        }
    }

    @Override
    public void onError(UiError uiError) {
        stopLoading();
        showToast("授权失败");
    }

    @Override
    public void onCancel() {
        stopLoading();
        showToast("授权取消");
    }

    /**
     * Pairs with the register call in initView, so the bus stops delivering to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
