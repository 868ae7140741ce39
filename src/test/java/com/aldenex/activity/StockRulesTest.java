/*
 * Checks that the order forms refuse bad input on their own, for A-share buy and sell and for Hong
 * Kong buy. Each refusal must show a toast and open no order dialog, so no order request goes out.
 * It also checks the refresh events between the trading tabs: a buy reloading the sell tab's
 * holdings, and self-selection and holding rows switching the pager to the buy or sell tab.
 * Screens and stocks come from StockTest's helpers (trade, hk, pick, buy, later, row, list, text).
 * The config qualifiers give a 400 by 1600 dp screen.
 */
package com.aldenex.activity;

import static com.aldenex.activity.StockTest.list;
import static com.aldenex.activity.StockTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order forms' own checks, and the refresh events between the trading tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class StockRulesTest {
    @After
    public void leaveScreens() {
        TestHost.leaveScreens();
    }


    /**
     * Clicks the button and returns the toast; no order dialog opens, so no request goes out. The
     * screens drop the same toast repeated within 2 s, so the checks below alternate.
     */
    static String refused(android.app.Activity m, int button) {
        // Toasts are reset so an earlier one isn't returned; the result is null when the click
        // shows none.
        ShadowToast.reset();
        Dialog before = ShadowDialog.getLatestDialog();
        m.findViewById(button).performClick();
        // An unchanged latest dialog shows that no order confirmation opened.
        assertEquals(before, ShadowDialog.getLatestDialog());
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(android.app.Activity m, int id, String s) {
        ((TextView) m.findViewById(id)).setText(s);
    }

    @Test
    public void buyChecksPriceAndAmountBeforeAnyRequest() throws Exception {
        TradeMainActivity m = StockTest.trade(R.id.tradeover_buy);
        // With no stock chosen the click refuses without any toast.
        assertNull(refused(m, R.id.stockBuy_btnEnsure));
        StockTest.pick(m.findViewById(R.id.stockBuy_etCode), "600519");
        // The limit-up price and the buyable share count must both have loaded before the checks.
        TestHost.waitFor(() -> !"--".equals(text(m, R.id.trade_buy_limitUp)) && text(m, R.id.stockBuy_tvNumber).matches("可买\\d+股"));
        // Price 0 lies below the day's limit-down price.
        type(m, R.id.stockBuy_etPrice, "0");
        type(m, R.id.stockBuy_etSum, "100");
        assertEquals("价格必须介于跌停和涨停之间", refused(m, R.id.stockBuy_btnEnsure));
        type(m, R.id.stockBuy_etPrice, "1680.00");
        // 0 shares is refused with the amount message.
        type(m, R.id.stockBuy_etSum, "0");
        assertEquals("交易数量必须是100的整数倍，且小于可购股数", refused(m, R.id.stockBuy_btnEnsure));
        // 9999.00 lies above the limit-up price.
        type(m, R.id.stockBuy_etPrice, "9999.00");
        assertEquals("价格必须介于跌停和涨停之间", refused(m, R.id.stockBuy_btnEnsure));
        type(m, R.id.stockBuy_etPrice, "1680.00");
        // 50 is not a multiple of 100.
        type(m, R.id.stockBuy_etSum, "50");
        assertEquals("交易数量必须是100的整数倍，且小于可购股数", refused(m, R.id.stockBuy_btnEnsure));
        type(m, R.id.stockBuy_etPrice, "0");
        assertEquals("价格必须介于跌停和涨停之间", refused(m, R.id.stockBuy_btnEnsure));
        // 1680 a share: the fund's usable money buys far less than 10000 shares
        type(m, R.id.stockBuy_etPrice, "1680.00");
        type(m, R.id.stockBuy_etSum, "10000");
        assertEquals("交易数量必须是100的整数倍，且小于可购股数", refused(m, R.id.stockBuy_btnEnsure));
    }

    @Test
    public void aBalanceReplyAfterAResetIsKeptForTheNextStock() throws Exception {
        TradeMainActivity m = StockTest.trade(R.id.tradeover_buy);
        // 100 shares of 600900 are bought, then the balance shown for that stock is noted.
        StockTest.buy(m, "600900", null, 100);
        String before = text(m, R.id.stockBuy_tvBalance);
        // the buy's reload of the balance arrives while no stock is chosen
        m.findViewById(R.id.stockBuy_btnReset).performClick();
        // later() and waitForReplies let the balance reload come in while no stock is chosen.
        StockTest.later();
        TestHost.waitForReplies();
        StockTest.pick(m.findViewById(R.id.stockBuy_etCode), "600900");
        TestHost.waitFor(() -> text(m, R.id.stockBuy_tvNumber).matches("可买\\d+股"));
        // After picking the stock again, the balance must be the reloaded one, not the text from
        // before the buy.
        assertNotEquals(before, text(m, R.id.stockBuy_tvBalance));
    }

    @Test
    public void sellChecksTheSellableAmountAndTakesATappedPrice() throws Exception {
        TradeMainActivity m = StockTest.trade(R.id.tradeover_sell);
        TestHost.waitFor(() -> list(m, R.id.stockSell_lvRefresh).contains("贵州茅台"));
        StockTest.clickRow(m, R.id.stockSell_lvRefresh, "贵州茅台");
        TestHost.waitFor(() -> text(m, R.id.stockSell_tvNumber).matches("可卖\\d+股") && text(m, R.id.stockSell_etPrice).length() > 0);
        // The sellable count is read from the tab; sellable + 100 always exceeds it, for example
        // 500 sellable gives 600.
        int sellable = StockTest.number(text(m, R.id.stockSell_tvNumber));
        type(m, R.id.stockSell_etSum, "" + (sellable + 100));
        assertEquals("交易数量必须是100的整数倍，且小于可卖股数", refused(m, R.id.stockSell_btnEnsure));
        type(m, R.id.stockSell_etPrice, "0");
        assertEquals("价格必须介于跌停和涨停之间", refused(m, R.id.stockSell_btnEnsure));
        type(m, R.id.stockSell_etPrice, "1680.00");
        type(m, R.id.stockSell_etSum, "0");
        assertEquals("交易数量必须是100的整数倍，且小于可卖股数", refused(m, R.id.stockSell_btnEnsure));
        // a tapped price level (bound by the numeric ids the code gives) fills the price
        type(m, R.id.stockSell_etPrice, "");
        // Tapping the second buy-price level copies its price into the empty price field.
        m.findViewById(R.id.trade_sell_buyPrices_2).performClick();
        // The values are compared as floats within 0.001, so "1680.0" and "1680.00" count as
        // equal.
        assertEquals(Float.parseFloat(text(m, R.id.trade_sell_buyPrices_2)), Float.parseFloat(text(m, R.id.stockSell_etPrice)), 0.001);
    }

    @Test
    public void aStockNotHeldKeepsNoSellableAmountOfTheStockBefore() throws Exception {
        TradeMainActivity m = StockTest.trade(R.id.tradeOverView_optional);
        TestHost.waitFor(() -> list(m, R.id.selfSelect_lvContent).contains("贵州茅台"));
        StockTest.row(m, R.id.selfSelect_lvContent, "贵州茅台").findViewById(R.id.selected_stock_llSell).performClick();
        // A held stock is opened first, so the sell tab shows a numeric sellable count that the
        // unheld stock must not keep.
        TestHost.waitFor(() -> text(m, R.id.stockSell_etCode).startsWith("600519") && text(m, R.id.stockSell_tvNumber).matches("可卖\\d+股"));
        // 中国平安, which the fund does not hold, taken from the self-selection to the sell tab
        android.widget.AutoCompleteTextView box = m.findViewById(R.id.selfSelect_etCode);
        box.setText("601318");
        TestHost.waitFor(() -> box.getAdapter().getCount() > 0);
        // The first suggestion row for the typed code carries the button that adds the stock to
        // the self-selection.
        box.getAdapter().getView(0, null, new android.widget.ListView(m)).findViewById(R.id.selection_stock_add).performClick();
        StockTest.waitToast("添加成功！");
        box.setText("");
        TestHost.waitFor(() -> list(m, R.id.selfSelect_lvContent).contains("中国平安"));
        StockTest.row(m, R.id.selfSelect_lvContent, "中国平安").findViewById(R.id.selected_stock_llSell).performClick();
        // For the unheld stock the sellable count must read "--" once its price has loaded.
        TestHost.waitFor(() -> text(m, R.id.stockSell_etCode).startsWith("601318") && text(m, R.id.stockSell_tvNumber).equals("可卖--股")
                && text(m, R.id.stockSell_etPrice).length() > 0);
        type(m, R.id.stockSell_etSum, "10");
        // With no sellable amount, even 10 shares is refused.
        assertEquals("交易数量必须是100的整数倍，且小于可卖股数", refused(m, R.id.stockSell_btnEnsure));
        // The added stock is removed, leaving the self-selection as it was.
        StockTest.row(m, R.id.selfSelect_lvContent, "中国平安").findViewById(R.id.selected_stock_llDel).performClick();
        StockTest.waitToast("移除成功！");
    }

    @Test
    public void hkBuyKeepsThePriceInTheDayRange() throws Exception {
        HkTradeMainActivity m = StockTest.hk(HkTradeMainActivity.Hk_TAB_BUY);
        StockTest.pick(m.findViewById(R.id.hk_stockBuy_etCode), "09988");
        TestHost.waitFor(() -> text(m, R.id.hk_trade_buy_newPrice).length() > 0 && text(m, R.id.hk_stockBuy_tvNumber).matches("可买\\d+股"));
        type(m, R.id.hk_stockBuy_etPrice, "1.000");
        type(m, R.id.hk_stockBuy_etSum, "100");
        // 1.000 lies outside the HK stock's day range.
        assertEquals("价格必须介于跌停和涨停之间", refused(m, R.id.hk_stockBuy_btnEnsure));
    }

    @Test
    public void aBuyRefreshesTheSellTabsHoldings() throws Exception {
        TradeMainActivity m = StockTest.trade(R.id.tradeover_buy);
        // The sell tab's holdings must load before the buy, so that the reload afterwards is what
        // adds the new row.
        TestHost.waitFor(() -> list(m, R.id.stockSell_lvRefresh).contains("五粮液"));
        StockTest.buy(m, "000001", null, 100);
        StockTest.later();
        // The bought 000001 appears on the sell tab, showing that the buy refreshed its holdings.
        TestHost.waitFor(() -> list(m, R.id.stockSell_lvRefresh).contains("平安银行"));
        // the refresh's lookup of the empty selection finds nothing and shows no error (a later reply tells it came)
        TestHost.waitFor(() -> text(m, R.id.stockSell_tvNumber).equals("可卖--股"));
        android.widget.AutoCompleteTextView box = m.findViewById(R.id.stockSell_etCode);
        // Typing a code prefix makes one more request, whose suggestions prove the earlier replies
        // have come in.
        box.setText("0000");
        TestHost.waitFor(() -> box.getAdapter().getCount() > 0);
        // The latest toast is still the buy's success, so the refresh showed no error.
        assertEquals("委托成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selfSelectionAndHoldingRowsOpenTheTradeTabs() throws Exception {
        TradeMainActivity m = StockTest.trade(R.id.tradeOverView_optional);
        TestHost.waitFor(() -> list(m, R.id.selfSelect_lvContent).contains("贵州茅台"));
        StockTest.row(m, R.id.selfSelect_lvContent, "贵州茅台").findViewById(R.id.selected_stock_llBuy).performClick();
        // The row's buy link fills both the stock code and its price on the buy tab.
        TestHost.waitFor(() -> text(m, R.id.stockBuy_etCode).startsWith("600519") && text(m, R.id.stockBuy_etPrice).equals("1680.01"));
        // The same click also moves the pager to the buy tab.
        assertEquals(TradeMainActivity.TAB_BUY, ((android.support.v4.view.ViewPager) m.findViewById(R.id.tradeMain_viewPager)).getCurrentItem());
        // The holdings tab is opened by its title.
        StockTest.tab(m, "持仓");
        TestHost.waitFor(() -> list(m, R.id.stockHolding_lvRefresh).contains("五粮液"));
        StockTest.row(m, R.id.stockHolding_lvRefresh, "五粮液").findViewById(R.id.stockHolder_llSell).performClick();
        TestHost.waitFor(() -> text(m, R.id.stockSell_etCode).startsWith("000858") && text(m, R.id.stockSell_tvNumber).matches("可卖\\d+股"));
        // The holding row's sell link moves the pager to the sell tab.
        assertEquals(TradeMainActivity.TAB_SELL, ((android.support.v4.view.ViewPager) m.findViewById(R.id.tradeMain_viewPager)).getCurrentItem());
    }
}
