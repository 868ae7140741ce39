/*
 * Checks the rules the digital-currency screens keep, through DigitalMoneyActivity and the screens
 * its rows and buttons start. Market and property rows switch the activity to its trade tab on a
 * set pager page, while the trade tab with no logged-in user starts LoginActivity for a result
 * instead. The transfer and withdraw screens refuse bad input with toasts, before or after the
 * server answers. The row helper turns a list index into a visible child past the headers, and
 * toastAfter fills the transfer amount, taps send and reads the latest toast.
 */
package com.aldenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.aldenex.api.UserApi;
import com.aldenex.pojo.UserInfo;
import com.aldenex.vo.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the digital-currency jobs rest on: the tab hand-over, the screens' checks, the record tabs. */
@RunWith(RobolectricTestRunner.class)
public class DigitalRulesTest {
    /**
     * Finished screens are not destroyed, so they are released after each test and cannot react to
     * the next test's replies.
     */
    @After
    public void leaveScreens() {
        TestHost.leaveScreens();
    }

    @Test
    public void marketAndPropertyRowsHandTheCoinToTheTradeTabsPages() throws Exception {
        // demo has market rows and a DEMO coin in its property list, which the rows used below
        // need.
        TestHost.login("demo", "demo123");
        DigitalMoneyActivity a = Robolectric.buildActivity(DigitalMoneyActivity.class).setup().get();
        View market = row(a, R.id.digital_ptr, 0);
        // The row is tapped before its K-line button, as a user opens it first.
        market.performClick();
        market.findViewById(R.id.item_digital_to_kline).performClick();
        TestHost.waitFor(() -> a.digital_trade.isChecked());
        ViewPager pager = a.findViewById(R.id.digital_trade_viewPager);
        // Page 5 of the trade pager is where the K-line button lands.
        assertEquals(5, pager.getCurrentItem());

        // the trade fragment now exists: the property tab hands over through setTabIndex
        a.digital_property.performClick();
        TestHost.waitFor(() -> a.findViewById(R.id.property_ptr) != null);
        assertTrue(TestHost.texts(a.findViewById(R.id.property_ptr)).contains("DEMO"));
        row(a, R.id.property_ptr, 0).performClick();
        TestHost.waitFor(() -> true);
        row(a, R.id.property_ptr, 0).findViewById(R.id.property_to_sell).performClick();
        TestHost.waitFor(() -> a.digital_trade.isChecked());
        // The sell button lands on page 1, so the page depends on the button, not on the row.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void tradeTabWithoutLoginAsksForItAndStaysOnTheMarket() throws Exception {
        TestHost.server();
        // logged out as the app does it (warningUnknow)
        User.clearLocalUserInfo();
        UserInfo.getInstance().setUserLogined(false);
        DigitalMoneyActivity a = Robolectric.buildActivity(DigitalMoneyActivity.class).setup().get();
        a.digital_trade.performClick();
        TestHost.waitFor(() -> true);
        // Instead of switching tabs, the trade tab starts LoginActivity for a result with request
        // code 911.
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(911, next.requestCode);
        // The market tab stays checked and the trade pager was never created, so findViewById
        // returns null.
        assertTrue(a.digital_market.isChecked());
        assertEquals(null, a.findViewById(R.id.digital_trade_viewPager));
    }

    @Test
    public void transferChecksTheAmountAndShowsTheServersRefusal() throws Exception {
        TestHost.login("demo", "demo123");
        // Fetches the account's money info and waits, so UserInfo holds the current balance.
        new UserApi(RuntimeEnvironment.getApplication()).getUserMoneyInfo();
        TestHost.waitForReplies();
        float balance = Float.parseFloat(UserInfo.getInstance().getUserBalance());
        // the screen is told of more than the account holds
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferCoinyeeActivity.class).putExtra("balance", (balance + 1000) + "");
        // (balance + 1000) + "" is a float string, for example 6000.0 for a 5000.0 balance.
        TransferCoinyeeActivity t = Robolectric.buildActivity(TransferCoinyeeActivity.class, intent).setup().get();
        // Three local checks in order: an empty amount, more than the balance the screen was told
        // (balance + 2000), and less than 100.
        assertEquals("请输入转出金额", toastAfter(t, ""));
        assertEquals("可用资金不足", toastAfter(t, (balance + 2000) + ""));
        assertEquals("转出金额不能少于100", toastAfter(t, "99"));
        // Select-all copies the available amount into the amount field.
        t.choose_all.performClick();
        assertEquals(t.canUse_money.getText().toString(), t.money_num.getText().toString());
        t.coinyee_btn.performClick();
        // That amount passes the local checks but exceeds the real balance, so the server's
        // refusal toast is shown.
        TestHost.waitFor(() -> "转出金额不正确~".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(t.isFinishing());
        // The balance is unchanged within 0.01, so nothing was transferred.
        assertEquals(balance, Float.parseFloat(UserInfo.getInstance().getUserBalance()), 0.01);
    }

