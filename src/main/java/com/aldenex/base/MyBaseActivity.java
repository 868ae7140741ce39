/*
 * Base activity that the app's screens extend. It adds login-age checks, a shared handler for
 * failed API results, tracked styled dialogs, a loading dialog and a throttled toast. Dialogs
 * shown through the showDialog and showVerticalDialog methods are stored in a list and dismissed
 * together in onStop, while the loading dialog is closed in onPause and on back. warningUnknow is
 * the central error path. It clears the local login on session-expiry results, shows at most one
 * network-latency dialog at a time, and otherwise shows the message as a toast or as a dialog with
 * a call-support button. onResume also locks portrait orientation unless CommonInfo allows full
 * screen.
 */
package com.aldenex.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cc.activity.BaseActivity;
import com.cc.util.AppUtil;
import com.aldenex.activity.AccountSafetyActivity;
import com.aldenex.activity.LoginActivity;
import com.aldenex.activity.MainActivity;
import com.aldenex.api.UserApi;
import com.aldenex.dialoglib.interfaces.DialogActionListener;
import com.aldenex.dialoglib.view.StyledDialog;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.MyStringUtil;
import com.aldenex.view.MyToast;
import com.aldenex.view.Toast;
import com.aldenex.vo.Result;
import com.aldenex.vo.User;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @功能描述 各个activity的基类
 */
public class MyBaseActivity extends BaseActivity {
    /**
     * Taken from getApplication in onCreate, so the app's Application class must be MyBaseApp or
     * the cast fails.
     */
    protected MyBaseApp mApp;
    /**
     * alertDialog holds the most recently shown styled dialog; latencyDialog keeps the one shown
     * for network latency.
     */
    private Dialog alertDialog, loadingDialog, latencyDialog;
    /**
     * Dialogs that dismissDialog closes in onStop. Loading dialogs are never added to this list.
     */
    private List<Dialog> dialogs;
    private boolean haveShow;
    private Map<String, Serializable> intentMap;
    private UserApi userApi;
    /**
     * Last toast text and the time it was shown, used by showToast to drop repeats.
     */
    private String tempMsg;
    private long tempTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StyledDialog is initialised here, before any dialog method in this class can run.
        StyledDialog.init(this);
        dialogs = new ArrayList<>();
        if (mApp == null) {
            mApp = (MyBaseApp) getApplication();
        }
        userApi = new UserApi(this);
        intentMap = new HashMap<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 这里是禁止横屏 强行更改方向
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //如果设置了允许横屏，则不限制方向
            if (!CommonInfo.getInstance().isCanFullScreen()){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        //友盟
        MobclickAgent.onResume(this);
        // Refreshed on every resume with the device model, SDK level and release string joined by
        // commas.
        CommonInfo.getInstance().setOsVer(Build.MODEL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE);
    }

    /**
     * Treats a login as valid for 24 hours. Between 80,000,000 ms (about 22.2 hours) and
     * 86,400,000 ms after login, the token is extended. Beyond 86,400,000 ms, the local user info
     * is cleared and false is returned. Younger logins just return the stored state. For example,
     * a login 23 hours old calls lengthenToken and still returns true.
     */
    public boolean checkLogin() {
        boolean haveLogin = UserInfo.getInstance().isUserLogined();
        long time = System.currentTimeMillis() - UserInfo.getInstance().getUserLoginedTime();
        if (haveLogin) {
            if (time > 80000000 && time < 86400000) {
                userApi.lengthenToken();
            } else if (time > 86400000) {
                User.clearLocalUserInfo();
                haveLogin = false;
            }
        }
        return haveLogin;
    }

    public boolean checkLoginRedirect() {
        boolean haveLogin = checkLogin();
        if (!haveLogin) {
            // Request code 911 is the code the login screen is started with from every path in
            // this class.
            startActivityForResult(LoginActivity.class, 911);
        }
        return haveLogin;
    }

