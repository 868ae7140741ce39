package com.aldenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldenex.pojo.UserInfo;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.util.RequestSender;
import com.aldenex.vo.RequestParam;
import com.aldenex.vo.Result;
import com.cc.callback.NetCallback;
import com.cc.pojo.NetRet;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /** Sends one request as the API classes do and returns the reply's decoded obj (null when none). */
    static JSONObject call(String path, RequestParam param) {
        final NetRet[] ret = new NetRet[1];
        param.setContext(RuntimeEnvironment.getApplication());
        RequestSender.send(path, param.setUsertoken(UserInfo.getInstance().getUserToken()), new NetCallback() {
            @Override
            public void callback(NetRet r) {
                ret[0] = r;
            }
        });
        TestHost.waitFor(() -> ret[0] != null);
        Result result = new Result().parseJson(ret[0].getVal());
        assertTrue(path + ": " + result.getMsg(), result.isSuccessed());
        return result.getData() == null ? null : JSON.parseObject(result.getData());
    }

    /** A member of this test alone, logged in through the login screen. */
    static String newUser() throws Exception {
        TestHost.server();
        String name = "m" + Long.toHexString(System.nanoTime());
        call("register/save", RequestParam.build().add("username", name).add("password", "pw123456"));
        TestHost.login(name, "pw123456");
        return name;
    }

    static MainActivity propertyTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", MainActivity.TAB_ACCOUNT);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void propertyTabShowsBalancesNoticesAndOpensItsEntries() throws Exception {
        TestHost.login("demo", "demo123");
        JSONObject money = call("user/main", RequestParam.build());
        MainActivity main = propertyTab();
        TestHost.waitFor(() -> text(main, R.id.tvHolding).equals(NumberFormatUtil.formatAmount(money.getString("balance")) + "(元)"));
        assertEquals(NumberFormatUtil.formatAmount(money.getString("totalNetValue")), text(main, R.id.tvTotal));

        View banner = main.findViewById(R.id.proprety_scrollBanner);
        TestHost.waitFor(() -> banner.getTag() != null);
        banner.performClick();
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("系统升级公告", ((TextView) d.findViewById(R.id.notic_name)).getText().toString());
        assertTrue(((TextView) d.findViewById(R.id.notic_message_text)).getText().toString().contains("暂停充值与提现"));

        Object[][] entries = {{R.id.proprety_Recharge, RechargeActivity.class}, {R.id.proprety_Withdraw, WithdrawActivity.class},
                {R.id.property_Account, AccountBillActivity.class}};
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
        }
    }
}
