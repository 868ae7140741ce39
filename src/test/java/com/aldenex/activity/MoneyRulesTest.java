/*
 * Each test sets up through MoneyTest (a new user, a bound card, or a member with money), then
 * drives one money screen through its checks in the order the screen applies them, reading each
 * refusal as a toast or dialog. After refused attempts, the tests call server endpoints through
 * MoneyTest.call to show that no pay order, balance change or bank card resulted. toastOf pairs a
 * click with the toast it raised.
 */
package com.aldenex.activity;

import static com.aldenex.activity.MoneyTest.call;
import static com.aldenex.activity.MoneyTest.click;
import static com.aldenex.activity.MoneyTest.dialogShowing;
import static com.aldenex.activity.MoneyTest.rows;
import static com.aldenex.activity.MoneyTest.text;
import static com.aldenex.activity.MoneyTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.aldenex.pojo.UserInfo;
import com.aldenex.vo.RequestParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The checks the money screens make before a request, and the server's refusals they show. */
@RunWith(RobolectricTestRunner.class)
public class MoneyRulesTest {
    @After
    public void leaveScreens() {
        TestHost.leaveScreens();
    }


    /** Clicks and returns the toast it raised. */
    static String toastOf(Activity a, int id) {
        // Cleared first so a toast from an earlier step is never returned; a click that raises
        // none returns null.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        TestHost.waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rechargeAmountChecksSendNoOrder() throws Exception {
        MoneyTest.newUser();
        // A card with a number, bank code and mobile is bound first, so the card's own per-payment
        // limit applies below.
        MoneyTest.bindCard("6222601234567890", "BCOM", "13911116666");
        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Once loaded, the tip shows the card's limits: 5000 per payment, far under the account's
        // own maximum.
        TestHost.waitFor(() -> text(r, R.id.recharge_tvTip).equals("支付限额：单笔5000.0，单日100.0万"));
        // the account's limits come with user/main; until then they read 0
        TestHost.waitFor(() -> !"0".equals(UserInfo.getInstance().getMinPay()) && !"0".equals(UserInfo.getInstance().getMaxPay()));
        // An empty amount is the first check.
        assertEquals("请输入充值金额", toastOf(r, R.id.recharge_btnPay));
        type(r, R.id.recharge_etValue, "5");
        // 5 is under the 10 minimum.
        assertEquals("充值金额不能少于10元", toastOf(r, R.id.recharge_btnPay));
        // over the account's maximum: typing warns, and the pay button stops there
        ShadowToast.reset();
        type(r, R.id.recharge_etValue, "60000");
        assertEquals("单笔最大充值金额为50000元", ShadowToast.getTextOfLatestToast());
        r.findViewById(R.id.recharge_btnPay).performClick();
        // the card's bank allows less than the account's maximum
        type(r, R.id.recharge_etValue, "6000");
        // 6000 passes the account's 50000 maximum but not the card's 5000.
        assertEquals("单笔支付限额为5000.0元，请分多笔充值或到网站充值", toastOf(r, R.id.recharge_btnPay));
        ((CheckBox) r.findViewById(R.id.recharge_chooseAlipay)).setChecked(true);
        // The two payment options are exclusive: checking one unchecks the other.
        assertFalse(((CheckBox) r.findViewById(R.id.recharge_chooseBank)).isChecked());
        // The amount is still 6000; on this path the missing account is refused, not the card
        // limit.
        assertEquals("请输入您的支付宝账号", toastOf(r, R.id.recharge_btnPay));
        type(r, R.id.recharge_etValue, "100001");
        // 100001 is refused by the 99999 maximum even with the account still empty, so this path
        // checks the amount before the account.
        assertEquals("支付宝单笔最大充值金额为99999元", toastOf(r, R.id.recharge_btnPay));
        // No attempt above created a pay order on the server.
        assertEquals(0, call("pay/list", RequestParam.build()).getJSONObject("container").getIntValue("totalNum"));
    }

