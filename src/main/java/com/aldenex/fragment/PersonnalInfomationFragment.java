package com.aldenex.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sybetor.app.R;
import com.aldenex.activity.AboutUsActivity;
import com.aldenex.activity.AccountSafetyActivity;
import com.aldenex.activity.FeedBackActivity;
import com.aldenex.activity.LoginActivity;
import com.aldenex.activity.PerInfoActivity;
import com.aldenex.activity.QqChatActivity;
import com.aldenex.activity.SystemNewsActivity;
import com.aldenex.api.AccountApi;
import com.aldenex.api.NewsApi;
import com.aldenex.api.UserApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.ImageViewUtil;
import com.aldenex.util.SpecialDialogUtil;
import com.aldenex.util.VersionUtil;
import com.aldenex.vo.Result;
import com.aldenex.vo.UnReadNews;
import com.aldenex.vo.User;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 个人中心
 */

@LayoutId(R.layout.fragment_my)
public class PersonnalInfomationFragment extends MyBaseFragment implements VersionUtil.DownloadListener2 {
    @ViewId
    TextView personal_name;
    @ViewId
    SimpleDraweeView personal_avatar;
    @ViewId
    TextView personal_btnLogin;
    @ViewId
    TextView personal_userCenter;
    @ViewId
    TextView personal_advice;
    @ViewId
    TextView personal_aboutUs;
    @ViewId
    LinearLayout personal_userVersion;
    @ViewId
    TextView tvVersion;
    @ViewId
    TextView newVersion;
    @ViewId
    ImageView personal_ivNews;