    /**
     * Does nothing when the message is blank. isToast picks a toast over a dialog in the generic
     * case. isNoLogin decides whether a session-expiry result also shows the re-login dialog.
     */
    public void warningUnknow(Result result, boolean isToast, boolean isNoLogin) {
        if (!MyStringUtil.isTrimBlank(result.getMsg())) {
            // Status -10000 replaces the message with a network-failure text, which then falls
            // through to the generic toast or dialog below.
            if (result.getStatus() == -10000) {
                result.setMsg("网络异常，内容加载失败！");
            } else if (result.getStatus() == -16) {//清除账户信息
                User.clearLocalUserInfo();
                UserInfo.getInstance().setUserLogined(false);
                    if (isNoLogin) {
                        showDialog("温馨提示", "当前账号已退出，请重新登录", "重新登录", "退出应用");
                    }
            } else if (MyStringUtil.isEqual(result.getMsg(), "请重新登录~")) {//清除账户信息
                User.clearLocalUserInfo();
                UserInfo.getInstance().setUserLogined(false);
                    if (isNoLogin) {
                        showDialog("温馨提示", "当前账号已退出，请重新登录", "重新登录", "退出应用");
                    }
                    return;
            } else if (MyStringUtil.isEqual(result.getMsg(), "网络延迟,请重新发起请求~")) {
                // haveShow allows only one latency dialog at a time. Either button resets it, and
                // onDestroy resets it too. A latency dialog that is no longer showing allows a new one.
                if (!haveShow || latencyDialog == null || !latencyDialog.isShowing()) {
                    haveShow = true;
                    showVerticalDialog("温馨提示", "网络延迟，需要您退出该页面重新进入，给您造成的不便敬请谅解！\n", "返回首页", new DialogActionListener() {
                        @Override
                        public void onFirst() {
                            intentMap.put("tab", 1);
                            // Opens MainActivity on tab 1 and then leaves it as the only open
                            // activity.
                            startActivity(MainActivity.class, intentMap);
                            AppUtil.finishAllExcept(MainActivity.class);
                            haveShow = false;
                        }

                        @Override
                        public void onSecond() {
                            haveShow = false;
                        }
                    });
                    // showVerticalDialog has just set alertDialog, so this captures the latency
                    // dialog for the isShowing check above.
                    latencyDialog = alertDialog;
                    userApi.getServiceCurrentTime();
                }
                return;
            }
            // Reached by the -10000 and -16 cases and by any other non-blank message not matched
            // above.
            if (MyStringUtil.isNotTrimBlank(result.getMsg())) {
                if (isToast) {
                    showToast(result.getMsg());
                } else {
                    showVerticalDialog("温馨提示", result.getMsg(), "有疑问,联系客服:400-555-0100", "知道了", new DialogActionListener() {
                        @Override
                        public void onFirst() {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:400-555-0100");
                            intent.setData(data);
                            startActivity(intent);
                        }

                        @Override
                        public void onSecond() {
                        }
                    });
                }
            }
        }
    }

    /**
     * Non-cancelable login prompt: the first button opens the login screen and the second finishes
     * every activity.
     */
    public void showDialog(String title, String content, String okMsg, String cancelMsg) {
        alertDialog = StyledDialog.buildIosAlert(this, title, content, okMsg, cancelMsg, new DialogActionListener() {
            @Override
            public void onFirst() {
                startActivityForResult(LoginActivity.class, 911);
            }

            @Override
            public void onSecond() {
                AppUtil.finishAll();
            }
        }).setCancelable(false, false).show();
        dialogs.add(alertDialog);
    }