    @Test
    public void withdrawChecksAmountBalanceLimitAndPassword() throws Exception {
        // The member starts with a 60000 balance.
        MoneyTest.memberWithMoney("13911117777", "112233", 60000);
        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // The per-withdrawal maximum of 50000 is shown in ten-thousands: 50000 / 10000 = 5.00.
        TestHost.waitFor(() -> text(w, R.id.once_max).equals("5.00万"));
        // An empty amount fails the minimum first.
        assertEquals("提现金额必须大于或等于10.0元", toastOf(w, R.id.withdraw_btnEnsure));
        type(w, R.id.withdraw_etValue, "60001");
        // 60001 is over the 60000 balance; the balance check runs before the maximum.
        assertEquals("可用提现资金不足", toastOf(w, R.id.withdraw_btnEnsure));
        type(w, R.id.withdraw_etValue, "55000");
        // 55000 is within the balance but over the 50000 maximum.
        assertEquals("提现金额最大为50000元", toastOf(w, R.id.withdraw_btnEnsure));
        type(w, R.id.withdraw_etValue, "100");
        // 100 passes every amount check, so the empty password is next.
        assertEquals("请输入提现密码", toastOf(w, R.id.withdraw_btnEnsure));
        // a wrong password is the server's refusal
        type(w, R.id.withdraw_etPassword, "000000");
        w.findViewById(R.id.withdraw_btnEnsure).performClick();
        // The confirmation quotes the amount; confirming sends the request, and the server's
        // refusal comes back as a second dialog.
        click(dialogShowing("您确定提现100元").getWindow().getDecorView(), "确定");
        dialogShowing("提现密码错误~");
        assertFalse(w.isFinishing());
        // The balance stays at 60000 after the refusal.
        assertEquals(60000.0, call("user/main", RequestParam.build()).getDoubleValue("balance"), 0);
    }

