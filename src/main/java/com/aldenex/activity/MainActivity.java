/*
 * Hosts four tab fragments in one container and runs the startup work: the version check, the
 * permission requests and the APK update flow. initView reads the intent, registers with EventBus
 * and sends the UserApi requests, then checks a radio button, which drives checkedChangeListener
 * to add or show the matching fragment. Fragments are created on first use, kept in fields and
 * swapped with hide and show rather than replaced; onAttachFragment refills those fields from
 * fragments the manager attaches. The "common/updateInfo" reply feeds isNewVersion, which chooses
 * a forced or an optional update dialog, and the DownloadListener2 methods report download
 * progress and ask for the install permission.
 */
package com.aldenex.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cc.annotation.LayoutId;
import com.cc.util.AppUtil;
import com.aldenex.api.UserApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.fragment.ExpertFragment;
import com.aldenex.fragment.IndexFragment;
import com.aldenex.fragment.PersonnalInfomationFragment;
import com.aldenex.fragment.PropertyFragment;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.SpecialDialogUtil;
import com.aldenex.util.VersionUtil;
import com.aldenex.view.CenterRadioButton;
import com.aldenex.view.DynamicWave;
import com.aldenex.vo.Result;
import com.taobao.sophix.SophixManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@SuppressWarnings({"unused", "Convert2Lambda"})
@LayoutId(value = R.layout.activity_main)
public class MainActivity extends MyBaseActivity implements VersionUtil.DownloadListener2  {
    // Tab codes used by setTabIndex, the "tab" intent extra and the tab-change event; each maps to
    // one radio button.
    public static final int TAB_HOME = 1;
    public static final int TAB_SUPPER = 2;
    public static final int TAB_ACCOUNT = 3;
    public static final int TAB_ME = 4;
    // Set on the first back press and cleared on a Timer thread two seconds later, so it is
    // volatile for the UI thread to see the reset.
    private volatile boolean isExit;
    private FragmentManager fragmentManager;
    private IndexFragment indexFragment;
    private ExpertFragment expertFragment;
    private PropertyFragment propertyFragment;
    private PersonnalInfomationFragment myFragment;
    private CenterRadioButton index, expert, property, my;
    // Code of the tab now shown. The listener sets it before hiding fragments, and onResume reads
    // it to decide whether the wave animates.
    private int tabIndex;
    // Wave view looked up in the property fragment's layout each time that fragment is re-shown,
    // kept so onResume and onStop can start and stop it.
    private DynamicWave ware;
    private UserApi userApi;
    private VersionUtil versionUtil;
    private AlertDialog alertDialog;
    private AlertDialog progressDialog;
    private AlertDialog mustUpdialog;
    private String userName;
    private boolean mustUpdate;
    private String password;
    private ProgressBar downprogressBar;
    private TextView progresstextView;
    private SpecialDialogUtil specialDialogUtil;
    // Set once the forced-update dialog has appeared; isNewVersion then skips the optional update
    // dialog.
    private boolean versionFlag;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        userName = intent.getStringExtra("userName");
        password = intent.getStringExtra("password");
        // Falls back to the home tab when the extra is missing.
        tabIndex = intent.getIntExtra("tab", TAB_HOME);
        // Registered before the requests below are sent, so the getVersionUpdate subscriber is
        // already in place when a reply is posted.
        EventBus.getDefault().register(this);
        specialDialogUtil = new SpecialDialogUtil(this);
        userApi = new UserApi(this);
        userApi.getDownLoadUrl();
        userApi.getNewApps();
        checkPermission();
        RadioGroup tabGroup = (RadioGroup) findViewByIdEx(R.id.rgMain);
        index = (CenterRadioButton) findViewByIdEx(R.id.rbHome);
        expert = (CenterRadioButton) findViewByIdEx(R.id.rbInvest);
        property = (CenterRadioButton) findViewByIdEx(R.id.rbAccount);
        my = (CenterRadioButton) findViewByIdEx(R.id.rbMy);
        versionUtil = new VersionUtil(this);
        versionUtil.setCurDownValue(this);
        // The fragment manager and the listener must be set before setTabIndex, because checking a
        // button fires the listener at once and the listener opens a transaction on
        // fragmentManager.
        fragmentManager = getSupportFragmentManager();
        tabGroup.setOnCheckedChangeListener(checkedChangeListener);
        setTabIndex(tabIndex);

