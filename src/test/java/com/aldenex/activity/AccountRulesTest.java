/*
 * Robolectric tests that drive real screens and MyBaseActivity's account helpers, judging the
 * outcome by the latest toast or the latest showing dialog. Each test first logs in or sets up
 * through TestHost, then acts and asserts. leaveScreens runs after every test, and
 * TestHost.waitFor is used where a result arrives later.
 */
package com.aldenex.activity;

import static com.aldenex.activity.AccountTest.text;
import static com.aldenex.activity.AccountTest.type;
import static com.aldenex.activity.AccountTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.UserInfo;
import com.aldenex.vo.Result;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: the log-in age, the reply statuses, and the screens' own input checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3600000.
     */
    private static final long HOUR = 3600000L;

    @After
    public void leaveScreens() {
        TestHost.leaveScreens();
    }

    /**
     * Returns the latest dialog's text, or "" when none was shown or it has been dismissed, so
     * asserting "" proves no dialog is up.
     */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : TestHost.texts(d.getWindow().getDecorView());
    }

    @Test
    public void checkLoginKeepsExtendsOrDropsTheLoginByItsAge() throws Exception {
        TestHost.login("demo", "demo123");
        MyBaseActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        UserInfo info = UserInfo.getInstance();

        // An hour-old login passes untouched: checkLogin returns true and the stored time stays as
        // it was.
        long fresh = System.currentTimeMillis() - HOUR;
        info.setUserLoginedTime(fresh);
        assertTrue(a.checkLogin());
        assertEquals(fresh, info.getUserLoginedTime());

        // Over about 22 hours old, the stand-in lengthens the token and the app takes its new time.
        long old = System.currentTimeMillis() - 23 * HOUR;
        info.setUserLoginedTime(old);
        assertTrue(a.checkLogin());
        // With old = now − 23h, old + 22h is one hour ago, so the wait ends only once a refreshed
        // time later than that has been stored.
        TestHost.waitFor(() -> info.getUserLoginedTime() > old + 22 * HOUR);

        // At 25 hours the login is dropped: checkLogin returns false and the token is cleared to
        // "".
        info.setUserLoginedTime(System.currentTimeMillis() - 25 * HOUR);
        assertFalse(a.checkLogin());
        assertEquals("", info.getUserToken());
    }

    @Test
    public void warningUnknowActsOnTheReplyStatus() throws Exception {
        TestHost.login("demo", "demo123");
        MyBaseActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        Result r = new Result();

        // Status -10000 shows the fixed network-error toast, not the reply's message.
        r.setStatus(-10000);
        r.setMsg("timeout");
        a.warningUnknow(r, true, true);
        assertEquals("网络异常，内容加载失败！", ShadowToast.getTextOfLatestToast());

        // Status 0 shows the reply's own message in a dialog, which is then dismissed so the next
        // check starts clean.
        r.setStatus(0);
        r.setMsg("余额不足~");
        a.warningUnknow(r, false, true);
        assertTrue(dialogText().contains("余额不足~"));
        a.dismissDialog();

        // A blank message shows no dialog at all.
        r.setMsg(" ");
        a.warningUnknow(r, false, true);
        assertEquals("", dialogText());

        // This exact message is replaced by the screen's own wording about leaving and re-entering
        // the page.
        r.setMsg("网络延迟,请重新发起请求~");
        a.warningUnknow(r, true, true);
        assertTrue(dialogText().contains("网络延迟，需要您退出该页面重新进入"));
        a.dismissDialog();

        // Status -16 both logs the user out and shows the logged-out dialog.
        r.setStatus(-16);
        r.setMsg("账号已在别处登录");
        a.warningUnknow(r, true, true);
        assertFalse(UserInfo.getInstance().isUserLogined());
        assertTrue(dialogText().contains("当前账号已退出，请重新登录"));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLogsTheUserOut() throws Exception {
        TestHost.login("demo", "demo123");
        // With a token the server rejects, merely opening AccountSafetyActivity leads to the
        // logged-out dialog and a failing checkLogin.
        UserInfo.getInstance().setUserToken("expired");
        AccountSafetyActivity safe = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        TestHost.waitFor(() -> dialogText().contains("当前账号已退出，请重新登录"));
        assertFalse(safe.checkLogin());
    }

    @Test
    public void registerAndLoginCheckTheirFieldsBeforeSending() throws Exception {
        TestHost.server();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row holds a user name, a password, the repeated password and the toast expected
        // after pressing confirm. The same screen is reused, so every row types all three fields
        // again.
        String[][] cases = {
                {"me13912345678", "Abc12345", "Abc12345", "用户名中不能包含手机号"},
                {"a", "Abc12345", "Abc12345", "请输入用户名，2~16位！"},
                {"newuser", "abc12345", "abc12345", "密码必须为6-20位大、小写字母和数字组合！"},
                {"newuser", "Abc12345", "Abc12346", "两次密码输入不一致！"},
        };
        for (String[] c : cases) {
            type(reg, R.id.register_userName, c[0]);
            type(reg, R.id.register_passWord, c[1]);
            type(reg, R.id.register_passWordAgain, c[2]);
            reg.findViewById(R.id.register_btnEnsure).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // After the loop the field holds the last row's "newuser"; typing text containing '<'
        // leaves it unchanged.
        type(reg, R.id.register_userName, "ab<c");
        assertEquals("newuser", text(reg, R.id.register_userName));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_userName, "");
        type(login, R.id.login_passWord, "demo123");
        login.findViewById(R.id.login_btnLogin).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_userName, "demo");
        // A five-character password draws the length toast.
        type(login, R.id.login_passWord, "12345");
        login.findViewById(R.id.login_btnLogin).performClick();
        assertEquals("密码长度错误！", ShadowToast.getTextOfLatestToast());
        TestHost.waitFor(() -> true);
        // Neither rejected click left a logged-in user.
        assertFalse(UserInfo.getInstance().isUserLogined());
    }

    @Test
    public void passwordScreensCheckTheirFieldsBeforeSending() throws Exception {
        TestHost.login("demo", "demo123");
        SettingPasswordActivity withdraw = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        // Letters are rejected here; the next attempt, "123456", gets past this check to the code
        // check.
        type(withdraw, R.id.settingPsd_etPassword, "abc123");
        type(withdraw, R.id.settingPsd_etPasswordAgain, "abc123");
        withdraw.findViewById(R.id.settingPsd_btnEnsure).performClick();
        assertEquals("密码必须为6纯数字！", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.settingPsd_etPassword, "123456");
        type(withdraw, R.id.settingPsd_etPasswordAgain, "123456");
        type(withdraw, R.id.settingPsd_etCode, "111111");
        withdraw.findViewById(R.id.settingPsd_btnEnsure).performClick();
        // A code typed without first asking for one is caught on the screen.
        assertEquals("请先获取验证码！", ShadowToast.getTextOfLatestToast());

        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // Pressing confirm on a fresh, empty screen draws the missing-name toast.
        forget.findViewById(R.id.forget_btn_ensure).performClick();
        assertEquals("请输入用户名或手机号！", ShadowToast.getTextOfLatestToast());

        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        type(bind, R.id.bindMoblie_etMobile, "1234");
        bind.findViewById(R.id.bindMoblie_btnSend).performClick();
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.bindMoblie_etMobile, "13811112222");
        type(bind, R.id.bindMoblie_etCode, "123456");
        bind.findViewById(R.id.bindMoblie_btnEnsure).performClick();
        assertEquals("请先获取验证码！", ShadowToast.getTextOfLatestToast());
        // The only send was for "1234", so no code exists for the valid number.
        assertNull(TestHost.server().lastCode("13811112222"));
    }
}
