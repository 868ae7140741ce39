/*
 * Robolectric tests that drive the digital-money screens the way a user would. Each test logs in
 * through TestHost, builds the activity, and clicks or types into its views. It then polls with
 * TestHost.waitFor until the server's replies show up as text, and only then asserts. The private
 * helpers at the end do four things: synthesize a left swipe, render a QR bitmap with ZXing, find
 * the trade fragment, and turn a list index into the on-screen row view. The @After hook runs
 * after every test so screens opened by one test do not reach into the next.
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldenex.api.UserApi;
import com.aldenex.fragment.DigitalTradeFragment;
import com.aldenex.pojo.UserInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DigitalTest {
    @After
    public void leaveScreens() {
        TestHost.leaveScreens();
    }

    @Test
    public void marketBuyOpensTheTradeTabOnBuy() throws Exception {
        TestHost.login("demo", "demo123");
        DigitalMoneyActivity a = Robolectric.buildActivity(DigitalMoneyActivity.class).setup().get();
        // Index 0 is the first adapter row; row() skips any header views of the pull-to-refresh
        // list.
        View row = row(a, R.id.digital_ptr, 0);
        row.performClick();
        row.findViewById(R.id.item_digital_to_buy).performClick();
        // The tab switch is polled for rather than asserted at once, because the checked state may
        // only land after queued work runs.
        TestHost.waitFor(() -> a.digital_trade.isChecked());
        // Page 0 of the trade pager is the buy page, so this proves the buy control chose buy
        // rather than sell.
        ViewPager pager = a.findViewById(R.id.digital_trade_viewPager);
        assertEquals(0, pager.getCurrentItem());
        // The title and price are read from the fragment's own view, found by scanning the support
        // fragment manager, because the trade page lives inside the pager.
        assertEquals("比特币", ((TextView) trade(a).getView().findViewById(R.id.title_name)).getText().toString());
        assertTrue(TestHost.texts(trade(a).getView()).contains("11000.98"));
    }

    @Test
    public void walletRowIsDeletedAfterThePasswordAndAScannedAddressIsFilledIn() throws Exception {
        TestHost.login("demo", "demo123");
        DigitalMoneyActivity a = Robolectric.buildActivity(DigitalMoneyActivity.class).setup().get();
        a.digital_property.performClick();
        // The property tab's views exist only once the tab has been shown, so findViewById returns
        // null until then.
        TestHost.waitFor(() -> a.findViewById(R.id.property_wallet) != null);
        a.findViewById(R.id.property_wallet).performClick();
        MyWalletActivity w = TestHost.next(a, MyWalletActivity.class);
        // Row 1 is the second wallet; the later text check proves that only this row was removed.
        View item = row(w, R.id.my_wallet_list, 1);
        swipeLeft(item);
        assertTrue(item.getScrollX() > 0);
        // The swipe must open the row by exactly the delete button's width, so a swipe that stops
        // part way fails here.
        assertEquals(item.findViewById(R.id.btnDelete).getWidth(), item.getScrollX());
        item.findViewById(R.id.btnDelete).performClick();
        // The password prompt is not a field of the activity, so it is reached through the latest
        // dialog's decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.common_edit)).setText("123456");
        dialog.findViewById(R.id.common_ensure).performClick();
        TestHost.waitFor(() -> true);
        String texts = TestHost.texts(w.findViewById(R.id.my_wallet_list));
        assertTrue(texts.contains("钱包0") && !texts.contains("钱包1") && texts.contains("钱包4"));
        // After the delete the row view is scrolled closed again, so a reused view does not show
        // as swiped.
        assertEquals(0, item.getScrollX());

        w.findViewById(R.id.my_wallet_add).performClick();
        DigitalAddAddressActivity add = TestHost.next(w, DigitalAddAddressActivity.class);
        add.findViewById(R.id.wallet_add_address).performClick();
        // Robolectric does not run an activity started for a result, so the test builds
        // ScanActivity from the same intent and hands its result back by hand.
        Intent scanIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        // The QR bitmap goes straight to decodeFrame, with no camera involved; a decoded frame
        // finishes the scanner.
        scan.decodeFrame(qr("1BoatSLRHtKNngkdXEeobR76b53LETtpyT"));
        assertTrue(scan.isFinishing());
        // receiveResult matches scanIntent to the pending request and calls add's onActivityResult
        // with the scanner's code and data.
        shadowOf(add).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("1BoatSLRHtKNngkdXEeobR76b53LETtpyT", add.wallet_input_address.getText().toString());
    }

    @Test
    public void transferOutMovesMoneyAndShowsInTheRecords() throws Exception {
        TestHost.login("demo", "demo123");
        // the balance as the account tab loads it
        new UserApi(RuntimeEnvironment.getApplication()).getUserMoneyInfo();
        // The reply must land in UserInfo before the balance is read, or the parse below would see
        // the old value.
        TestHost.waitForReplies();
        float before = Float.parseFloat(UserInfo.getInstance().getUserBalance());
        // The balance goes in as a string extra; for example, 1000.0f becomes "1000.0".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferCoinyeeActivity.class).putExtra("balance", before + "");
        TransferCoinyeeActivity t = Robolectric.buildActivity(TransferCoinyeeActivity.class, intent).setup().get();
        t.money_num.setText("150");
        t.coinyee_btn.performClick();
        // The screen finishing is the sign that the transfer reply has arrived.
        TestHost.waitFor(t::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        // A tolerance of 0.01 absorbs float rounding; a balance of 1000 must become 850.
        assertEquals(before - 150, Float.parseFloat(UserInfo.getInstance().getUserBalance()), 0.01);

        CoinTranferRecordActivity r = Robolectric.buildActivity(CoinTranferRecordActivity.class).setup().get();
        // The record shows the amount as a float's text, hence "-150.0" rather than "-150".
        TestHost.waitFor(() -> TestHost.texts(r.rewardList_lvRefresh).contains("-150.0"));
        r.reward_in_text.performClick();
        // Switching to the incoming tab opens a loading dialog; once it closes the reload is done,
        // and the empty incoming list shows the blank view.
        TestHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, r.comm_llBlank.getVisibility());
        assertFalse(TestHost.texts(r.rewardList_lvRefresh).contains("-150.0"));
        r.reward_out_text.performClick();
        TestHost.waitFor(() -> TestHost.texts(r.rewardList_lvRefresh).contains("-150.0"));
    }

    /**
     * Every event shares the down time t. DOWN is 10 px inside the right edge, MOVEs step 30 px
     * left from width-40 while x stays above 0, and UP lands at x=10. For width 300: down 290,
     * moves 260, 230, …, 20, up 10. Idling the main looper for 500 ms lets the row's scroll settle
     * before the caller reads getScrollX.
     */
    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() - 10, y, 0));
        for (int x = v.getWidth() - 40; x > 0; x -= 30)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Encodes the text as a 200×200 QR matrix and paints each module black or white into an ARGB
     * bitmap. m.get takes the column first, matching setPixel's x, y.
     */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    /**
     * Throws AssertionError when no trade fragment is attached, so the failure reads as a test
     * failure rather than a null dereference.
     */
    private static DigitalTradeFragment trade(DigitalMoneyActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof DigitalTradeFragment) return (DigitalTradeFragment) f;
        throw new AssertionError("no trade fragment");
    }

    /**
     * getChildAt counts only visible children, so the adapter index is shifted past the headers
     * and back by the first visible position. With 1 header, index 1 and first visible 0, this
     * gives child 2. A row that is scrolled off screen gives null.
     */
    private static View row(Activity a, int listId, int index) {
        ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }
}