        if (MyStringUtil.isNotBlank(userName) && MyStringUtil.isNotBlank(password)) {
            if (!checkLogin()) {
            }
        }
    }

    // Checks the radio button for the given tab code and leaves the fragment work to the group's
    // change listener. A code outside 1 to 4 checks nothing, and re-checking the button that is
    // already checked fires no change event.
    public void setTabIndex(int tabIndex) {
        AppUtil.finishAllExcept(this);
        if (tabIndex == TAB_HOME) {
            index.setChecked(true);
        } else if (tabIndex == TAB_SUPPER) {
            expert.setChecked(true);
        } else if (tabIndex == TAB_ACCOUNT) {
            property.setChecked(true);
        } else if (tabIndex == TAB_ME) {
            my.setChecked(true);
        }
    }

    // Swaps the content area on each tab change. A first visit hides the other fragments, creates
    // the new one and adds it; later visits go through showFragment. Example: while on Home, a
    // first tap on Account sets tabIndex to 3, hideFragment hides the index fragment because 3 is
    // not 1, and the new property fragment is added.
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // One transaction per change, so the hides, adds and shows take effect together.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            switch (checkedId) {

                case R.id.rbHome:
                    tabIndex = TAB_HOME;
                    if (null == indexFragment) {
                        hideFragment(fragmentTransaction);
                        indexFragment = new IndexFragment();
                        fragmentTransaction.add(R.id.flContent, indexFragment);
                    } else {
                        showFragment(fragmentTransaction, indexFragment);
                    }
                    break;
                case R.id.rbInvest:
                    tabIndex = TAB_SUPPER;
                    if (null == expertFragment) {
                        hideFragment(fragmentTransaction);
                        expertFragment = new ExpertFragment();
                        fragmentTransaction.add(R.id.flContent, expertFragment);
                    } else {
                        showFragment(fragmentTransaction, expertFragment);
                    }
                    break;
                case R.id.rbAccount:
                    tabIndex = TAB_ACCOUNT;
                    if (null == propertyFragment) {
                        hideFragment(fragmentTransaction);
                        propertyFragment = new PropertyFragment();
                        // Credentials go to the property fragment only when both are non-blank;
                        // otherwise it is created without arguments.
                        if (MyStringUtil.isNotBlank(userName) && MyStringUtil.isNotBlank(password)) {
                            Bundle b = new Bundle();
                            b.putString("userName", userName);
                            b.putString("password", password);
                            propertyFragment.setArguments(b);
                        }
                        fragmentTransaction.add(R.id.flContent, propertyFragment);
                    } else {
                        // An existing fragment has its current argument bundle updated in place; a
                        // fragment created without arguments stays without them.
                        Bundle b = propertyFragment.getArguments();
                        if (b != null && MyStringUtil.isNotBlank(userName) && MyStringUtil.isNotBlank(password)) {
                            b.putString("userName", userName);
                            b.putString("password", password);
                        }
                        showFragment(fragmentTransaction, propertyFragment);
                    }
                    break;
                case R.id.rbMy:
                    tabIndex = TAB_ME;
                    if (null == myFragment) {
                        hideFragment(fragmentTransaction);
                        myFragment = new PersonnalInfomationFragment();
                        fragmentTransaction.add(R.id.flContent, myFragment);
                    } else {
                        showFragment(fragmentTransaction, myFragment);
                    }
                    break;
            }
            // Commits even after the activity's state was saved, where commit() would throw; such
            // changes can be lost if the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    };

    // 显示指定的Fragment并隐藏其他Fragment
    private void showFragment(FragmentTransaction fragmentTransaction, Fragment showFragment) {
        // Hides each visible fragment other than the target. Fragments that are still null or
        // already hidden are skipped.
        if (expertFragment != null && !expertFragment.isHidden()) {
            if (showFragment != expertFragment) {
                fragmentTransaction.hide(expertFragment);
            }
        }
        if (indexFragment != null && !indexFragment.isHidden()) {
            if (showFragment != indexFragment) {
                fragmentTransaction.hide(indexFragment);
            }
        }
        if (propertyFragment != null && !propertyFragment.isHidden()) {
            if (showFragment != propertyFragment) {
                fragmentTransaction.hide(propertyFragment);
            }
        }
        if (myFragment != null && !myFragment.isHidden()) {
            if (showFragment != myFragment) {
                fragmentTransaction.hide(myFragment);
            }
        }

        // The target is shown only if it is hidden, so choosing the current tab again changes
        // nothing. Re-showing the property fragment also fetches its wave view and starts it.
        if (showFragment.isHidden()) {
            if (showFragment == propertyFragment) {
                ware = (DynamicWave) propertyFragment.getView().findViewById(R.id.wave);
                if (ware != null)
                    ware.start();
            }
            fragmentTransaction.show(showFragment);
        }
    }

    // Hides each created fragment except the one for tabIndex. Callers set tabIndex to the new tab
    // first, so the fragment being created is never hidden here.
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (indexFragment != null) {
            if (tabIndex != TAB_HOME)
                fragmentTransaction.hide(indexFragment);
        }
        if (expertFragment != null) {
            if (tabIndex != TAB_SUPPER)
                fragmentTransaction.hide(expertFragment);
        }
        if (propertyFragment != null) {
            if (tabIndex != TAB_ACCOUNT)
                fragmentTransaction.hide(propertyFragment);
        }
        if (myFragment != null) {
            if (tabIndex != TAB_ME)
                fragmentTransaction.hide(myFragment);
        }
    }

    // Stores the first fragment of each type that the manager attaches, including restored ones,
    // so onCheckedChanged reuses it instead of adding a second copy. Fields that are already set
    // are left alone.
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (indexFragment == null && fragment instanceof IndexFragment) {
            indexFragment = (IndexFragment) fragment;
        } else if (expertFragment == null && fragment instanceof ExpertFragment) {
            expertFragment = (ExpertFragment) fragment;
        } else if (propertyFragment == null && fragment instanceof PropertyFragment) {
            propertyFragment = (PropertyFragment) fragment;
        } else if (myFragment == null && fragment instanceof PersonnalInfomationFragment) {
            myFragment = (PersonnalInfomationFragment) fragment;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    // Keeps the wave animating only while the account tab is shown; onStop stops it again.
    @Override
    public void onResume() {
        super.onResume();
        if (ware != null) {
            if (tabIndex == TAB_ACCOUNT) {
                ware.start();
            } else {
                ware.stop();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ware != null) {
            ware.stop();
        }
    }

    @Override
    public void onBackPressed() {
        exitBy2Click();
    }

    // Back needs two presses within 2000 ms. The first shows a hint and sets isExit. The second
    // finishes this activity and calls AppUtil.finishAll, and when CommonInfo asks for a restart
    // it clears that flag and ends the process through SophixManager.
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            showToast("再按一次退出应用");
            // Each first press starts a new Timer, whose task resets the flag on the timer's own
            // thread.
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            };
            timer.schedule(task, 2000);
        } else {
            finish();
            AppUtil.finishAll();
            if (CommonInfo.getInstance().isNeedReStart()) {
                CommonInfo.getInstance().setNeedReStart(false);
                SophixManager.getInstance().killProcessSafely();
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscriber(tag = "common/updateInfo")
    private void getVersionUpdate(Result<Map<String, Integer>> result) {
        // A reply is handled only when its tag equals this activity's UserApi hash code; any other
        // reply is ignored.
        if (userApi.hashCode() == result.getTag()) {
            if (result.getStatus() == 200) {
                Map<String, Integer> map = result.getContent();
                // The reply map's "max" and "min" entries are passed to isNewVersion in that
                // order.
                isNewVersion(map.get("max"), map.get("min"));
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscriber(tag = "MAINACTIVITY_TAB_CHANGE")
    private void tabChange(Integer tabIndex) {
        setTabIndex(tabIndex);
    }

    // Compares the installed version code with min and max. Example with installed code 5: min 6
    // forces the update; min 3 with max 8 marks a new version and shows the optional dialog once,
    // as tracked by CommonInfo's haveShow flag; min 3 with max 5 marks no new version.
    public void isNewVersion(int max, int min) {
        // Rebuilt on every call, so alertDialog exists before the optional branch shows it.
        initalter();
        if (min > versionUtil.getVersionCode()) {
            // 强制下载最新版本
            versionFlag = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the confirm button is the only way to close it.
            builder.setTitle("更新提示")
                    .setMessage("请立即升级最新版APP")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String url = CommonInfo.getInstance().getNewApkDownUrl();

                            if (url != null) {
                                // The download starts only when a URL is known, but the download
                                // dialog opens either way. This path passes false to
                                // showDownDialog, while the optional path passes true.
                                versionUtil.autoDown(url);
                                versionUtil.deleteDB();
                            }
                            builder.create().dismiss();
                            specialDialogUtil.showDownDialog(false, url);
                            mustUpdate = true;
                        }
                    }).setCancelable(false).show();

        } else if (versionUtil.getVersionCode() < max && versionUtil.getVersionCode() >= min) {
            CommonInfo.getInstance().setHaveNewVersion(true);
            boolean haveShow = CommonInfo.getInstance().isHaveShow();
            // The optional dialog is skipped once CommonInfo records it as shown, and also after
            // the forced dialog has appeared.
            if (!versionFlag && !haveShow) {
                alertDialog.show();
                CommonInfo.getInstance().setHaveShow(true);
            }
        } else {
            CommonInfo.getInstance().setHaveNewVersion(false);
        }
    }

    /**
     * AlertDialog 初始化
     */
    private void initalter() {
        // Builds the optional update dialog from the version_update layout. Tapping its image
        // starts the download when a URL is known and closes the dialog either way.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.Dialog_Translucent_NoTitle);
        View v = View.inflate(this, R.layout.version_update, null);
        alertDialog = alertDialogBuilder.create();
        alertDialog.setView(v);
        ImageView imageView = (ImageView) v.findViewById(R.id.version_update);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = CommonInfo.getInstance().getNewApkDownUrl();
                if (url != null) {
                    versionUtil.autoDown(url);
                    versionUtil.deleteDB();
                    specialDialogUtil.showDownDialog(true, url);
                    mustUpdate = false;
                }
                alertDialog.dismiss();
            }
        });
    }

    // Returns true for every touch that reaches the activity, which happens only when no view
    // consumed it.
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return true;

    }

    // All missing permissions are requested together under request code 771.
    // onRequestPermissionsResult tells the replies apart by permission name.
    private void checkPermission() {
        // Runtime permission checks exist from Android 6.0 on; on older versions nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needed = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                needed.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                needed.add(Manifest.permission.ACCESS_WIFI_STATE);
            }
            if (!needed.isEmpty()) {
                requestPermissions(needed.toArray(new String[0]), 771);
            }
        }
    }

    // Ends the EventBus registration made in initView and closes the download dialog before the
    // activity goes away.
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        specialDialogUtil.dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The loop covers an interrupted request, which Android reports with empty
        // permission and result arrays.
        if (requestCode == 771) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                // Only a denied storage or Wi-Fi state permission shows the warning; a denied
                // phone state permission is silent.
                if ((permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || permissions[i].equals(Manifest.permission.ACCESS_WIFI_STATE))
                        && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    showToast("没有此权限,您将不能下载最新的安装包!");
                }
            }
        }
        // Only the first entry is checked for this code: a different first permission or a denial
        // both show the warning.
        if (requestCode == 7779 && permissions.length > 0) {
            if (!permissions[0].equals(Manifest.permission.ACCESS_WIFI_STATE) || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("没有此权限,您将不能下载最新的安装包!");
            }
        }
        if (requestCode == 779) {
            // 0 equals PERMISSION_GRANTED, so a granted install permission installs the downloaded
            // APK at once.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                versionUtil.installApkFile();
            }else{
                // A refusal or an empty reply lands here. Below Android 8.0 nothing more happens;
                // otherwise the screen opened below reports back under 778, which onActivityResult
                // handles.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
                    // 跳转到允许安装未知来源应用的设置页
                    Intent intent2 = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    startActivityForResult(intent2,778);//自定义的code
                }
            }
        }
    }

    /**
     * 更新进度条
     */
    @Override
    public void setValue(int progress, int total) {
        // Turns the counts into a whole percentage: 512 of 2048 gives 0.25 × 100 = 25. Float
        // division keeps the fraction, which integer division would drop to 0.
        int curSize = (int) (((float) progress / total) * 100);
        // Posted under PATH_UPDATE_PROGRESS for any subscriber that shows download progress.
        EventBus.getDefault().post(curSize, "PATH_UPDATE_PROGRESS");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Return from the settings screen opened in onRequestPermissionsResult; VersionUtil
            // checks again from there.
            case 778:
                versionUtil.checkIsAndroidO();
                break;
        }
    }

    // Called through DownloadListener2. It asks for REQUEST_INSTALL_PACKAGES under code 779, and
    // onRequestPermissionsResult handles the answer. Below Android 6.0 no request is made.
    @Override
    public void setInstallApp() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"}, 779);
        }
    }

}