    @Test
    public void rechargeRecordsOpenAndWithdrawChecksItsInputsAndTakesAChosenAddress() throws Exception {
        TestHost.login("demo", "demo123");
        DigitalMoneyActivity a = Robolectric.buildActivity(DigitalMoneyActivity.class).setup().get();
        a.digital_property.performClick();
        TestHost.waitFor(() -> a.findViewById(R.id.property_withdraw) != null);
        a.findViewById(R.id.property_recharge).performClick();
        DigitalRechargeActivity recharge = TestHost.next(a, DigitalRechargeActivity.class);
        recharge.findViewById(R.id.title_menu).performClick();
        assertEquals("转入记录", TestHost.next(recharge, DigitalRechargeRecordActivity.class).title_name.getText().toString());

        a.findViewById(R.id.property_withdraw).performClick();
        WithDrawBtcActivity w = TestHost.next(a, WithDrawBtcActivity.class);
        w.findViewById(R.id.digital_withdraw).performClick();
        // With an empty address, the withdrawal is refused before any other check.
        assertEquals("钱包地址不能为空", ShadowToast.getTextOfLatestToast());

        w.findViewById(R.id.withdraw_address_icon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(w).getNextStartedActivityForResult();
        // The chooser is built from the very intent the withdraw screen started, so its result can
        // be handed back with that intent.
        ChooseDigtalAddressActivity c = Robolectric.buildActivity(ChooseDigtalAddressActivity.class, pick.intent).setup().get();
        View first = row(c, R.id.choose_address_list, 0);
        ListView list = c.choose_address_list.getRefreshableView();
        // getPositionForView gives the adapter position including the header, which
        // performItemClick needs.
        list.performItemClick(first, list.getPositionForView(first), 0);
        assertTrue(c.isFinishing());
        shadowOf(w).receiveResult(pick.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // The chosen row's address fills the field.
        assertEquals("实打实大所大所大所", w.withdraw_address.getText().toString());

        w.withdraw_num.setText("0");
        w.findViewById(R.id.digital_withdraw).performClick();
        // 0 is refused as not above zero.
        assertEquals("转出数量必须大于0", ShadowToast.getTextOfLatestToast());
        w.withdraw_num.setText("0.5");
        w.findViewById(R.id.digital_withdraw).performClick();
        // 0.5 passes that check and stops at the missing withdraw password.
        assertEquals("请输入提现密码", ShadowToast.getTextOfLatestToast());
        w.findViewById(R.id.title_menu).performClick();
        assertEquals("转出记录", TestHost.next(w, WithdrawBtcRecordActivity.class).title_name.getText().toString());
    }

    @Test
    public void withdrawAmountThatIsNoNumberIsRefused() throws Exception {
        TestHost.server();
        WithDrawBtcActivity w = Robolectric.buildActivity(WithDrawBtcActivity.class).setup().get();
        w.withdraw_address.setText("1BoatSLRHtKNngkdXEeobR76b53LETtpyT");
        w.withdraw_num.setText("abc");
        w.findViewById(R.id.digital_withdraw).performClick();
        // A non-numeric amount gets the same message as zero.
        assertEquals("转出数量必须大于0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walletDeleteCancelledKeepsTheRowAndAFrameWithoutCodeKeepsTheScannerOpen() throws Exception {
        TestHost.server();
        MyWalletActivity w = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        row(w, R.id.my_wallet_list, 0).findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_cancel).performClick();
        // Cancelling the delete dialog leaves the adapter at 5 rows plus the header.
        assertEquals(5, w.my_wallet_list.getRefreshableView().getAdapter().getCount() - 1);

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A blank white frame holds no QR code, so the scanner shows a toast and stays open.
        scan.decodeFrame(blank);
        assertFalse(scan.isFinishing());
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sets the amount, taps send and returns the latest toast. If the tap raised no toast, an
     * earlier one comes back, so each expected message in a row must differ from the one before
     * it.
     */
    private static String toastAfter(TransferCoinyeeActivity t, String amount) {
        t.money_num.setText(amount);
        t.coinyee_btn.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Maps a data index to a visible child. getChildAt counts only visible children, so the header
     * views are added and the first visible position is subtracted: with one header and the list
     * at the top, index 0 is child 1.
     */
    private static View row(Activity a, int listId, int index) {
        ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }
}
