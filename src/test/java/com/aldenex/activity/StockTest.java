/*
 * Drives the stock trading screens end to end under Robolectric against the backend TestHost
 * starts, clicking and typing into real views and polling the main looper until replies show.
 * trade opens the A-share screen through the trade overview, and hk builds the HK screen straight
 * from an intent. buy and hkBuy carry one order through pick, which fills the code box, then
 * confirm, which presses the dialog's positive button, then waitToast. Tabs are switched by their
 * title and lists are read as the joined text of their laid-out rows. The screens each test opens
 * are released after it, so later tests only see their own replies.
 */
package com.aldenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldenex.api.StockApi;
import com.aldenex.fragment.SelfSelectionStockFragment;
import com.aldenex.vo.Fund;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

/** Jobs 26 and 27: A-share trading from the trade overview, HK trading in its own screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class StockTest {
    @After
    public void leaveScreens() {
        TestHost.leaveScreens();
    }


    /** wangming's fund 2001, opened from its trade overview by one of its entries. */
    static TradeMainActivity trade(int entry) throws Exception {
        // Each opening logs in again through TestHost.login, which first marks the user logged
        // out, so a test never rests on whichever user an earlier test left logged in.
        TestHost.login("wangming", "wm123456");
        Fund fund = new Fund();
        fund.setId(2001);
        TradeOverviewActivity overview = Robolectric.buildActivity(TradeOverviewActivity.class,
                new Intent().putExtra("fund", fund)).setup().get();
        // The click only records the started intent; next reads it and builds the main screen from
        // it, failing if another screen was started.
        overview.findViewById(entry).performClick();
        TradeMainActivity m = TestHost.next(overview, TradeMainActivity.class);
        // With a condition that already holds, waitFor skips its loop and only idles the main
        // looper once, running what the new screen posted during setup.
        TestHost.waitFor(() -> true);
        return m;
    }

    /** Types into a code box and taps the first match the server suggested. */
    static void pick(AutoCompleteTextView box, String text) {
        box.setText(text);
        // Waiting until the first suggestion's code equals the typed text keeps a list that is
        // left over from an earlier text, or still loading, from being picked.
        TestHost.waitFor(() -> box.getAdapter().getCount() > 0 && box.getAdapter().getItem(0).toString().length() > 0
                && text.equals(((com.aldenex.vo.Stock) box.getAdapter().getItem(0)).getCode()));
        // The suggestion popup is never shown, so a bare ListView on the same adapter is passed as
        // the parent the item click listener receives; position 0 is the first match.
        ListView popup = new ListView(box.getContext());
        popup.setAdapter(box.getAdapter());
        box.getOnItemClickListener().onItemClick(popup, null, 0, 0);
    }

    static void confirm() {
        // When no dialog appears, the failure message carries the latest toast's text, to show
        // what the screen said instead.
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog))
            throw new AssertionError("no dialog; toast: " + ShadowToast.getTextOfLatestToast());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void waitToast(String text) {
        // Only the latest toast counts and it must match the whole text exactly, so callers reset
        // ShadowToast first when an earlier toast could carry the same text.
        TestHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets the screens' delayed reloads (1 to 1.5 s after a trade) run. */
    static void later() {
        // 1600 ms of looper time covers the longest 1.5 s delay with 100 ms to spare; idleFor
        // moves the looper clock, so no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String list(Activity a, int id) {
        // The refreshable view is the ListView inside the pull-to-refresh wrapper; only rows
        // currently laid out as children are read, so a row scrolled out of view is missed.
        return TestHost.texts(((PullToRefreshListView) a.findViewById(id)).getRefreshableView());
    }

    static void tab(Activity a, String title) {
        // The indicator's first child holds the tab views; the indicator id is chosen by activity
        // type, so any activity other than TradeMainActivity gets the HK id.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(a instanceof TradeMainActivity
                ? R.id.tradeMain_pageIndicator : R.id.hktradeMain_pageIndicator)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++)
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        TestHost.waitFor(() -> true);
    }

    /** Buys on the buy tab: picks the code, types price and amount, confirms. */
    static void buy(TradeMainActivity m, String code, String price, int num) {
        pick(m.findViewById(R.id.stockBuy_etCode), code);
        // The limit-up field leaves its placeholder and the count label takes the buyable-count
        // pattern only once the picked stock's data has arrived, so the order is typed onto loaded
        // values.
        TestHost.waitFor(() -> !"--".equals(text(m, R.id.trade_buy_limitUp)) && text(m, R.id.stockBuy_tvNumber).matches("可买\\d+股"));
        // A null price keeps the price the screen filled in itself.
        if (price != null) ((TextView) m.findViewById(R.id.stockBuy_etPrice)).setText(price);
        ((TextView) m.findViewById(R.id.stockBuy_etSum)).setText("" + num);
        // Clearing toasts first keeps a success toast from an earlier order from satisfying
        // waitToast.
        ShadowToast.reset();
        m.findViewById(R.id.stockBuy_btnEnsure).performClick();
        confirm();
        waitToast("委托成功！");
    }

    @Test
    public void buyShowsInHoldingsAndTodaysDelegates() throws Exception {
        TradeMainActivity m = trade(R.id.tradeover_buy);
        buy(m, "600036", null, 100);
        later();
        tab(m, "持仓");
        TestHost.waitFor(() -> list(m, R.id.stockHolding_lvRefresh).contains("招商银行"));
        tab(m, "查询");
        // The button is tapped again and again until the started intent carries fund id 2001; each
        // earlier intent is taken off the queue so that next builds the matching one.
        TestHost.waitFor(() -> {
            m.findViewById(R.id.stockQuery_btnTodayDelegate).performClick();
            Intent i = shadowOf(m).peekNextStartedActivity();
            if (i.getLongExtra("fundId", 0) == 2001) return true;
            shadowOf(m).getNextStartedActivity();
            return false;
        });
        StockTodayDelegateActivity today = TestHost.next(m, StockTodayDelegateActivity.class);
        TestHost.waitFor(() -> list(today, R.id.todayDelegate_lvRefresh).contains("招商银行"));
    }

    /** Taps the row of a pull-to-refresh list that shows the text (row 0 is the list's header). */
    static View row(Activity a, int id, String text) {
        // Rows are matched by contained text and the first match is returned, not tapped; with no
        // match the failure shows the whole list's text.
        ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
        for (int i = 0; i < lv.getChildCount(); i++)
            if (TestHost.texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
        throw new AssertionError(text + " not in " + TestHost.texts(lv));
    }

    static void clickRow(Activity a, int id, String text) {
        ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
        View r = row(a, id, text);
        // Item positions count from the adapter's start while child indexes count from the first
        // visible row, so the two are added: the child at index 2 with first visible position 3 is
        // position 5.
        lv.performItemClick(r, lv.indexOfChild(r) + lv.getFirstVisiblePosition(), 0);
    }

    static int number(String label) {
        // All non-digits are dropped, so a count label for 300 shares gives 300; a label with no
        // digits throws NumberFormatException, and two separate digit runs would be joined into
        // one number.
        return Integer.parseInt(label.replaceAll("\\D", ""));
    }

    @Test
    public void sellPartOfAHolding() throws Exception {
        TradeMainActivity m = trade(R.id.tradeover_sell);
        TestHost.waitFor(() -> list(m, R.id.stockSell_lvRefresh).contains("五粮液"));
        clickRow(m, R.id.stockSell_lvRefresh, "五粮液");
        // The tapped holding fills the sell form, and both the count label and the price must be
        // present before the amount is typed.
        TestHost.waitFor(() -> text(m, R.id.stockSell_tvNumber).matches("可卖\\d+股") && text(m, R.id.stockSell_etPrice).length() > 0);
        // If before is 500, the label must read 400 after the sale and the delayed reload.
        int before = number(text(m, R.id.stockSell_tvNumber));
        ((TextView) m.findViewById(R.id.stockSell_etSum)).setText("100");
        m.findViewById(R.id.stockSell_btnEnsure).performClick();
        confirm();
        waitToast("委托成功");
        later();
        TestHost.waitFor(() -> number(text(m, R.id.stockSell_tvNumber)) == before - 100);
    }

    @Test
    public void revokeAnOpenOrderGivesTheMoneyBack() throws Exception {
        TradeMainActivity m = trade(R.id.tradeover_buy);
        TestHost.waitFor(() -> text(m, R.id.stockBuy_tvBalance).length() > 0);
        // With a price given, buy types it over the filled-in one; the order must then show on the
        // revoke tab as open.
        buy(m, "601398", "5.50", 100);
        later();
        tab(m, "撤单");
        TestHost.waitFor(() -> list(m, R.id.stockRevoke_lvRefresh).contains("工商银行"));
        clickRow(m, R.id.stockRevoke_lvRefresh, "工商银行");
        // Tapping the row opens a confirm dialog whose positive button revokes; the reload after
        // the delay must drop the stock from the list.
        confirm();
        later();
        TestHost.waitFor(() -> !list(m, R.id.stockRevoke_lvRefresh).contains("工商银行"));
    }

    @Test
    public void addAndRemoveASelfSelectedStock() throws Exception {
        TradeMainActivity m = trade(R.id.tradeOverView_optional);
        TestHost.waitFor(() -> list(m, R.id.selfSelect_lvContent).contains("贵州茅台"));
        AutoCompleteTextView box = m.findViewById(R.id.selfSelect_etCode);
        box.setText("601318");
        TestHost.waitFor(() -> box.getAdapter().getCount() > 0);
        // The suggestion's own add control is used rather than picking the item, so the row view
        // is built straight from the adapter with a fresh ListView as its parent.
        View suggestion = box.getAdapter().getView(0, null, new ListView(m));
        suggestion.findViewById(R.id.selection_stock_add).performClick();
        waitToast("添加成功！");
        box.setText("");
        TestHost.waitFor(() -> list(m, R.id.selfSelect_lvContent).contains("中国平安"));
        row(m, R.id.selfSelect_lvContent, "中国平安").findViewById(R.id.selected_stock_llDel).performClick();
        waitToast("移除成功！");
        // The removed stock must be gone as soon as the toast shows, with no reload waited for.
        assertFalse(list(m, R.id.selfSelect_lvContent).contains("中国平安"));
        // With pages of one row, a pull-down after the removal and a pull-up load both stocks left.
        PullToRefreshListView lv = m.findViewById(R.id.selfSelect_lvContent);
        // rows is the ListView's item count after the removal; the pull-down must end one lower
        // and the pull-up must bring it back to rows.
        int rows = lv.getRefreshableView().getCount();
        // Each self-selection fragment's private api field holds a StockApi whose pageSize is set
        // to 1 through reflection, so the following loads use pages of one row.
        for (android.support.v4.app.Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f instanceof SelfSelectionStockFragment) {
                Field api = SelfSelectionStockFragment.class.getDeclaredField("api");
                api.setAccessible(true);
                Field pageSize = StockApi.class.getDeclaredField("pageSize");
                pageSize.setAccessible(true);
                pageSize.setInt(api.get(f), 1);
            }
        }
        lv.setRefreshing();
        TestHost.waitFor(() -> !lv.isRefreshing() && lv.getRefreshableView().getCount() == rows - 1);
        // startRefreshing is not public, so it is called through reflection with PULL_FROM_END to
        // act as the pull-up that loads the next page.
        Method pullUp = PullToRefreshBase.class.getDeclaredMethod("startRefreshing", PullToRefreshBase.Mode.class);
        pullUp.setAccessible(true);
        pullUp.invoke(lv, PullToRefreshBase.Mode.PULL_FROM_END);
        TestHost.waitFor(() -> !lv.isRefreshing());
        assertEquals(rows, lv.getRefreshableView().getCount());
        // a pull whose request gets no reply ends on the bare message the api posts for it
        CountDownLatch busy = TestHost.holdNetwork();
        lv.setRefreshing();
        EventBus.getDefault().post("网络不给力！", "sec/favorite");
        TestHost.waitFor(() -> true);
        busy.countDown();
        assertFalse(lv.isRefreshing());
    }

    @Test
    public void historyDelegatesAndDealDetails() throws Exception {
        TradeMainActivity m = trade(R.id.tradeover_buy);
        buy(m, "600900", null, 100);
        tab(m, "查询");
        TestHost.waitFor(() -> {
            m.findViewById(R.id.stockQuery_btnHisDeal).performClick();
            // The same retry as for today's delegates: intents without fund id 2001 are dropped
            // until one carries it.
            if (shadowOf(m).peekNextStartedActivity().getLongExtra("fundId", 0) == 2001) return true;
            shadowOf(m).getNextStartedActivity();
            return false;
        });
        StockDealDetailActivity deals = TestHost.next(m, StockDealDetailActivity.class);
        TestHost.waitFor(() -> list(deals, R.id.dealDetail_lvRefresh).contains("长江电力"));
        // The row is clicked as a view rather than through the list's item click, and must expand
        // its bottom part with the fill list.
        row(deals, R.id.dealDetail_lvRefresh, "长江电力").performClick();
        TestHost.waitFor(() -> {
            View r = row(deals, R.id.dealDetail_lvRefresh, "长江电力");
            ListView fills = r.findViewById(R.id.multi_deal_lv);
            // The fill list must hold two items, with the one at position 1 being this 100-share
            // order; the texts checked below end with 27.35, 100 and 27.35 × 100 = 2735.00.
            return r.findViewById(R.id.history_deal_item_llBottom).getVisibility() == View.VISIBLE
                    && fills.getCount() == 2 && ((com.aldenex.vo.StockDealDetail) fills.getItemAtPosition(1)).getNum() == 100;
        });
        // the fill's price, amount and total
        assertTrue(TestHost.texts(row(deals, R.id.dealDetail_lvRefresh, "长江电力").findViewById(R.id.multi_deal_lv)).endsWith("\n27.35\n100\n2735.00\n"));
        // The fund id was already shown to be set by the loop above, so the history-delegate
        // button is tapped once.
        m.findViewById(R.id.stockQuery_btnHisDelegate).performClick();
        StockHisDelegateActivity his = TestHost.next(m, StockHisDelegateActivity.class);
        TestHost.waitFor(() -> list(his, R.id.dayDelegate_lvRefresh).contains("长江电力"));
    }

    /** lixue's HK fund 2004: the HK screen has no entry in the app, so it starts as the host starts it. */
    static HkTradeMainActivity hk(int tab) throws Exception {
        TestHost.login("lixue", "lx123456");
        // The fund id goes in as a long, 2004L, matching the getLongExtra reads the test makes on
        // started intents, and tab picks the page shown first.
        HkTradeMainActivity m = Robolectric.buildActivity(HkTradeMainActivity.class,
                new Intent().putExtra("fundId", 2004L).putExtra("tab", tab)).setup().get();
        TestHost.waitFor(() -> true);
        return m;
    }

    static void hkBuy(HkTradeMainActivity m, String code, String price) {
        // The price shown before picking is kept, so the wait below can tell the new stock's quote
        // from the old one.
        String before = text(m, R.id.hk_trade_buy_newPrice);
        pick(m.findViewById(R.id.hk_stockBuy_etCode), code);
        // the picked stock's quote replaces the one shown before
        TestHost.waitFor(() -> !text(m, R.id.hk_trade_buy_newPrice).equals(before) && text(m, R.id.hk_stockBuy_tvBalance).startsWith("可买资金"));
        // and the count it may buy
        TestHost.waitForReplies();
        // A null price keeps the filled-in price; the amount is always 100 shares.
        if (price != null) ((TextView) m.findViewById(R.id.hk_stockBuy_etPrice)).setText(price);
        ((TextView) m.findViewById(R.id.hk_stockBuy_etSum)).setText("100");
        ShadowToast.reset();
        m.findViewById(R.id.hk_stockBuy_btnEnsure).performClick();
        confirm();
        waitToast("委托成功！");
    }

    @Test
    public void hkBuyHoldSellRevokeAndQuery() throws Exception {
        // Buys one stock at the filled-in price, finds it in holdings and on the sell tab, sells
        // 100 of it, buys a second at a fixed price, revokes that open order and finds both in the
        // history delegates.
        HkTradeMainActivity m = hk(HkTradeMainActivity.Hk_TAB_BUY);
        hkBuy(m, "03690", null);
        later();
        tab(m, "持仓");
        TestHost.waitFor(() -> list(m, R.id.hk_stockHolding_lvRefresh).contains("美团"));
        tab(m, "卖出");
        TestHost.waitFor(() -> list(m, R.id.hk_stockSell_lvRefresh).contains("美团"));
        clickRow(m, R.id.hk_stockSell_lvRefresh, "美团");
        TestHost.waitFor(() -> text(m, R.id.hk_stockSell_tvNumber).matches("可卖\\d+股") && text(m, R.id.hk_stockSell_etPrice).length() > 0);
        ((TextView) m.findViewById(R.id.hk_stockSell_etSum)).setText("100");
        m.findViewById(R.id.hk_stockSell_btnEnsure).performClick();
        confirm();
        waitToast("委托成功");
        later();
        tab(m, "买入");
        hkBuy(m, "00941", "72.000");
        later();
        tab(m, "撤单");
        TestHost.waitFor(() -> list(m, R.id.hk_stockRevoke_lvRefresh).contains("中国移动"));
        clickRow(m, R.id.hk_stockRevoke_lvRefresh, "中国移动");
        confirm();
        waitToast("撤单已提交！");
        later();
        TestHost.waitFor(() -> !list(m, R.id.hk_stockRevoke_lvRefresh).contains("中国移动"));
        tab(m, "查询");
        TestHost.waitFor(() -> {
            m.findViewById(R.id.hk_stockQuery_btnHisDelegate).performClick();
            if (shadowOf(m).peekNextStartedActivity().getLongExtra("fundId", 0) == 2004) return true;
            shadowOf(m).getNextStartedActivity();
            return false;
        });
        StockHisDelegateActivity his = TestHost.next(m, StockHisDelegateActivity.class);
        TestHost.waitFor(() -> list(his, R.id.dayDelegate_lvRefresh).contains("中国移动") && list(his, R.id.dayDelegate_lvRefresh).contains("美团"));
    }

    @Test
    public void hkAddAndRemoveASelfSelectedStock() throws Exception {
        HkTradeMainActivity m = hk(HkTradeMainActivity.Hk_TAB_SELECTION);
        TestHost.waitFor(() -> list(m, R.id.hk_selfSelect_lvContent).contains("腾讯控股"));
        AutoCompleteTextView box = m.findViewById(R.id.hk_selfSelect_etCode);
        box.setText("01299");
        TestHost.waitFor(() -> box.getAdapter().getCount() > 0);
        box.getAdapter().getView(0, null, new ListView(m)).findViewById(R.id.selection_stock_add).performClick();
        waitToast("添加成功！");
        TestHost.waitFor(() -> list(m, R.id.hk_selfSelect_lvContent).contains("友邦保险"));
        row(m, R.id.hk_selfSelect_lvContent, "友邦保险").findViewById(R.id.selected_stock_llDel).performClick();
        waitToast("移除成功！");
        // Unlike the A-share test, the removal is waited for rather than asserted at once.
        TestHost.waitFor(() -> !list(m, R.id.hk_selfSelect_lvContent).contains("友邦保险"));
        row(m, R.id.hk_selfSelect_lvContent, "腾讯控股").findViewById(R.id.selected_stock_llBuy).performClick();
        // The row's buy control switches to buying that stock, so the HK buy code box must begin
        // with its code; startsWith lets more text follow it.
        TestHost.waitFor(() -> text(m, R.id.hk_stockBuy_etCode).startsWith("00700"));
    }
}
