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

import com.aldenex.vo.Fund;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 26 and 27: A-share trading from the trade overview, HK trading in its own screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class StockTest {

    /** wangming's fund 2001, opened from its trade overview by one of its entries. */
    static TradeMainActivity trade(int entry) throws Exception {
        TestHost.login("wangming", "wm123456");
        Fund fund = new Fund();
        fund.setId(2001);
        TradeOverviewActivity overview = Robolectric.buildActivity(TradeOverviewActivity.class,
                new Intent().putExtra("fund", fund)).setup().get();
        overview.findViewById(entry).performClick();
        TradeMainActivity m = TestHost.next(overview, TradeMainActivity.class);
        TestHost.waitFor(() -> true);
        return m;
    }

    /** Types into a code box and taps the first match the server suggested. */
    static void pick(AutoCompleteTextView box, String text) {
        box.setText(text);
        TestHost.waitFor(() -> box.getAdapter().getCount() > 0 && box.getAdapter().getItem(0).toString().length() > 0
                && text.equals(((com.aldenex.vo.Stock) box.getAdapter().getItem(0)).getCode()));
        ListView popup = new ListView(box.getContext());
        popup.setAdapter(box.getAdapter());
        box.getOnItemClickListener().onItemClick(popup, null, 0, 0);
    }

    static void confirm() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void waitToast(String text) {
        TestHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets the screens' delayed reloads (1 to 1.5 s after a trade) run. */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String list(Activity a, int id) {
        return TestHost.texts(((PullToRefreshListView) a.findViewById(id)).getRefreshableView());
    }

    static void tab(Activity a, String title) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(a instanceof TradeMainActivity
                ? R.id.tradeMain_pageIndicator : R.id.hktradeMain_pageIndicator)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++)
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        TestHost.waitFor(() -> true);
    }

    /** Buys on the buy tab: picks the code, types price and amount, confirms. */
    static void buy(TradeMainActivity m, String code, String price, int num) {
        pick(m.findViewById(R.id.stockBuy_etCode), code);
        TestHost.waitFor(() -> !"--".equals(text(m, R.id.trade_buy_limitUp)) && text(m, R.id.stockBuy_tvNumber).matches("可买\\d+股"));
        if (price != null) ((TextView) m.findViewById(R.id.stockBuy_etPrice)).setText(price);
        ((TextView) m.findViewById(R.id.stockBuy_etSum)).setText("" + num);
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
        TestHost.waitFor(() -> {
            m.findViewById(R.id.stockQuery_btnTodayDelegate).performClick();
            Intent i = shadowOf(m).peekNextStartedActivity();
            if (i.getLongExtra("fundId", 0) == 2001) return true;
            shadowOf(m).getNextStartedActivity();
            return false;
        });
        StockTodayDelegateActivity today = TestHost.next(m, StockTodayDelegateActivity.class);
        TestHost.waitFor(() -> list(today, R.id.todayDelegate_lvRefresh).contains("招商银行"));
        System.out.println(list(today, R.id.todayDelegate_lvRefresh));
    }
}
