/*
 * Shared base for the app's fragments. It binds to the host MyBaseActivity, keeps every styled
 * alert it opens so onStop can dismiss them together, and keeps one loading dialog that onPause
 * closes. warningUnknow turns a Result into user feedback: it clears local login state on logout
 * errors, offers re-login, shows at most one network-delay dialog at a time, and otherwise shows
 * the message as a toast or as a dialog with a dial-out button. onCreate must run before any
 * dialog or warning method, because the dialog list, API object and intent map are created there.
 */
package com.aldenex.base;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cc.fragment.BaseFragment;
import com.cc.util.AppUtil;
import com.aldenex.activity.AccountSafetyActivity;
import com.aldenex.activity.LoginActivity;
import com.aldenex.activity.MainActivity;
import com.aldenex.api.UserApi;
import com.aldenex.dialoglib.interfaces.DialogActionListener;
import com.aldenex.dialoglib.view.StyledDialog;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.MyStringUtil;
import com.aldenex.vo.Result;
import com.aldenex.vo.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBaseFragment extends BaseFragment {

    /**
     * Set in onCreate by casting getActivity(); a host that is not a MyBaseActivity fails there
     * with ClassCastException. checkLogin, showToast and onBackPress all delegate to it.
     */
    protected MyBaseActivity activity;
    /**
     * Every dialog opened by the showDialog and showVerticalDialog overloads is appended here, and
     * onStop dismisses and empties it; loading dialogs are never added.
     */
    private List<Dialog> dialogs;
    private Dialog loadingDialog;
    protected boolean inited;
    private boolean haveShow;
    /**
     * alertDialog always points at the most recently shown alert, which lets warningUnknow capture
     * the delay dialog into latencyDialog right after showing it.
     */
    private Dialog alertDialog, latencyDialog;
    /**
     * One map reused across navigations: the delay dialog puts "tab" = 1 into it, and that entry
     * stays in it for later startActivity calls.
     */
    private Map<String, Serializable> intentMap;
    private UserApi userApi;

    /**
     * Empty hook that subclasses override.
     */
    public void refresh() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MyBaseActivity) getActivity();
        dialogs = new ArrayList<>();
        userApi = new UserApi(getContext());
        intentMap = new HashMap<>();
    }

    public boolean hasInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public boolean checkLogin() {
        return activity.checkLogin();
    }

    /**
     * Returns the login state and, when it is false, also opens LoginActivity for result with
     * request code 911, the same code the re-login dialog of showDialog(title, message, ok,
     * cancel) uses.
     */
    public boolean checkLoginRedirect() {
        boolean isValid = checkLogin();
        if (!isValid) {
            startActivityForResult(LoginActivity.class, 911);
        }
        return isValid;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The first button opens the dialer with the number filled in through ACTION_DIAL, which does
     * not place the call; the second button only closes the dialog.
     */
    public void showAuthMsg(String message){
        String phone = "400-000-0000";
        showVerticalDialog("温馨提示", message, "有疑问,联系客服:" + phone, "知道了", new DialogActionListener() {
            @Override
            public void onFirst() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }

            @Override
            public void onSecond() {

            }
        });
    }

    public void showToRealMsg(){
        showDialog("认证提醒", "当前未实名认证，请先绑定银行卡认证！", new DialogActionListener() {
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
     * A null-free but blank or whitespace-only message returns at once, so no branch below runs.
     * Branch order: status -10000 swaps in a network-error message and falls through to display;
     * status -16 logs out and then also falls through, showing the original message; the "please
     * log in again" message logs out and returns; the network-delay message returns after its own
     * dialog. isToast picks toast or dialog for whatever reaches the end.
     */
    public void warningUnknow(Result result, boolean isToast, boolean isShowDialog) {
        if (MyStringUtil.isTrimBlank(result.getMsg())) return;

        if (result.getStatus() == -10000) {
            result.setMsg("网络异常，内容加载失败！");
        } else if (result.getStatus() == -16) {
            //用户未登录
            User.clearLocalUserInfo();
            UserInfo.getInstance().setUserLogined(false);
            // When isShowDialog is false the local logout still happens, just without any prompt.
            if (isShowDialog)
                showDialog("温馨提示", "当前账号已退出，请重新登录", "重新登录", "退出应用");
        } else if (MyStringUtil.isEqual(result.getMsg(), "请重新登录~")) {
            //用户未登录
            User.clearLocalUserInfo();
            UserInfo.getInstance().setUserLogined(false);
            if (isShowDialog)
                showDialog("温馨提示", "当前账号已退出，请重新登录", "重新登录", "退出应用");
            // This return skips the generic display, unlike the status -16 branch, which reaches
            // it.
            return;
        } else if (MyStringUtil.isEqual(result.getMsg(), "网络延迟,请重新发起请求~")) {
            // haveShow keeps repeated delay errors from stacking dialogs. Either button clears it,
            // and onDestroy clears it too. A delay dialog that is no longer showing (dismissed in
            // onStop, or cancelled) allows a new one.
            if (!haveShow || latencyDialog == null || !latencyDialog.isShowing()) {
                // Set before the dialog is built, so a second delay error arriving while the
                // dialog is up fails the guard and is dropped.
                haveShow = true;
                showVerticalDialog("温馨提示", "网络延迟，需要您退出该页面重新进入，给您造成的不便敬请谅解！\n", "返回首页", new DialogActionListener() {
                    @Override
                    public void onFirst() {
                        // Returns to MainActivity with tab 1 and calls AppUtil.finishAllExcept for
                        // every other activity, then reopens the guard.
                        intentMap.put("tab", 1);
                        startActivity(MainActivity.class, intentMap);
                        AppUtil.finishAllExcept(MainActivity.class);
                        haveShow = false;
                    }

                    @Override
                    public void onSecond() {
                        haveShow = false;
                    }
                });
                // Captures the dialog showVerticalDialog just stored in alertDialog; the guard
                // above checks isShowing on this reference.
                latencyDialog = alertDialog;
                // Sent only when a new delay dialog is actually shown, never for suppressed
                // repeats.
                userApi.getServiceCurrentTime();
            }
            return;
        }
        if (MyStringUtil.isNotTrimBlank(result.getMsg())) {
            if (isToast)
                showToast(result.getMsg());
            else
                showVerticalDialog("温馨提示", result.getMsg(), "有疑问,联系客服:400-000-0000", "知道了", new DialogActionListener() {
                    @Override
                    public void onFirst() {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:400-000-0000"));
                        startActivity(intent);
                    }

                    @Override
                    public void onSecond() {

                    }
                });
        }
    }

    public void showDialog(String title, String message, DialogActionListener listener) {
        // The showDialog overloads build alerts with setCancelable(false, false), so only a button
        // (or onStop) closes them, and each is registered in dialogs.
        alertDialog = StyledDialog.buildIosAlert(getContext(), title, message, listener).setCancelable(false, false).show();
        dialogs.add(alertDialog);
    }

    public void showDialog(String title, String message, String mbBtnOk, String mBtnCancel, DialogActionListener listener) {
        alertDialog = StyledDialog.buildIosAlert(getContext(), title, message, mbBtnOk, mBtnCancel, listener).setCancelable(false, false).show();
        dialogs.add(alertDialog);
    }

    public void showDialog(String title, String message, String mbBtnOk, String mBtnCancel) {
        // Used by warningUnknow for logouts: the first button opens LoginActivity for result with
        // code 911, the second calls AppUtil.finishAll.
        alertDialog = StyledDialog.buildIosAlert(getContext(), title, message, mbBtnOk, mBtnCancel, new DialogActionListener() {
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

    public void showDialog(String title, String message, String mBtnCancel) {
        // The first button gets an empty label and no action; only the second, which calls
        // AppUtil.finishAll, does anything.
        alertDialog = StyledDialog.buildIosAlert(getContext(), title, message, "", mBtnCancel, new DialogActionListener() {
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

    public void showVerticalDialog(String title, String message, String mbBtnOk, DialogActionListener listener) {
        // Delegates with an empty cancel label.
        showVerticalDialog(title, message, mbBtnOk, "", listener);
    }

    public void showVerticalDialog(String title, String message, String mbBtnOk, boolean isShowCanel, boolean isShowCanelOut, DialogActionListener listener) {
        // Unlike the showDialog family, vertical dialogs do not call setCancelable here; once such
        // a dialog stops showing, the delay guard in warningUnknow lets a new one open.
        alertDialog = StyledDialog.buildIosAlertVertical(getContext(), title, message, mbBtnOk, "", isShowCanel, isShowCanelOut, listener).show();
        dialogs.add(alertDialog);
    }

    public void showVerticalDialog(String title, String message, String mbBtnOk, String mBtnCancel, DialogActionListener listener) {
        alertDialog = StyledDialog.buildIosAlertVertical(getContext(), title, message, mbBtnOk, mBtnCancel, listener).show();
        dialogs.add(alertDialog);
    }

    public void showLoadingUncancel() {
        // The guard keeps dialogs off a detached or finishing activity. Each call overwrites
        // loadingDialog, so only the latest loading dialog is reachable by stopLoading. This
        // variant passes false, false to buildLoading where the others pass true, true.
        if (getActivity() != null && !getActivity().isFinishing())
            loadingDialog = StyledDialog.buildLoading(getContext(), "加载中...", false, false).show();
    }

    public void showLoading() {
        if (getActivity() != null && !getActivity().isFinishing())
            loadingDialog = StyledDialog.buildLoading(getContext(), "加载中...", true, true).show();
    }

    public void showMsgLoading(String msg) {
        if (getActivity() != null && !getActivity().isFinishing())
            loadingDialog = StyledDialog.buildLoading(getContext(), msg, true, true).show();
    }

    public void stopLoading() {
        // Also covers the case where no loading dialog was ever shown.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The loading dialog is closed on every pause, whatever screen opened it.
        stopLoading();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Dismisses every tracked alert, the delay dialog included; clearing stops the list from
        // growing across stop/start cycles. haveShow stays set, but the delay guard sees the
        // dismissed dialog as not showing.
        if (dialogs.size() > 0) {
            for (Dialog dialog : dialogs) {
                dialog.dismiss();
            }
            dialogs.clear();
        }

    }

    public void showToast(String msg) {
        activity.showToast(msg);
    }

    public void onBackPress() {
        activity.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Reset before super.onDestroy so no stale delay flag survives.
        haveShow = false;
        super.onDestroy();
    }
}