    @Test
    public void withoutACardRechargeOffersToAddOneAndWithdrawRefuses() throws Exception {
        MoneyTest.newUser();
        // the property tab sends a member who is not real-named (no card) to bind one first, once
        // user/auth has told it so (its flag userIsRealName means "not real-named")
        MainActivity main = MoneyTest.propertyTab();
        // The flag is private, so it is read by reflection from the tab fragment in flContent.
        java.lang.reflect.Field notReal = com.aldenex.fragment.PropertyFragment.class.getDeclaredField("userIsRealName");
        notReal.setAccessible(true);
        Object tab = main.getSupportFragmentManager().findFragmentById(R.id.flContent);
        // Any IllegalAccessException is turned into an AssertionError so that it fails the test.
        TestHost.waitFor(() -> {
            try {
                return notReal.getBoolean(tab);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        main.findViewById(R.id.proprety_Recharge).performClick();
        // Confirming the dialog leads to account safety.
        click(dialogShowing("当前未实名认证，请先绑定银行卡认证！").getWindow().getDecorView(), "确定");
        TestHost.next(main, AccountSafetyActivity.class);

        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TestHost.waitFor(() -> text(r, R.id.recharge_bankCard).equals("添加银行卡"));
        // With no card, the Alipay option is preselected and the bank option is hidden.
        assertTrue(((CheckBox) r.findViewById(R.id.recharge_chooseAlipay)).isChecked());
        assertEquals(View.GONE, r.findViewById(R.id.recharge_chooseBank).getVisibility());
        r.findViewById(R.id.recharge_bankCard).performClick();
        TestHost.next(r, BindBankCardActivity.class);

        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // The label's two leading spaces are part of the text compared.
        TestHost.waitFor(() -> text(w, R.id.withdraw_tvBankCard).equals("  添加银行卡"));
        type(w, R.id.withdraw_etValue, "100");
        // With no card, a withdrawal is refused even for a valid amount.
        assertEquals("请先添加银行卡", toastOf(w, R.id.withdraw_btnEnsure));
    }

    @Test
    public void cardNumberChecksAndAnUnknownPrefixLeadToTheSupportedBanks() throws Exception {
        MoneyTest.newUser();
        BindBankCardActivity b = Robolectric.buildActivity(BindBankCardActivity.class).setup().get();
        type(b, R.id.bindCard_etRealname, "赵六");
        type(b, R.id.bindCard_etIdcard, "110101199001014444");
        type(b, R.id.bindCard_etMobile, "13911118888");
        // An 11-digit number is refused as malformed.
        type(b, R.id.bindCard_etBank, "62220212345");
        type(b, R.id.bindCard_etBankAgain, "62220212345");
        assertEquals("请输入正确的银行卡号", toastOf(b, R.id.bindCard_btnEnsure));
        // the first six digits were looked up once: their bank shows before the number changes
        TestHost.waitFor(() -> b.findViewById(R.id.choose_bank).getVisibility() == View.VISIBLE);
        // The confirmation is typed first, then a number that differs in its last digit.
        type(b, R.id.bindCard_etBankAgain, "6222021234567891");
        type(b, R.id.bindCard_etBank, "6222021234567890");
        assertEquals("两次银行卡号输入不一致，请检查", toastOf(b, R.id.bindCard_btnEnsure));
        type(b, R.id.bindCard_etBank, "");
        type(b, R.id.bindCard_etBank, "9999991234567890");
        type(b, R.id.bindCard_etBankAgain, "9999991234567890");
        // A prefix the bank lookup does not know brings up a dialog; confirming it leads to the
        // supported-banks page opened below.
        click(dialogShowing("暂不支持该银行,查看支持的银行,请更换").getWindow().getDecorView(), "确定");
        assertEquals("暂不支持该银行，请查看页面右上角支持银行，并更换", toastOf(b, R.id.bindCard_btnEnsure));
        // No card was bound by any attempt.
        assertTrue(call("bankCard/list", RequestParam.build()).isEmpty());

        // the supported banks, sorted by a header (ascending, then descending), and their explanation
        ChooseBankActivity banks = TestHost.next(b, ChooseBankActivity.class);
        ListView list = banks.findViewById(R.id.banks_list);
        TestHost.waitFor(() -> list.getAdapter().getCount() == 6);
        banks.findViewById(R.id.sort_one_pay).performClick();
        // rows joins the rows with '|'; the first row must name the expected bank, and the joined
        // text is the failure message.
        assertTrue(rows(list), rows(list).split("\\|")[0].contains("交通银行"));
        banks.findViewById(R.id.sort_one_pay).performClick();
        assertTrue(rows(list), rows(list).split("\\|")[0].contains("招商银行"));
        banks.findViewById(R.id.img_menu1).performClick();
        TestHost.next(banks, BankExplainActivity.class);
    }

    @Test
    public void aNewPrefixTypedOverACardNumberIsLookedUpAgain() throws Exception {
        MoneyTest.newUser();
        BindBankCardActivity b = Robolectric.buildActivity(BindBankCardActivity.class).setup().get();
        type(b, R.id.bindCard_etRealname, "赵六");
        type(b, R.id.bindCard_etIdcard, "110101199001014444");
        type(b, R.id.bindCard_etMobile, "13911118888");
        type(b, R.id.bindCard_etBank, "6222021234567890");
        // The first prefix's lookup has finished when the choose-bank view shows.
        TestHost.waitFor(() -> b.findViewById(R.id.choose_bank).getVisibility() == View.VISIBLE);
        // the first six digits change in a full number: the new prefix's bank is asked for
        type(b, R.id.bindCard_etBank, "9999991234567890");
        type(b, R.id.bindCard_etBankAgain, "9999991234567890");
        click(dialogShowing("暂不支持该银行,查看支持的银行,请更换").getWindow().getDecorView(), "确定");
        assertEquals("暂不支持该银行，请查看页面右上角支持银行，并更换", toastOf(b, R.id.bindCard_btnEnsure));
        // Nothing was bound with the unsupported card.
        assertTrue(call("bankCard/list", RequestParam.build()).isEmpty());
    }

    @Test
    public void bindResultAndIdentityCheckLeadOn() throws Exception {
        MoneyTest.newUser();
        Intent ok = new Intent(RuntimeEnvironment.getApplication(), BindBankCardResultActivity.class).putExtra("isSucceed", true);
        // The result screen shows the card number from the UserInfo singleton, so it is set before
        // the screen is built.
        com.aldenex.pojo.UserInfo.getInstance().setUserBankCard("6222021234567890");
        BindBankCardResultActivity done = Robolectric.buildActivity(BindBankCardResultActivity.class, ok).setup().get();
        assertEquals("6222021234567890", text(done, R.id.bind_bank_result_cardId));
        done.findViewById(R.id.bind_bank_result_btnEnsure).performClick();
        TestHost.next(done, AccountSafetyActivity.class);
        // A failed bind passes its message as the erro extra; the screen toasts it and relabels
        // the button for a retry.
        Intent failed = new Intent(RuntimeEnvironment.getApplication(), BindBankCardResultActivity.class).putExtra("erro", "信息不符");
        BindBankCardResultActivity again = Robolectric.buildActivity(BindBankCardResultActivity.class, failed).setup().get();
        assertEquals("信息不符", ShadowToast.getTextOfLatestToast());
        assertEquals("重新绑定", text(again, R.id.bind_bank_result_btnEnsure));

        VerificationUserActivity v = Robolectric.buildActivity(VerificationUserActivity.class).setup().get();
        // Verification checks the password first, then the ID card number.
        assertEquals("提现密码不能为空！", toastOf(v, R.id.verifyUser_btnEnsure));
        type(v, R.id.verifyUser_etPassword, "123456");
        assertEquals("持卡人身份证号不能为空！", toastOf(v, R.id.verifyUser_btnEnsure));
        type(v, R.id.verifyUser_etIdcard, "110101199001014444");
        // With both fields filled, ensure leads on to card binding.
        v.findViewById(R.id.verifyUser_btnEnsure).performClick();
        TestHost.next(v, BindBankCardActivity.class);
    }
}
