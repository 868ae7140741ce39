package com.aldenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldenex.view.NoScrollViewPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EquityTest {
    private EquityMainActivity open() throws Exception {
        TestHost.login("demo", "demo123");
        EquityMainActivity a = Robolectric.buildActivity(EquityMainActivity.class).setup().get();
        TestHost.waitFor(() -> text(a, R.id.equityBuy_newPrice).length() > 0 && text(a, R.id.equityBuy_tvBalance).length() > 0);
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the button of the latest dialog that shows the given text. */
    private static void press(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), label);
        assertTrue("no " + label + " in " + TestHost.texts(d.getWindow().getDecorView()), v != null);
        v.performClick();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        return null;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void buyShowsInCurrentDelegatesAndCancelMovesItToHistory() throws Exception {
        EquityMainActivity a = open();
        ((TextView) a.findViewById(R.id.equityBuy_etPrice)).setText("1.03");
        ((TextView) a.findViewById(R.id.equityBuy_etSum)).setText("100");
        a.findViewById(R.id.equityBuy_btnEnsure).performClick();
        press("确定买入");
        TestHost.waitFor(() -> "已委托买入".equals(toast()));
        NoScrollViewPage pager = a.findViewById(R.id.equityMain_viewPager);
        pager.setCurrentItem(2);
        View list = a.findViewById(R.id.currentDelegate_lvRefresh);
        TestHost.waitFor(() -> TestHost.texts(list).contains("1.03"));
        find(list, "撤单").performClick();
        TestHost.waitFor(() -> a.findViewById(R.id.investCurrent_llBlank).getVisibility() == View.VISIBLE);
        pager.setCurrentItem(4);
        View his = a.findViewById(R.id.historyDelagate_lvRefresh);
        TestHost.waitFor(() -> TestHost.texts(his).contains("已撤单"));
        System.out.println("HIS\n" + TestHost.texts(his));
        ((TextView) a.findViewById(R.id.equityBuy_etPrice)).setText("1.30");
        ((TextView) a.findViewById(R.id.equityBuy_etSum)).setText("200");
        pager.setCurrentItem(0);
        a.findViewById(R.id.equityBuy_btnEnsure).performClick();
        press("确定买入");
        TestHost.waitFor(() -> "已委托买入".equals(toast()));
        pager.setCurrentItem(3);
        View deal = a.findViewById(R.id.historyDeal_lvRefresh);
        TestHost.waitFor(() -> TestHost.texts(deal).contains("252.00"));
        System.out.println("DEAL\n" + TestHost.texts(deal));
    }
}
