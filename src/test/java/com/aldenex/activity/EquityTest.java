/*
 * End-to-end tests of the equity trading screen, the notice download, the reward list and the
 * price widget. Alongside them sit static helpers reused by EquityRulesTest: text and type read
 * and set a TextView by id, press and find click a labelled view in the latest dialog, toast reads
 * the latest toast, and rows counts a list's adapter items. Server replies arrive asynchronously,
 * so tests wait on visible text through TestHost.waitFor. close() destroys the activity and
 * service after each test so their polling stops.
 */
package com.aldenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.aldenex.appWidget.EquityPriceProvider;
import com.aldenex.appWidget.EquityPriceService;
import com.aldenex.view.NoScrollViewPage;
import com.aldenex.view.mychart.EquityComibedChart;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EquityTest.Widgets.class)
public class EquityTest {
    /** The host's widget manager, with the update by provider that the widget uses (Robolectric has only the one by ids). */
    @Implements(AppWidgetManager.class)
    public static class Widgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards to the id-based update with every id bound to the provider, so each widget
            // of that provider gets the views.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Set by open() so close() can destroy it; it stays null in tests that never open the screen.
     */
    private ActivityController<EquityMainActivity> controller;
    private ServiceController<EquityPriceService> service;

    @After
    public void close() {
        // Both poll the server on their own threads until destroyed.
        if (controller != null) controller.pause().stop().destroy();
        if (service != null) service.destroy();
        TestHost.leaveScreens();
    }