    private AlertDialog progressDialog;
    private UserApi api;
    private NewsApi newsApi;
    private User user;
    private AccountApi accountApi;
    private TextView progresstextView;
    private Map<String, Serializable> map;
    private ProgressBar downprogressBar;
    private VersionUtil versionUtil;
    private int maxVersion;
    private SpecialDialogUtil specialDialogUtil;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        versionUtil = new VersionUtil(getContext());
        versionUtil.setCurDownValue(this);
        specialDialogUtil = new SpecialDialogUtil(getContext());
        api = new UserApi(getContext());
        api.getDownLoadUrl();
        accountApi = new AccountApi(getContext());
        newsApi = new NewsApi(getContext());
        map = new HashMap<>();
        showLoading();
        api.getNewApps();
        if (CommonInfo.getInstance().isHaveNewVersion()) {
            newVersion.setVisibility(View.VISIBLE);
            tvVersion.setText("有新版本可用");
        } else {
            newVersion.setVisibility(View.GONE);
            tvVersion.setText(versionUtil.getVersionName());
        }
        if (checkLogin()) {
            api.getUserInfo();
            newsApi.getUnReadNews();
            accountApi.getWithDrawPassword();
        }
    }

    @Click(ids = {R.id.llInfo, R.id.personal_advice, R.id.personal_userCenter, R.id.personal_ivNews})
    void needLoginjump(View view) {
        if (checkLoginRedirect()) {
            switch (view.getId()) {
                case R.id.llInfo:
                    startActivityForResult(PerInfoActivity.class, 55);
                    break;
                case R.id.personal_ivNews:
                    startActivityForResult(SystemNewsActivity.class, 33);
                    MobclickAgent.onEvent(getContext(), "My_News");
                    break;
                case R.id.personal_advice://意见
                    startActivityShareViewAnim(FeedBackActivity.class, personal_advice, "title_name");
                    break;
                case R.id.personal_userCenter://账户安全
                    startActivityShareViewAnim(AccountSafetyActivity.class, personal_userCenter, "account_title_name");
                    break;
                default:
                    break;
            }
        }
    }

    @Click(ids = {R.id.personal_aboutUs, R.id.personal_callUs, R.id.personal_userVersion, R.id.personal_online_qq, R.id.personal_btnLogin})
    void noLoginjump(View view) {
        switch (view.getId()) {
            case R.id.personal_online_qq:
                map.put("url", "http://q.url.cn/s/XXXXXXX?_type=wpa&isKfuin=1");
                startActivity(QqChatActivity.class, map);
                break;
            case R.id.personal_btnLogin:
                if (personal_btnLogin.getText().toString().equals("登录")) {
                    startActivityShareViewAnim(LoginActivity.class, personal_btnLogin, "tv_menu1", 2);
                } else {
                    User.clearLocalUserInfo();
                    UserInfo.getInstance().setUserLogined(false);
                    personal_name.setText("未登录");
                    personal_btnLogin.setText("登录");
                    personal_avatar.setImageURI("https://www.appsite.example/web/resources/web/images/headImage/default.jpg");
                }
                break;
            case R.id.personal_aboutUs://关于我们
                startActivityShareViewAnim(AboutUsActivity.class, personal_aboutUs, "title_name");
                break;
            case R.id.personal_callUs://呼叫我们
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:400-000-0000"));
                startActivity(intent);
                break;
            case R.id.personal_userVersion:
                int versionCode = versionUtil.getVersionCode();
                if (versionCode == maxVersion) {
                    showToast("已经是最新版本");
                } else if (versionCode < maxVersion) {
                    showToast("正在下载最新安装包，请稍后...");
                    String newApkDownUrl = CommonInfo.getInstance().getNewApkDownUrl();
                    if (newApkDownUrl != null) {
                        versionUtil.autoDown(newApkDownUrl);
                        specialDialogUtil.showDownDialog(true, newApkDownUrl);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initUserInfo(User user) {
        if ((user.getHeadImg() != null) && (user.getCreateTime() != null)) {
            if (user.getHeadImg() != null) {
                if (user.getHeadImg().contains("https") || user.getHeadImg().contains("http")) {
                    personal_avatar.setImageURI(user.getHeadImg());
                } else {
                    personal_avatar.setImageURI("https://www.appsite.example" + user.getHeadImg());
                }
            } else {
                personal_avatar.setImageURI(Uri.parse("https://www.appsite.example/web/resources/web/images/headImage/default.jpg"));
            }
            personal_name.setText(user.getNickname());
            if (UserInfo.getInstance().isUserLogined()) {
                personal_btnLogin.setText("退出登录");
            } else {
                personal_btnLogin.setText("登录");
            }
        }
    }

    private void checkNews(UnReadNews news) {
        if (news.getTotal() != 0) {
            ImageViewUtil.setDrawable(personal_ivNews, ContextCompat.getDrawable(getContext(), R.mipmap.btn_nennews));
        } else {
            ImageViewUtil.setDrawable(personal_ivNews, ContextCompat.getDrawable(getContext(), R.mipmap.news));
        }
    }


    @Subscriber(tag = "user/info")
    private void handleUserInfo(Result<User> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                initUserInfo(result.getContent());
            } else {
                warningUnknow(result, true, false);
            }
        }
    }

    @Subscriber(tag = "password/getWithdrawPwd")
    private void getWithDraw(Result<Map<String, String>> result) {
        stopLoading();
        if (result.isSuccessed()) {
            if (result.getContent() != null) {
                Map<String, String> content = result.getContent();
                UserInfo instance = UserInfo.getInstance();
                String isEX = content.get("isEX");
                if ("No".equals(isEX)) {
                    instance.setUserWithdrawPwd("No");
                } else if ("T".equals(isEX)) {
                    instance.setUserWithdrawPwd("T");
                } else if ("F".equals(isEX)) {
                    instance.setUserWithdrawPwd("F");
                }
            }
        } else {
            warningUnknow(result, true, false);
        }
    }

    @Subscriber(tag = "common/updateInfo")
    private void handleCollectCancel(Result<Map<String, Integer>> result) {
        stopLoading();
        if (api.hashCode() == result.getTag()) {
            if (result.isSuccessed()) {
                maxVersion = result.getContent().get("max");
            }
        }
    }

    @Subscriber(tag = "memberMsg/num ")
    private void loadUnReadNews(Result<UnReadNews> result) {
        stopLoading();
        if (result.getTag() == newsApi.hashCode()) {
            if (result.isSuccessed()) {
                checkNews(result.getContent());
            } else {
                warningUnknow(result, true, false);
            }
        }
    }

    /**
     * 登录状态变化，已登录时显示加载
     */
    @Subscriber(tag = "NOTIFY_LOGIN_STATUS_CHANGE")
    private void alreadyLogin(boolean alreadyLogin) {
        if (alreadyLogin) {
            showLoading();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (api == null) {
            api = new UserApi(getContext());
        }
        if (accountApi == null) {
            accountApi = new AccountApi(getContext());
        }
        if ("登录".equals(personal_btnLogin.getText().toString())) {
            personal_avatar.setImageURI(Uri.parse("https://www.appsite.example/web/resources/web/images/headImage/default.jpg"));
            personal_name.setText("未登录");
        }
        if (checkLogin()) {
            api.getUserInfo();
            newsApi.getUnReadNews();
            accountApi.getWithDrawPassword();
        } else {
            ImageViewUtil.setDrawable(personal_ivNews, ContextCompat.getDrawable(getContext(), R.mipmap.news));
            personal_avatar.setImageURI(Uri.parse("https://www.appsite.example/web/resources/web/images/headImage/default.jpg"));
            personal_btnLogin.setText("登录");
            personal_name.setText("未登录");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (api == null) {
                api = new UserApi(getContext());
            }
            if ("登录".equals(personal_btnLogin.getText().toString())) {
                personal_avatar.setImageURI(Uri.parse("https://www.appsite.example/web/resources/web/images/headImage/default.jpg"));
                personal_name.setText("未登录");
            }
            if (checkLogin()) {
                newsApi.getUnReadNews();
                api.getUserInfo();
                accountApi.getWithDrawPassword();
            } else {
                ImageViewUtil.setDrawable(personal_ivNews, ContextCompat.getDrawable(getContext(), R.mipmap.news));
                personal_avatar.setImageURI(Uri.parse("https://www.appsite.example/web/resources/web/images/headImage/default.jpg"));
                personal_btnLogin.setText("登录");
                personal_name.setText("未登录");

            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 55:
                    if (api == null) {
                        api = new UserApi(getContext());
                    }
                    api.getUserInfo();
                    break;
                case 33:
                    newsApi.getUnReadNews();
                    break;
                case 112233:
                    showLoading();
                    break;
            }
        }
        if (resultCode == 778) {
            versionUtil.checkIsAndroidO();
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        specialDialogUtil.dismissDialog();
        super.onDestroy();
    }

    @Override
    public void setValue(int curDownValue, int maxDownValue) {
        EventBus.getDefault().post((int) (((float) curDownValue / maxDownValue) * 100), "PATH_UPDATE_PROGRESS");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 779) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                versionUtil.installApkFile();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), 778);
                }
            }
        }
    }

    @Override
    public void setInstallApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 779);
        }
    }
}
