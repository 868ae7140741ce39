/*
 * Drives the account screens end to end under Robolectric. It covers registering and logging in by
 * password or a third-party button, binding and changing a mobile, resetting and setting
 * passwords, editing personal info and the head image, reading and deleting messages, and the web,
 * PDF and version-explanation pages. Each test clicks real views, types into fields and follows
 * started screens through TestHost.next, then waits for the toast or view text that the server's
 * reply produces. Helpers such as register, bindMobile and setPassword chain these steps, so a
 * test can start from a logged-in user with a bound mobile. newName and newMobile give each test
 * its own user and number on the shared server.
 */
package com.aldenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldenex.activity.wxapi.WXEntryActivity;
import com.cc.util.AppUtil;
import com.aldenex.pojo.UserInfo;
import com.aldenex.vo.News;
import com.aldenex.vo.PersonLables;
import com.aldenex.vo.PersonTags;
import com.aldenex.vo.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs (shared/jobs.md 4-13), each from its real caller through the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Counter shared by newName and newMobile. Each call adds one before using it, and because it
     * is static it keeps counting across every test in the run, so two calls in the same
     * microsecond still differ.
     */
    private static int users;

    /**
     * Screens of a finished test stay registered on the bus and in AppUtil's list (nothing destroys
     * them): let them go so they neither answer the next test's replies nor stand in for its screens.
     */
    @After
    public void leaveScreens() {
        TestHost.leaveScreens();
    }

    /** A name no other test has registered. */
    static String newName() {
        // The microsecond clock modulo 100000, then the counter: a clock of 123456789 µs on the
        // first call gives u56789a1. The clock part alone repeats every 0.1 s, which is why the
        // counter follows it.
        return "u" + (System.nanoTime() / 1000 % 100000) + "a" + (++users);
    }

    /** A mobile number no other test has bound. */
    static String newMobile() {
        // Eight zero-padded digits after 137 make an 11-digit number. A clock of 123456789 µs with
        // the counter at 2 gives 123456791 % 100000000 = 23456791, so 13723456791. The tests mask
        // such a number as its first three digits, four stars and the digits from index 7, here
        // 137****6791.
        return "137" + String.format("%08d", (System.nanoTime() / 1000 + ++users) % 100000000L);
    }

    /**
     * Replaces the text of the view with this id on the given screen. A missing id throws
     * NullPointerException, and a view that is no TextView throws ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void waitToast(String text) {
        // String.valueOf turns a missing toast into "null", so the wait goes on until the latest
        // toast is exactly this text. An older toast with the same text also satisfies it, which
        // is why some tests reset ShadowToast first.
        TestHost.waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The stand-in's last code for a mobile or a temporary token, once it has one. */
    static String code(String to) throws Exception {
        // Waits until the server has recorded a non-empty code for this key; the code only exists
        // after the screen has asked for it.
        TestHost.waitFor(() -> {
            try {
                String c = TestHost.server().lastCode(to);
                return c != null && !c.isEmpty();
            } catch (Exception e) {
                // lastCode throws checked exceptions, which the lambda cannot rethrow; wrapping
                // them in AssertionError fails the test instead of letting it wait on.
                throw new AssertionError(e);
            }
        });
        // Asked again once the wait ends, so the value returned is the latest code at that moment.
        return TestHost.server().lastCode(to);
    }

    /** Reads the image code the stand-in drew for the screen's temporary token and types it into the code dialog. */
    static void answerCaptcha(Activity screen) throws Exception {
        // The code dialog is taken to be the latest dialog once it is showing and holds the
        // yzm_code field; an earlier dialog without that field does not end the wait.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.yzm_code) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // getDeclaredField sees only fields declared by the screen's own class. Each screen passed
        // here must declare tempToken itself rather than inherit it, or NoSuchFieldException is
        // thrown.
        java.lang.reflect.Field token = screen.getClass().getDeclaredField("tempToken");
        token.setAccessible(true);
        ((TextView) d.findViewById(R.id.yzm_code)).setText(code((String) token.get(screen)));
        // Confirms the image code; the callers read the mobile's SMS code only after this confirm.
        d.findViewById(R.id.yzm_define).performClick();
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    static void returnResult(Activity caller, Activity callee) {
        // Robolectric matches the callee's starting intent against what the caller started for a
        // result. The caller's onActivityResult therefore gets the request code it used, together
        // with the callee's result code and data.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /**
     * Depth-first search from v that checks a view before its children. It returns the first
     * TextView whose whole text equals text, buttons included since Button extends TextView, and
     * null when none matches.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                // Stops at the first subtree that has a match, so earlier children win over later
                // ones.
                if (found != null) return found;
            }
        return null;
    }

    /** What the "my" tab's log-out button does. */
    static void logOut() {
        // Clears the stored user first, then the in-memory flag, so the saved state and UserInfo
        // agree that no one is logged in.
        User.clearLocalUserInfo();
        UserInfo.getInstance().setUserLogined(false);
    }

    /** Registers a new user through LoginActivity's register link; the user is then logged in. */
    static String register(String password) throws Exception {
        // Touches the server before any screen is built, so the requests LoginActivity makes on
        // setup have somewhere to go.
        TestHost.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Enters registration from the log-in screen's link, as a user does, rather than building
        // RegisterActivity directly.
        login.findViewById(R.id.login_register).performClick();
        RegisterActivity reg = TestHost.next(login, RegisterActivity.class);
        String name = newName();
        type(reg, R.id.register_userName, name);
        type(reg, R.id.register_passWord, password);
        // Both password fields get the same value, so the confirmation check passes.
        type(reg, R.id.register_passWordAgain, password);
        reg.findViewById(R.id.register_btnEnsure).performClick();
        // The success toast means the reply has arrived; as the register test checks, the user is
        // then logged in.
        waitToast("注册成功！");
        return name;
    }

    /** Binds a mobile through AccountSafetyActivity's mobile row and BindMobileActivity. */
    static AccountSafetyActivity bindMobile(String mobile) throws Exception {
        AccountSafetyActivity safe = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        // With no mobile bound, this row opens BindMobileActivity; bindAMobileThenChangeIt shows
        // that, once one is bound, it opens AlterPhoneNumActivity instead.
        safe.findViewById(R.id.accountSafe_llMobile).performClick();
        BindMobileActivity bind = TestHost.next(safe, BindMobileActivity.class);
        // Lets the screen's opening requests finish before anything is typed.
        TestHost.waitForReplies();
        type(bind, R.id.bindMoblie_etMobile, mobile);
        bind.findViewById(R.id.bindMoblie_btnSend).performClick();
        // Sending first raises the image-code dialog. Only after it is answered does a code for
        // the mobile appear, which code(mobile) waits for.
        answerCaptcha(bind);
        type(bind, R.id.bindMoblie_etCode, code(mobile));
        bind.findViewById(R.id.bindMoblie_btnEnsure).performClick();
        waitToast("绑定成功！");
        // The screen finishes itself on success. returnResult then lets the account-safety screen
        // handle the result, and that screen is returned so callers can read or tap it again.
        assertTrue(bind.isFinishing());
        returnResult(safe, bind);
        return safe;
    }

    @Test
    public void registerANewUserAndRefuseATakenName() throws Exception {
        // A fresh name registers and leaves that user logged in.
        String name = register("Abc12345");
        assertTrue(UserInfo.getInstance().isUserLogined());
        assertEquals(name, UserInfo.getInstance().getUsername());

        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // demo is a user the server already has (other tests log in as it), so this name is
        // refused.
        type(reg, R.id.register_userName, "demo");
        type(reg, R.id.register_passWord, "Abc12345");
        type(reg, R.id.register_passWordAgain, "Abc12345");
        reg.findViewById(R.id.register_btnEnsure).performClick();
        waitToast("用户名已存在~");
    }

    @Test
    public void logInWithTheRightPasswordOnly() throws Exception {
        String name = register("Abc12345");
        logOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_userName, name);
        // Differs from the registered password only in its last digit.
        type(login, R.id.login_passWord, "Abc12346");
        login.findViewById(R.id.login_btnLogin).performClick();
        waitToast("用户名或密码错误~");
        // The failed attempt leaves the flag false, as logOut set it.
        assertFalse(UserInfo.getInstance().isUserLogined());

        TestHost.login(name, "Abc12345");
        assertEquals(name, UserInfo.getInstance().getUsername());
        // the password is not written to the phone's storage
        assertFalse(AppUtil.getApp().getSharedPreferences("user_info", 0).getAll().containsValue("Abc12345"));
    }

    /** Opens the log-in screen and taps a third-party button; WeChat answers through the app's entry activity. */
    static LoginActivity tapThirdParty(int button) {
        // The screens of the last round were finished, which destroys nothing here: let them go.
        TestHost.leaveScreens();
        // Clears toasts so a success toast from the previous round cannot end this round's wait.
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        // Only the WX button's flow passes through WXEntryActivity, which next takes here before
        // the caller goes on.
        if (button == R.id.login_wx) TestHost.next(login, WXEntryActivity.class);
        return login;
    }

    @Test
    public void thirdPartyLogInBindsANewIdAndLogsABoundOneStraightIn() throws Exception {
        String name = register("Abc12345");
        // Each of the three services runs both halves in turn. The first log-in binds the
        // service's id to the registered user, and the second logs straight in.
        for (int button : new int[] {R.id.login_qq, R.id.login_weibo, R.id.login_wx}) {
            logOut();
            LoginActivity login = tapThirdParty(button);
            // The bind screen starts only after the service answers, so the test waits for a
            // started intent before taking it.
            TestHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
            UserBindAccountActivity bind = TestHost.next(login, UserBindAccountActivity.class);
            // Picks the existing-account option, then types the registered user's name and
            // password, so the service id is bound to that user.
            bind.findViewById(R.id.bindAccount_tvHas).performClick();
            type(bind, R.id.bindAccount_etUsername, name);
            type(bind, R.id.bindAccount_etPassword, "Abc12345");
            bind.findViewById(R.id.bindAccount_btnEnsure).performClick();
            waitToast("绑定成功！");
            assertEquals(name, UserInfo.getInstance().getUsername());

            // The same user of that service again: bound now, so logged straight in.
            logOut();
            tapThirdParty(button);
            waitToast("登录成功！");
            assertTrue(UserInfo.getInstance().isUserLogined());
        }
    }

    @Test
    public void forgottenPasswordIsResetThroughTheBoundMobile() throws Exception {
        String name = register("Abc12345");
        String mobile = newMobile();
        // The reset below sends its code to this mobile, so a mobile must be bound first.
        bindMobile(mobile);
        logOut();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forget).performClick();
        ForgetPasswordActivity forget = TestHost.next(login, ForgetPasswordActivity.class);
        TestHost.waitForReplies();
        type(forget, R.id.forget_etUsername, name);
        forget.findViewById(R.id.forget_btn_ensure).performClick();
        // The username alone leads to the image-code check; once that is answered, the mobile
        // section becomes visible.
        answerCaptcha(forget);
        TestHost.waitFor(() -> forget.findViewById(R.id.forget_llMobile).getVisibility() == View.VISIBLE);
        // The mobile is shown masked: first three digits, four stars, then the digits from index
        // 7, which are the last four of an 11-digit number.
        assertEquals("短信验证码已发送到至" + mobile.substring(0, 3) + "****" + mobile.substring(7), text(forget, R.id.forget_tvMobile));
        type(forget, R.id.forget_etValidate, code(mobile));
        type(forget, R.id.forget_etPassword, "Xyz98765");
        type(forget, R.id.forget_etPasswordAgain, "Xyz98765");
        forget.findViewById(R.id.forget_btn_ensure).performClick();
        waitToast("密码修改成功！");

        // Logging in with the new password shows that the reset was stored.
        TestHost.login(name, "Xyz98765");
    }

    /** Sets a password through account safety's row, SettingPasswordActivity and the bound mobile's code. */
    static void setPassword(AccountSafetyActivity safe, int row, String title, String password, String mobile, String done) throws Exception {
        // The row decides which password is set, and the title check confirms the screen opened
        // for that row.
        safe.findViewById(row).performClick();
        SettingPasswordActivity set = TestHost.next(safe, SettingPasswordActivity.class);
        assertEquals(title, text(set, R.id.title_name));
        type(set, R.id.settingPsd_etPassword, password);
        type(set, R.id.settingPsd_etPasswordAgain, password);
        // The send button raises the image-code dialog before the SMS code for the bound mobile
        // exists.
        set.findViewById(R.id.settingPsd_btnSend).performClick();
        answerCaptcha(set);
        type(set, R.id.settingPsd_etCode, code(mobile));
        set.findViewById(R.id.settingPsd_btnEnsure).performClick();
        // done is passed per call because the two rows' success toasts differ in their exclamation
        // mark.
        waitToast(done);
        returnResult(safe, set);
    }

    @Test
    public void aSeededUserChangesTheLoginAndWithdrawalPasswordsFromAccountSafety() throws Exception {
        // A seeded user no other test logs in as: the new password is in no one's way.
        TestHost.login("zhaofeng", "zf123456");
        // The mobile seeded for this user; the account-safety row shows it as 138****0003.
        String mobile = "13800000003";
        MainActivity main = myTab();
        // The name appears once the profile reply has filled the tab.
        TestHost.waitFor(() -> "赵峰".equals(text(main, R.id.personal_name)));
        main.findViewById(R.id.personal_userCenter).performClick();
        AccountSafetyActivity safe = TestHost.next(main, AccountSafetyActivity.class);
        assertEquals("138****0003", text(safe, R.id.accountSafe_tvMobile));

        // The login password first, then the six-digit withdrawal password, each confirmed with a
        // code sent to the same mobile.
        setPassword(safe, R.id.accountSafe_llSetting, "修改登录密码", "Pqr45678", mobile, "密码设置成功!");
        setPassword(safe, R.id.accountSafe_llPassowrd, "修改取款密码", "135790", mobile, "密码设置成功！");

        logOut();
        // Logging in with the changed login password shows it was stored.
        TestHost.login("zhaofeng", "Pqr45678");
    }

    @Test
    public void bindAMobileThenChangeIt() throws Exception {
        register("Abc12345");
        String first = newMobile();
        AccountSafetyActivity safe = bindMobile(first);
        assertEquals(first.substring(0, 3) + "****" + first.substring(7), text(safe, R.id.accountSafe_tvMobile));

        // Tapping the mobile row again, now that a mobile is bound, opens the change flow.
        safe.findViewById(R.id.accountSafe_llMobile).performClick();
        AlterPhoneNumActivity alter = TestHost.next(safe, AlterPhoneNumActivity.class);
        alter.findViewById(R.id.alterPhone_tvNewPhone).performClick();
        VerifyAndAlterPhoneActivity verify = TestHost.next(alter, VerifyAndAlterPhoneActivity.class);
        assertEquals("当前绑定手机号:" + first.substring(0, 3) + "****" + first.substring(7), text(verify, R.id.verifyAlter_tvCurrentMobile));
        String second = newMobile();
        TestHost.waitForReplies();
        type(verify, R.id.verifyAlter_etNewMobile, second);
        // One request raises the image-code dialog; after it is answered, codes exist for both the
        // old and the new mobile.
        verify.findViewById(R.id.verifyAlter_tvGetCode).performClick();
        answerCaptcha(verify);
        type(verify, R.id.verifyAlter_etOldCode, code(first));
        type(verify, R.id.verifyAlter_etNewCode, code(second));
        // The first bind left the same success toast as the latest one; resetting lets the wait
        // below see only the change's own toast.
        ShadowToast.reset();
        verify.findViewById(R.id.verifyAlter_tvFinish).performClick();
        waitToast("绑定成功！");

        // A freshly built screen shows the new number, so the change reached the server and not
        // only the old screen.
        AccountSafetyActivity again = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        assertEquals(second.substring(0, 3) + "****" + second.substring(7), text(again, R.id.accountSafe_tvMobile));
    }

    @Test
    public void accountSafetyShowsTheCardAndLeadsToItsScreens() throws Exception {
        TestHost.login("demo", "demo123");
        AccountSafetyActivity safe = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        // demo has a bank card, shown masked with six stars.
        TestHost.waitFor(() -> text(safe, R.id.accountSafe_tvBankCard).contains("******"));
        safe.findViewById(R.id.accountSafe_llBank).performClick();
        TestHost.next(safe, MyBankCardActivity.class);

        // A freshly registered user has no card, so the row shows the unbound label.
        register("Abc12345");
        AccountSafetyActivity none = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        TestHost.waitFor(() -> "未绑定".equals(text(none, R.id.accountSafe_tvBankCard)));
        none.findViewById(R.id.accountSafe_llBank).performClick();
        // The bank-card screens are the money area's (job 17): only the start is checked here.
        assertEquals(BindBankCardActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }

    /** The "my" tab of the main screen. */
    static MainActivity myTab() {
        // The tab extra set to TAB_ME opens MainActivity on the "my" tab.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", MainActivity.TAB_ME)).setup().get();
    }

    /**
     * Waits until the adapter has made at least one child, then clicks position 0 with item id 0.
     */
    static void tapFirst(android.widget.AdapterView<?> grid) {
        TestHost.waitFor(() -> grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }

    @Test
    public void personalInfoIsSavedAndShownOnTheNextOpen() throws Exception {
        register("Abc12345");
        // Nothing in this code loads the tag and block choices; the pickers read them from the local store.
        PersonTags tag = new PersonTags();
        tag.setName("价值投资");
        // Mutable one-item lists are stored, so each picker offers a single choice, and tapFirst
        // takes it.
        UserInfo.getInstance().setLocalTags(new java.util.ArrayList<>(java.util.Arrays.asList(tag)));
        PersonLables block = new PersonLables();
        block.setName("白酒");
        UserInfo.getInstance().setLocalLable(new java.util.ArrayList<>(java.util.Arrays.asList(block)));

        MainActivity main = myTab();
        main.findViewById(R.id.llInfo).performClick();
        PerInfoActivity info = TestHost.next(main, PerInfoActivity.class);
        // N plus a fresh name keeps the nickname unique and different from the login name.
        String nick = "N" + newName();
        type(info, R.id.info_tvName, nick);
        type(info, R.id.info_etIntroduce, "长期持有好公司");
        type(info, R.id.info_etSign, "慢慢变富");
        info.findViewById(R.id.info_llLabel).performClick();
        UserLabelActivity labels = TestHost.next(info, UserLabelActivity.class);
        tapFirst(labels.findViewById(R.id.personal_label_grid));
        // Handing the picker's result back lets PerInfoActivity show the chosen tag.
        returnResult(info, labels);
        info.findViewById(R.id.info_llStockBlock).performClick();
        BeGoodAtLabelActivity blocks = TestHost.next(info, BeGoodAtLabelActivity.class);
        tapFirst(blocks.findViewById(R.id.grid));
        returnResult(info, blocks);
        // What the pickers returned shows in the two grids before the user saves.
        TestHost.waitFor(() -> ((ViewGroup) info.findViewById(R.id.info_gvLabel)).getChildCount() > 0
                && ((ViewGroup) info.findViewById(R.id.info_gvStock)).getChildCount() > 0);
        // The menu item saves. The screen finishes on success, and handing its result to the tab
        // lets the tab show the new name.
        info.findViewById(R.id.tv_menu1).performClick();
        waitToast("修改成功!");
        assertTrue(info.isFinishing());
        returnResult(main, info);
        TestHost.waitFor(() -> nick.equals(text(main, R.id.personal_name)));

        main.findViewById(R.id.llInfo).performClick();
        PerInfoActivity again = TestHost.next(main, PerInfoActivity.class);
        // A second open reads back all five fields, so the save reached the stored profile.
        assertEquals(nick, text(again, R.id.info_tvName));
        assertEquals("长期持有好公司", text(again, R.id.info_etIntroduce));
        assertEquals("慢慢变富", text(again, R.id.info_etSign));
        assertEquals("价值投资", again.<android.widget.GridView>findViewById(R.id.info_gvLabel).getAdapter().getItem(0));
        assertEquals("白酒", again.<android.widget.GridView>findViewById(R.id.info_gvStock).getAdapter().getItem(0));
    }

    @Test
    public void headImageIsUploadedAndSaved() throws Exception {
        register("Abc12345");
        PerInfoActivity info = Robolectric.buildActivity(PerInfoActivity.class).setup().get();
        info.findViewById(R.id.info_ivAvatar).performClick();
        // The avatar click shows a chooser dialog, and the gallery option is found by its text.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中获取").performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the gallery pick with a content URI; the screen then starts its crop request,
        // which the next line takes.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // The crop screen writes the picture where it was asked to.
        Bitmap picture = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The crop output path comes from UserInfo's temporary avatar URL. A 160x160 red JPEG at
        // quality 90 is written there before the crop result is delivered.
        try (FileOutputStream out = new FileOutputStream(Uri.parse(UserInfo.getInstance().getUserTempAvatarUrl()).getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries no data, so the upload can only come from the file written
        // above.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        waitToast("头像上传成功");
        assertTrue(UserInfo.getInstance().getUserAvatarUrl().contains("/head"));
    }

    @Test
    public void myTabShowsTheUserAndOpensItsScreens() throws Exception {
        String name = register("Abc12345");
        MainActivity main = myTab();
        TestHost.waitFor(() -> name.equals(text(main, R.id.personal_name)));
        assertEquals("退出登录", text(main, R.id.personal_btnLogin));

        main.findViewById(R.id.personal_aboutUs).performClick();
        AboutUsActivity about = TestHost.next(main, AboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.title_name));
        // The QQ chat row opens a web view, and only the start of the loaded URL is checked.
        main.findViewById(R.id.personal_online_qq).performClick();
        QqChatActivity qq = TestHost.next(main, QqChatActivity.class);
        assertTrue(shadowOf((WebView) qq.findViewById(R.id.webview)).getLastLoadedUrl().startsWith("http://q.url.cn/"));
        main.findViewById(R.id.personal_advice).performClick();
        FeedBackActivity feedBack = TestHost.next(main, FeedBackActivity.class);
        type(feedBack, R.id.etContent, "希望增加夜间模式");
        // The eight characters typed leave 248 by the screen's count.
        assertEquals("还可以输入248个字", text(feedBack, R.id.tvTip));
        feedBack.findViewById(R.id.submit).performClick();
        // Advances the main looper's clock by 1.5 s, so work posted with a delay up to that long
        // runs before the toast is awaited.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        waitToast("提交成功！");

        // The welcome message is unread: the news screen counts it.
        main.findViewById(R.id.personal_ivNews).performClick();
        SystemNewsActivity news = TestHost.next(main, SystemNewsActivity.class);
        // Registration leaves one unread welcome message, so the system count shows 1.
        TestHost.waitFor(() -> "1".equals(text(news, R.id.systemNews_tvSys)));

        // While logged in, this button is labelled for logging out; tapping it logs out and sets
        // the name back to the not-logged-in label.
        main.findViewById(R.id.personal_btnLogin).performClick();
        assertEquals("未登录", text(main, R.id.personal_name));
        assertFalse(UserInfo.getInstance().isUserLogined());
    }

    @Test
    public void readingAMessageMarksItReadAndDeletingRemovesIt() throws Exception {
        register("Abc12345");
        SystemNewsActivity news = Robolectric.buildActivity(SystemNewsActivity.class).setup().get();
        TestHost.waitFor(() -> "1".equals(text(news, R.id.systemNews_tvSys)));
        news.findViewById(R.id.systemNews_llSys).performClick();
        NewsContentActivity content = TestHost.next(news, NewsContentActivity.class);
        ListView list = ((PullToRefreshListView) content.findViewById(R.id.newsContent_expandLv)).getRefreshableView();
        // Child 0 is the pull-to-refresh list's header, so more than one child means at least one
        // message row is shown.
        TestHost.waitFor(() -> list.getChildCount() > 1);
        assertTrue(TestHost.texts(list).contains("欢迎注册"));

        // Position 1 is the first message after the header.
        list.performItemClick(list.getChildAt(1), 1, 0);
        NewsDetailsActivity details = TestHost.next(content, NewsDetailsActivity.class);
        assertEquals("欢迎注册", text(details, R.id.news_detail_title));
        assertTrue(text(details, R.id.news_detail).startsWith("欢迎您，"));
        // The list is loaded again once the read is stored, and shows the message read.
        TestHost.waitFor(() -> list.getAdapter().getCount() > 1 && "T".equals(((News) list.getAdapter().getItem(1)).getIsRead()));
        // Handing the list screen's result back lets the news screen count again; with nothing
        // unread, the count view is hidden.
        returnResult(news, content);
        TestHost.waitFor(() -> news.findViewById(R.id.systemNews_tvSys).getVisibility() == View.GONE);

        // Opened again, the list holds only its own first load while it is edited.
        news.findViewById(R.id.systemNews_llSys).performClick();
        NewsContentActivity again = TestHost.next(news, NewsContentActivity.class);
        ListView rows = ((PullToRefreshListView) again.findViewById(R.id.newsContent_expandLv)).getRefreshableView();
        TestHost.waitFor(() -> rows.getChildCount() > 1);
        again.findViewById(R.id.tv_menu1).performClick();
        // Select-all then delete takes in the welcome message, the only row besides the header.
        again.findViewById(R.id.choose_all).performClick();
        again.findViewById(R.id.choose_delete).performClick();
        // The list is loaded again from the stand-in: only the header row is left.
        TestHost.waitFor(() -> rows.getAdapter().getCount() == 1 && !TestHost.texts(rows).contains("欢迎注册"));
    }

    @Test
    public void webAndPdfPagesLoadWhatTheyAreGiven() throws Exception {
        // Touches the server before the first screen is built.
        TestHost.server();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The terms tip opens WebActivity on the service-terms page.
        reg.findViewById(R.id.register_tvTip).performClick();
        WebActivity web = TestHost.next(reg, WebActivity.class);
        assertEquals("网络服务条款", text(web, R.id.title_name));
        WebView view = web.findViewById(R.id.webview);
        assertEquals("https://www.app.example/wx/resources/wx/static/rule/custom_rule.html", shadowOf(view).getLastLoadedUrl());
        // The page's window.jump.back() closes the screen.
        ((com.aldenex.util.AndroidtoJs) shadowOf(view).getJavascriptInterface("jump")).back();
        TestHost.waitFor(web::isFinishing);

        // The PDF need not exist, because only the title and the URL handed to the viewer page are
        // checked.
        File pdf = new File(reg.getCacheDir(), "report.pdf");
        PdfViewActivity viewer = Robolectric.buildActivity(PdfViewActivity.class, new Intent(reg, PdfViewActivity.class)
                .putExtra("filePath", pdf.getPath()).putExtra("fileName", "report.pdf")).setup().get();
        TestHost.waitFor(() -> shadowOf((WebView) viewer.findViewById(R.id.pdf_webview)).getLastLoadedUrl() != null);
        assertEquals("report.pdf", text(viewer, R.id.title_name));
        // Uri.encode keeps slashes literal and encodes other reserved characters. A path like
        // /data/cache/report.pdf passes through unchanged, while a space would become %20.
        assertEquals("file:///android_asset/index.html?pdf=" + Uri.encode(pdf.getPath(), "/"),
                shadowOf((WebView) viewer.findViewById(R.id.pdf_webview)).getLastLoadedUrl());
    }

    @Test
    public void versionExplanationOpensOneRowAtATime() {
        VersionExplanActivity a = Robolectric.buildActivity(VersionExplanActivity.class).setup().get();
        // Opening a row shows its text.
        a.findViewById(R.id.relat_layexplan_tag).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.relat_layexplan_tag_show_text).getVisibility());
        // Opening another row hides the first, so only one row's text shows at a time.
        a.findViewById(R.id.relat_exp_repay).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.relat_layexplan_tag_show_text).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.relat_exp_repay_show_text).getVisibility());
        // Tapping the open row again closes it.
        a.findViewById(R.id.relat_exp_repay).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.relat_exp_repay_show_text).getVisibility());
    }
}
