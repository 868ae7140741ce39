/*
 * Robolectric tests of the checks EquityMainActivity applies before an order is sent, the rules
 * for its price fields, the eight-price table, and the services behind the price widget. The
 * screen tests open it through open(), which logs in and waits until the balance, the sellable
 * count and the first sell price have loaded. They then type with EquityTest's static helpers and
 * read toasts. refused() checks that a rejected order shows its message and opens no confirm
 * dialog. close() tears down whatever a test stored in controller or service, using the same
 * Widgets shadow as EquityTest.
 */
package com.aldenex.activity;

import static com.aldenex.activity.EquityTest.press;
import static com.aldenex.activity.EquityTest.text;
import static com.aldenex.activity.EquityTest.toast;
import static com.aldenex.activity.EquityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.aldenex.appWidget.EquityPriceProvider;
import com.aldenex.appWidget.EquityPriceService;
import com.aldenex.appWidget.WindowChangeDetectingService;
import com.aldenex.view.NoScrollViewPage;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EquityTest.Widgets.class)
public class EquityRulesTest {
    /**
     * Set only by open(); it stays null in the service-only tests, hence the null checks in
     * close().
     */
    private ActivityController<EquityMainActivity> controller;
    /**
     * Set only by the screen-off test, which builds the price service itself.
     */
    private ServiceController<EquityPriceService> service;

    @After
    public void close() {
        // Pause, stop and destroy run in lifecycle order so the activity shuts down as it would on
        // the device.
        if (controller != null) controller.pause().stop().destroy();
        if (service != null) service.destroy();
        TestHost.leaveScreens();
    }

    private EquityMainActivity open() throws Exception {
        TestHost.login("demo", "demo123");
        controller = Robolectric.buildActivity(EquityMainActivity.class).setup();
        EquityMainActivity a = controller.get();
        // "--" is the placeholder before prices load, so waiting past it means the eight-price
        // table has real data for the tag clicks.
        TestHost.waitFor(() -> text(a, R.id.equityBuy_tvBalance).length() > 0 && text(a, R.id.equitySell_tvNumber).length() > 0
                && !text(a, R.id.eightPrice_sell_price_1).equals("--"));
        return a;
    }