    public void showAuthMsg(String msg) {
        showVerticalDialog("温馨提示",msg,"有疑问,联系客服:400-555-0100","知道了", new DialogActionListener() {
            @Override
            public void onFirst() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:400-555-0100");
                intent.setData(data);
                startActivity(intent);
            }

            @Override
            public void onSecond() {
            }
        });
    }
    /**
     * The second button leads to the account safety screen; the first just closes the dialog.
     */
    public void showToRealMsg() {
        showDialog("认证提醒", "当前未实名认证，请先绑定银行卡认证！",new DialogActionListener() {
            @Override
            public void onFirst() {
            }

            @Override
            public void onSecond() {
                startActivity(AccountSafetyActivity.class);
            }
        });
    }

    /**
     * One-button variant with an empty first label; its only action finishes every activity.
     */
    public void showDialog(String title, String content, String okMsg) {
        alertDialog = StyledDialog.buildIosAlert(this, title, content, "", okMsg, new DialogActionListener() {
            @Override
            public void onFirst() {
            }
            @Override
            public void onSecond() {
                AppUtil.finishAll();
            }
        }).setCancelable(false, false).show();
        dialogs.add(alertDialog);
    }

    public void showDialog(String title, String content, DialogActionListener okDialogListener) {
        alertDialog = StyledDialog.buildIosAlert(this, title, content, okDialogListener).setCancelable(false, false).show();
        dialogs.add(alertDialog);
    }

    public void showDialog(String title, String content, String okBtn, String cancelBtn, DialogActionListener okDialogListener) {
        alertDialog = StyledDialog.buildIosAlert(this, title, content, okBtn, cancelBtn, okDialogListener).setCancelable(false, false).show();
        dialogs.add(alertDialog);
    }

    public void showVerticalDialog(String title, String content, String okBtn, DialogActionListener okDialogListener) {
        // Passes an empty cancel label to the full variant.
        showVerticalDialog(title, content, okBtn, "", okDialogListener);
    }

    public void showVerticalDialog(String title, String content, String okBtn, String cancelBtn, DialogActionListener okDialogListener) {
        // Unlike the showDialog variants, these do not call setCancelable.
        alertDialog = StyledDialog.buildIosAlertVertical(this, title, content, okBtn, cancelBtn, okDialogListener).show();
        dialogs.add(alertDialog);
    }

    public void showVerticalDialog(String title, String content, String okBtn, boolean style, boolean canceledOnTouchOutside, DialogActionListener okDialogListener) {
        alertDialog = StyledDialog.buildIosAlertVertical(this, title, content, okBtn, "", style, canceledOnTouchOutside, okDialogListener).show();
        dialogs.add(alertDialog);
    }


    /**
     * Only the latest loading dialog is kept in loadingDialog, and that is the one stopLoading,
     * onPause and onBackPressed close. This variant differs from showLoading only in its last
     * flag.
     */
    public void showLoadingUncancel() {
        loadingDialog = StyledDialog.buildLoading(this, "加载中...", true, false).show();
    }

    public void showLoading() {
        loadingDialog = StyledDialog.buildLoading(this, "加载中...", true, true).show();
    }

    public void showMsgLoading(String msg) {
        loadingDialog = StyledDialog.buildLoading(this, msg, true, true).show();
    }

    public void stopLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLoading();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes every tracked dialog once the activity is no longer visible.
        dismissDialog();
    }

    public void dismissDialog() {
        if (dialogs.size() > 0) {
            for (Dialog dialog : dialogs) {
                dialog.dismiss();
            }
            // Cleared so the next onStop does not dismiss the same dialogs again.
            dialogs.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyToast.reset();
        haveShow = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Drops a toast whose text equals the previous one shown less than 2000 ms ago. For example,
     * the same message at 0 ms and 1500 ms shows once. A different message, or the same one at
     * 2000 ms, shows again.
     */
    public void showToast(String msg) {
        long time = System.currentTimeMillis();
        long t = time - tempTime;
        if (tempMsg == null || !tempMsg.equals(msg) || t >= 2000){
            Toast.makeText(this, msg, android.widget.Toast.LENGTH_SHORT).show();
            tempMsg = msg;
            tempTime = time;
        }
    }
    public View getRootView(Activity context) {
        // Returns the first child of the window's content frame, which is the root of the layout
        // passed to setContentView.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }
}