    /** EquityMainActivity with the price and the member's account shown (it has no caller but the manifest). */
    EquityMainActivity open() throws Exception {
        TestHost.login("demo", "demo123");
        controller = Robolectric.buildActivity(EquityMainActivity.class).setup();
        EquityMainActivity a = controller.get();
        // Waits for the price, balance and sellable count to be non-empty; orders and limits read
        // these fields.
        TestHost.waitFor(() -> text(a, R.id.equityBuy_newPrice).length() > 0 && text(a, R.id.equityBuy_tvBalance).length() > 0
                && text(a, R.id.equitySell_tvNumber).length() > 0);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Clicks the view showing the label in the latest dialog. */
    static void press(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), label);
        // On failure the message lists every text in the dialog, to show what was there instead.
        assertTrue("no " + label + " in " + TestHost.texts(d.getWindow().getDecorView()), v != null);
        v.performClick();
    }

    /**
     * Depth-first, pre-order search for a TextView whose whole text equals label. The first match
     * in child order wins, and null means none.
     */
    static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static int rows(Activity a, int id) {
        // Counts adapter items, not visible children, so rows scrolled off screen still count.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView().getAdapter().getCount();
    }

    @Test
    public void tradeScreenShowsPricesChartAndOrders() throws Exception {
        EquityMainActivity a = open();
        // The held and locked figures are read before any order, as the base for the checks at the
        // end.
        int held = Integer.parseInt(text(a, R.id.equitySell_haveEquityNum));
        float lock = Float.parseFloat(text(a, R.id.equitySell_lockEquity));
        NoScrollViewPage pager = a.findViewById(R.id.equityMain_viewPager);
        // The eight prices lie a cent apart round the price; the chart draws the first page of the series.
        float p = Float.parseFloat(text(a, R.id.equityBuy_newPrice));
        // With a price of 1.25, sell level 1 must read 1.26 and buy level 1 1.24, formatted to two
        // decimals.
        TestHost.waitFor(() -> TestHost.texts(a.findViewById(R.id.table_price)).contains(String.format("卖1\n%.2f\n", p + 0.01f)));
        assertTrue(TestHost.texts(a.findViewById(R.id.table_price)).contains(String.format("买1\n%.2f\n", p - 0.01f)));
        // The equity's notice opens over the screen.
        TestHost.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.notic_name) != null && ((TextView) d.findViewById(R.id.notic_name)).getText().length() > 0));
        EquityComibedChart chart = a.findViewById(R.id.combinedchart);
        // The chart holds 50 entries once the first page of the series is drawn.
        TestHost.waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() == 50);

        // A buy under the price waits as a current delegate; its cancel moves it to the history.
        type(a, R.id.equityBuy_etPrice, "1.03");
        type(a, R.id.equityBuy_etSum, "100");
        a.findViewById(R.id.equityBuy_btnEnsure).performClick();
        press("确定买入");
        TestHost.waitFor(() -> "已委托买入".equals(toast()));
        // Pager pages: 0 buy, 1 sell, 2 current delegates, 3 history deals, 4 history delegates.
        pager.setCurrentItem(2);
        View cur = a.findViewById(R.id.currentDelegate_lvRefresh);
        TestHost.waitFor(() -> TestHost.texts(cur).contains("1.03\n100\n委托中"));
        find(cur, "撤单").performClick();
        // The blank view shows once the current list is empty, which marks the cancel as done.
        TestHost.waitFor(() -> a.findViewById(R.id.investCurrent_llBlank).getVisibility() == View.VISIBLE);
        assertFalse(TestHost.texts(cur), TestHost.texts(cur).contains("委托中"));
        pager.setCurrentItem(4);
        View his = a.findViewById(R.id.historyDelagate_lvRefresh);
        TestHost.waitFor(() -> TestHost.texts(his).contains("1.03\n100\n已撤单"));

        // A buy over the price deals at the price: history deals show it with its fill open.
        String price = text(a, R.id.equityBuy_newPrice);
        // The expected amount is the price times 200 to two decimals; 1.26 gives "252.00".
        String amount = String.format("%.2f", Float.parseFloat(price) * 200);
        // The count is taken before the deal so the refresh can be checked for exactly one more
        // row.
        int near = rows(a, R.id.particulars_lvContent);
        pager.setCurrentItem(0);
        type(a, R.id.equityBuy_etPrice, "1.99");
        type(a, R.id.equityBuy_etSum, "200");
        a.findViewById(R.id.equityBuy_btnEnsure).performClick();
        press("确定买入");
        // The same toast within two seconds is not shown again: the emptied quantity tells the order went.
        TestHost.waitFor(() -> text(a, R.id.equityBuy_etSum).isEmpty());
        pager.setCurrentItem(3);
        View deal = a.findViewById(R.id.historyDeal_lvRefresh);
        TestHost.waitFor(() -> TestHost.texts(deal).contains("买入\n" + price + "\n200\n" + amount + "\n"));
        assertTrue(TestHost.texts(deal), TestHost.texts(deal).contains(price + "\n200\n" + amount + "\n"));
        // The particulars page shows the deal among the near prices once pulled.
        ((PullToRefreshListView) a.findViewById(R.id.particulars_lvContent)).setRefreshing();
        TestHost.waitFor(() -> rows(a, R.id.particulars_lvContent) == near + 1);

        // The sell page sells from the position; a sell over the price waits as a delegate.
        pager.setCurrentItem(1);
        // The sellable count reaching 200 means the bought shares have settled into the position.
        TestHost.waitFor(() -> Integer.parseInt(text(a, R.id.equitySell_tvNumber)) >= 200);
        type(a, R.id.equitySell_etPrice, "1.88");
        type(a, R.id.equitySell_etSum, "100");
        a.findViewById(R.id.equitySell_btnEnsure).performClick();
        press("确定卖出");
        TestHost.waitFor(() -> "已委托卖出".equals(toast()));
        pager.setCurrentItem(2);
        TestHost.waitFor(() -> TestHost.texts(cur).contains("卖出\n1.88\n100\n委托中"));
        // The waiting sell locks 100 of the shares held, 200 more than before.
        TestHost.waitFor(() -> Float.parseFloat(text(a, R.id.equitySell_lockEquity)) == lock + 100);
        // The held count grows by the 200 bought; the 100 on sale are locked, not removed.
        assertEquals("" + (held + 200), text(a, R.id.equitySell_haveEquityNum));
    }

    @Test
    public void noticeFileDownloadsAndOpensInThePdfScreen() throws Exception {
        EquityMainActivity a = open();
        // The equity's notice links the file; its page hands the download to FileDownUtil.
        WebView page = MoneyTest.dialogShowing("年度报告下载").findViewById(R.id.notic_message);
        // The page's download listener is called directly, as a link would call it. The content
        // disposition names the file, and -1 is the unknown length.
        shadowOf(page).getDownloadListener().onDownloadStart("https://www.company.example/doc/annual_report.pdf", "",
                "attachment; filename=\"annual_report.pdf\"", "application/pdf", -1);
        // Confirming the completion dialog starts PdfViewActivity with the file's name and path. A
        // non-zero file length shows that bytes were written.
        MoneyTest.click(MoneyTest.dialogShowing("下载完成").getWindow().getDecorView(), "确定");
        Intent pdf = shadowOf(a).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("annual_report.pdf", pdf.getStringExtra("fileName"));
        assertTrue(new File(pdf.getStringExtra("filePath")).length() > 0);
    }

    @Test
    public void rewardListFromThePropertyTab() throws Exception {
        TestHost.login("demo", "demo123");
        // The "tab" extra opens MainActivity straight on the account tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("tab", MainActivity.TAB_ACCOUNT)).setup().get();
        main.findViewById(R.id.proprety_Equity).performClick();
        EquityRewardListActivity r = TestHost.next(main, EquityRewardListActivity.class);
        View list = r.findViewById(R.id.rewardList_lvRefresh);
        // demo's seeded gifts: 200 RCO and 50 ECO.
        TestHost.waitFor(() -> TestHost.texts(list).contains("200.00") && text(r, R.id.rco_num).length() > 0);
        r.findViewById(R.id.present_ecoin).performClick();
        TestHost.waitFor(() -> TestHost.texts(list).contains("50.00\n"));
        // The earlier amount is gone, so the second tab replaced the rows rather than appending
        // them.
        assertTrue(!TestHost.texts(list).contains("200.00"));
    }

    @Test
    public void widgetShowsThePriceTheServiceFetches() throws Exception {
        TestHost.server();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(EquityPriceProvider.class, R.layout.appwidget_layout);
        // The ENABLED broadcast is sent to the provider directly, and the provider answers by
        // starting the price service.
        widgets.getAppWidgetProviderFor(id).onReceive(RuntimeEnvironment.getApplication(), new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EquityPriceService.class.getName(), start.getComponent().getClassName());
        // The service is built from the exact intent the provider started, then created and
        // started with flags 0 and start id 1.
        service = Robolectric.buildService(EquityPriceService.class, start).create().startCommand(0, 1);
        // The stand-in's price 1.26 against its last settle 1.25.
        TestHost.waitFor(() -> "1.26".equals(((TextView) widgets.getViewFor(id).findViewById(R.id.rrb_price)).getText().toString()));
        // (1.26 − 1.25) / 1.25 = 0.008, shown with a sign and two decimals as "+0.80%".
        assertEquals("+0.80%", ((TextView) widgets.getViewFor(id).findViewById(R.id.rrb_rate)).getText().toString());
        widgets.getViewFor(id).findViewById(R.id.rrb_show).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the widget opens MainActivity on the home tab.
        assertEquals(MainActivity.TAB_HOME, open.getIntExtra("tab", 0));
    }
}