    /** Clicks Ensure and expects the message with no confirm dialog, so no order is sent. */
    private static void refused(EquityMainActivity a, int ensure, String message) {
        // assertSame compares dialog identity: a confirm dialog opened by the click would become
        // the latest and fail this.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(ensure).performClick();
        assertEquals(message, toast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void orderChecksShowTheirMessageWithoutARequest() throws Exception {
        EquityMainActivity a = open();
        // An empty price and a zero price are refused with different messages, so each case is
        // checked on its own.
        type(a, R.id.equityBuy_etPrice, "");
        refused(a, R.id.equityBuy_btnEnsure, "价格不能为空");
        type(a, R.id.equityBuy_etPrice, "0.00");
        refused(a, R.id.equityBuy_btnEnsure, "价格必须高于0.01");
        // Lots of 100 within what the balance buys at the price.
        type(a, R.id.equityBuy_etPrice, "1.20");
        type(a, R.id.equityBuy_etSum, "150");
        refused(a, R.id.equityBuy_btnEnsure, "交易数量必须是100的整数倍，且小于可购股数");
        // equityBuy_tvNumber shows the most shares the balance buys. One lot over that must be
        // refused by the limit half of the rule even when the lot-of-100 half holds.
        int most = Integer.parseInt(text(a, R.id.equityBuy_tvNumber));
        type(a, R.id.equityBuy_etSum, String.valueOf(most + 100));
        refused(a, R.id.equityBuy_btnEnsure, "交易数量必须是100的整数倍，且小于可购股数");
        // The sell is held to the free position.
        int free = Integer.parseInt(text(a, R.id.equitySell_tvNumber));
        ((NoScrollViewPage) a.findViewById(R.id.equityMain_viewPager)).setCurrentItem(1);
        type(a, R.id.equitySell_etPrice, "1.30");
        // One lot over the free position is refused with the over-limit message.
        type(a, R.id.equitySell_etSum, String.valueOf(free + 100));
        refused(a, R.id.equitySell_btnEnsure, "交易数量不能大于可卖数量");
        // Zero has its own message, separate from the over-free case.
        type(a, R.id.equitySell_etSum, "0");
        refused(a, R.id.equitySell_btnEnsure, "请输入交易数量，须为100整数倍！");
    }

    @Test
    public void pricesTakeALonePointAndTheAmountFollowsTheCappedPrice() throws Exception {
        EquityMainActivity a = open();
        // A lone point is completed to "0." as it is typed.
        type(a, R.id.equityBuy_etPrice, ".");
        assertEquals("0.", text(a, R.id.equityBuy_etPrice));
        // A price of 1000 or more becomes 999.99, and the amount is worked out from that.
        type(a, R.id.equityBuy_etSum, "100");
        type(a, R.id.equityBuy_etPrice, "1000");
        assertEquals("999.99", text(a, R.id.equityBuy_etPrice));
        assertEquals("99999.00", text(a, R.id.equityBuy_tvMoney));
        // The sell page follows the same rules.
        ((NoScrollViewPage) a.findViewById(R.id.equityMain_viewPager)).setCurrentItem(1);
        type(a, R.id.equitySell_etSum, "100");
        type(a, R.id.equitySell_etPrice, "1000");
        assertEquals("999.99", text(a, R.id.equitySell_etPrice));
        assertEquals("99999.00", text(a, R.id.equitySell_tvMoney));
        type(a, R.id.equitySell_etPrice, ".");
        assertEquals("0.", text(a, R.id.equitySell_etPrice));
    }

    @Test
    public void eightPriceRowsFillThePriceOfTheShownPage() throws Exception {
        EquityMainActivity a = open();
        View table = a.findViewById(R.id.table_price);
        // Sell rows carry tags 0..7, buy rows -8..-1 (buy level 1 is 8 + -8).
        table.findViewWithTag("0").performClick();
        assertEquals(text(a, R.id.eightPrice_sell_price_1), text(a, R.id.equityBuy_etPrice));
        // Tag "-8" is buy level 1.
        table.findViewWithTag("-8").performClick();
        assertEquals(text(a, R.id.eightPrice_buy_price_1), text(a, R.id.equityBuy_etPrice));
        // On the sell page the same rows fill the sell price, from the sell page's own table.
        ((NoScrollViewPage) a.findViewById(R.id.equityMain_viewPager)).setCurrentItem(1);
        // The sell page carries its own table with the same ids, so the search is scoped to
        // sellPage. Tag "-7" maps to index 8 + -7 = 1, which is buy level 2.
        View sellPage = a.findViewById(R.id.equitySell_viewPager);
        sellPage.findViewWithTag("-7").performClick();
        assertEquals(((TextView) sellPage.findViewById(R.id.eightPrice_buy_price_2)).getText().toString(),
                text(a, R.id.equitySell_etPrice));
    }

    @Test
    public void windowChangeStartsThePriceServiceOnlyWhenItIsNotRunning() {
        Application app = RuntimeEnvironment.getApplication();
        WindowChangeDetectingService s = Robolectric.setupService(WindowChangeDetectingService.class);
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        s.onAccessibilityEvent(e);
        assertEquals(EquityPriceService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, EquityPriceService.class);
        // setServices replaces the list that getRunningServices returns, which makes the service
        // look running.
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        s.onAccessibilityEvent(e);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void screenOffStopsTheWidgetUntilItsRefreshIsTapped() throws Exception {
        TestHost.server();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creates a widget bound to the provider and layout; its id is used to read the widget's
        // rendered views.
        int id = widgets.createWidget(EquityPriceProvider.class, R.layout.appwidget_layout);
        // The running service hears the screen go off through the provider it registered.
        service = Robolectric.buildService(EquityPriceService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // isStop is a static flag on the service, read directly. The visible refresh icon is the
        // widget's side of the stop.
        TestHost.waitFor(() -> EquityPriceService.isStop
                && widgets.getViewFor(id).findViewById(R.id.refresh).getVisibility() == View.VISIBLE);
        // Tapping the widget clears isStop and queues a new start of the service.
        widgets.getViewFor(id).findViewById(R.id.rrb_show).performClick();
        TestHost.waitFor(() -> !EquityPriceService.isStop);
        Intent start = shadowOf(app).getNextStartedService();
        // The null check comes first, so a missing start fails the assertion instead of throwing.
        assertTrue(start != null && EquityPriceService.class.getName().equals(start.getComponent().getClassName()));
    }
}
