/*
 * Drives the account tab and the money screens it opens (recharge, withdrawal, card binding,
 * bills) against the server that TestHost provides. Each test logs in, either as the shared demo
 * account or as a fresh member from newUser. It sets up money state through direct API calls made
 * with call(), then clicks through the screens and checks the texts they show and the activities
 * they start. The UserInfo singleton's token is shared state: call() attaches it to every request,
 * so newUser or a login must come before bindCard, memberWithMoney or any other call. The static
 * helpers are reused by StartTest and StockRulesTest.
 */
package com.aldenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldenex.pojo.UserInfo;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.util.RequestSender;
import com.aldenex.util.StorageUtil;
import com.aldenex.vo.RequestParam;
import com.aldenex.vo.Result;
import com.cc.callback.NetCallback;
import com.cc.pojo.NetRet;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    @After
    public void leaveScreens() {
        TestHost.leaveScreens();
    }


    /** Sends one request as the API classes do and returns the reply's decoded obj (null when none). */
    static JSONObject call(String path, RequestParam param) {
        // A one-element array lets the anonymous callback hand the reply back, since Java captures
        // only effectively final locals.
        final NetRet[] ret = new NetRet[1];
        param.setContext(RuntimeEnvironment.getApplication());
        // setUsertoken returns the param, so the request goes out as whoever logged in last; after
        // newUser that is the fresh member.
        RequestSender.send(path, param.setUsertoken(UserInfo.getInstance().getUserToken()), new NetCallback() {
            @Override
            public void callback(NetRet r) {
                ret[0] = r;
            }
        });
        // The reply comes through the callback, so the method waits until the callback has stored
        // it before parsing.
        TestHost.waitFor(() -> ret[0] != null);
        Result result = new Result().parseJson(ret[0].getVal());
        // Any failed reply fails the test here, with the path and the server's message, so callers
        // never see a failure Result.
        assertTrue(path + ": " + result.getMsg(), result.isSuccessed());
        // The reply's data is a JSON string that is decoded again; callers that chain getString
        // need an endpoint that returns data.
        return result.getData() == null ? null : JSON.parseObject(result.getData());
    }

    /** A member of this test alone, logged in through the login screen. */
    static String newUser() throws Exception {
        // TestHost.server() is called before the first request; its return value is not used here.
        TestHost.server();
        // The hex of nanoTime makes each name distinct, for example 255 gives "mff". A repeated
        // name would make registration fail the check in call().
        String name = "m" + Long.toHexString(System.nanoTime());
        call("register/save", RequestParam.build().add("username", name).add("password", "pw123456"));
        TestHost.login(name, "pw123456");
        return name;
    }

    static MainActivity propertyTab() {
        // The "tab" extra opens MainActivity straight on the account tab; setup() runs create,
        // start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", MainActivity.TAB_ACCOUNT);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static String text(android.app.Activity a, int id) {
        // The id must name a TextView or a subclass such as an EditText or Button; any other view
        // throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the view under root that shows this text. */
    static void click(View root, String text) {
        // The walk is depth-first and matches the whole text exactly. It does not stop after a
        // click, so every matching view under root is clicked.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            // This gives TestHost.waitFor one pass after the click, with a condition that holds at
            // once.
            TestHost.waitFor(() -> true);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** Waits for a shown dialog with this text. */
    static Dialog dialogShowing(String text) {
        final Dialog[] found = new Dialog[1];
        TestHost.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && TestHost.texts(d.getWindow().getDecorView()).contains(text)) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void propertyTabShowsBalancesNoticesAndOpensItsEntries() throws Exception {
        // This uses the shared demo account, so the expected amounts are first read from user/main
        // rather than fixed.
        TestHost.login("demo", "demo123");
        JSONObject money = call("user/main", RequestParam.build());
        MainActivity main = propertyTab();
        // The holding text is the formatted balance plus the "(元)" unit; a balance of 1234 shows
        // "1234.00(元)", as the recharge test expects.
        TestHost.waitFor(() -> text(main, R.id.tvHolding).equals(NumberFormatUtil.formatAmount(money.getString("balance")) + "(元)"));
        assertEquals(NumberFormatUtil.formatAmount(money.getString("totalNetValue")), text(main, R.id.tvTotal));

        View banner = main.findViewById(R.id.proprety_scrollBanner);
        // The banner gets a tag only once its notices have loaded, so clicking earlier would open
        // nothing.
        TestHost.waitFor(() -> banner.getTag() != null);
        banner.performClick();
        Dialog d = dialogShowing("系统升级公告");
        assertEquals("系统升级公告", ((TextView) d.findViewById(R.id.notic_name)).getText().toString());
        assertTrue(((TextView) d.findViewById(R.id.notic_message_text)).getText().toString().contains("暂停充值与提现"));

        // the notice with a file: the dialog's page hands the download to FileDownUtil, and the
        // finished file is offered to the PDF screen
        ((TextView) d.findViewById(R.id.notic_know)).performClick();
        ((android.widget.ViewFlipper) banner).setDisplayedChild(3);
        // The first dialog is dismissed through its button, and the flipper is moved to its fourth
        // child before the click, so this click opens that notice's dialog.
        banner.performClick();
        WebView page = dialogShowing("年度报告下载").findViewById(R.id.notic_message);
        // The page's download listener is called directly with a content-disposition header naming
        // the file; -1 is an unknown content length.
        Shadows.shadowOf(page).getDownloadListener().onDownloadStart("https://www.fund.example/doc/annual_report.pdf", "",
                "attachment; filename=\"annual_report.pdf\"", "application/pdf", -1);
        Dialog done = dialogShowing("下载完成");
        File file = new File(StorageUtil.getRootDir(main), "RrjjFile/annual_report.pdf");
        // ISO-8859-1 maps each byte to one char, so this checks that the saved file's first four
        // bytes read "%PDF".
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // The queue of started activities is emptied so the next read returns the PDF screen's
        // intent, not an earlier one.
        Shadows.shadowOf(main).clearNextStartedActivities();
        click(done.getWindow().getDecorView(), "确定");
        Intent pdf = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(pdf.getStringExtra("filePath").endsWith("/RrjjFile/annual_report.pdf"));

        // Each row pairs an entry's view id with the activity class its click must start.
        Object[][] entries = {{R.id.proprety_Recharge, RechargeActivity.class}, {R.id.proprety_Withdraw, WithdrawActivity.class},
                {R.id.property_Account, AccountBillActivity.class}, {R.id.proprety_MyFund, MyFundsActivity.class},
                {R.id.proprety_Invest, MyInvestActivity.class}, {R.id.proprety_Equity, EquityRewardListActivity.class},
                {R.id.proprety_MyCollect, MyAttentionActivity.class}, {R.id.proprety_Earn, PromotionActivity.class},
                {R.id.proprety_Help, WebActivity.class}};
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only what
            // its own click started. A click that starts nothing gives null and fails on
            // getComponent.
            Intent next = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
        }
    }

    /**
     * setText still notifies any TextWatcher on the field, so listeners react as they would to
     * typing.
     */
    static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A finished screen hands its result to the screen that started it. */
    static void returnTo(android.app.Activity caller, android.app.Activity done) {
        // The done screen's own intent tells Robolectric which of the caller's
        // startActivityForResult requests receives the result and result code.
        assertTrue(done.isFinishing());
        Shadows.shadowOf(caller).receiveResult(done.getIntent(), Shadows.shadowOf(done).getResultCode(), Shadows.shadowOf(done).getResultIntent());
    }

    @Test
    public void bindCardFromAccountSafetyThenChangeItsMobile() throws Exception {
        // A fresh member is used so the card row starts as unbound.
        newUser();
        AccountSafetyActivity safety = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        TestHost.waitFor(() -> text(safety, R.id.accountSafe_tvBankCard).equals("未绑定"));
        safety.findViewById(R.id.accountSafe_llBank).performClick();
        BindBankCardActivity bind = TestHost.next(safety, BindBankCardActivity.class);
        // the bank's limits can show only once the screen's bank list has come back
        TestHost.waitFor(() -> !((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(bind, "tempBanks")).isEmpty());
        type(bind, R.id.bindCard_etRealname, "李四");
        type(bind, R.id.bindCard_etIdcard, "110101199001012222");
        type(bind, R.id.bindCard_etBank, "6228481234567890");
        // The repeat field carries the same card number as the first.
        type(bind, R.id.bindCard_etBankAgain, "6228481234567890");
        type(bind, R.id.bindCard_etMobile, "13911112222");
        // the number's first six digits name the bank, whose limits show
        TestHost.waitFor(() -> text(bind, R.id.bank_other_withdraw).equals("提现限额：单笔5.00万，单日50.00万"));
        bind.findViewById(R.id.bindCard_btnEnsure).performClick();
        click(dialogShowing("绑定成功!").getWindow().getDecorView(), "知道了");
        // The bind screen has finished after its dialog, and its result goes to the safety screen,
        // which then shows the bound card.
        returnTo(safety, bind);
        // The masked card is the bank name, asterisks and the last four digits of
        // 6228481234567890.
        TestHost.waitFor(() -> text(safety, R.id.accountSafe_tvBankCard).equals("农业银行******7890"));

        safety.findViewById(R.id.accountSafe_llBank).performClick();
        MyBankCardActivity card = TestHost.next(safety, MyBankCardActivity.class);
        assertEquals("尾号7890储蓄卡", text(card, R.id.myBank_tvBankNum));
        card.findViewById(R.id.myBank_reEnter).performClick();
        ChangeBankMobileActivity change = TestHost.next(card, ChangeBankMobileActivity.class);
        type(change, R.id.changeBankMobile_etBankNewMobile, "13955556666");
        change.findViewById(R.id.changeBankMobile_tvFinish).performClick();
        // The screen finishes only once the change is saved; the new mobile is then confirmed
        // through bankCard/list.
        TestHost.waitFor(change::isFinishing);
        assertEquals("13955556666", call("bankCard/list", RequestParam.build()).getJSONObject("bankCard").getString("mobile"));
    }

    /** Binds a card through the API, which makes the member real-named. */
    static void bindCard(String cardNo, String bankCode, String mobile) {
        // Real name and id number are fixed, so only the card number, bank code and mobile differ
        // between the tests that bind.
        call("bankCard/bind", RequestParam.build().add("realName", "王五").add("idNo", "110101199001013333").add("cardNo", cardNo)
                .add("mobile", mobile).add("bankCode", bankCode));
    }

    /** The texts of every row the list's adapter holds. */
    /** The rows' texts; a pull-to-refresh list's header row is left out. */
    static String rows(android.widget.AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        // In a ListView the adapter's count includes header rows, so counting starts after them.
        // For a GridView, first stays 0.
        int first = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
        for (int i = first; i < list.getAdapter().getCount(); i++)
            sb.append(TestHost.texts(list.getAdapter().getView(i, null, list))).append('|');
        return sb.toString();
    }

    static int count(android.widget.ListView list) {
        // Header rows are taken off, so an empty list counts 0.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    static android.widget.ListView list(android.app.Activity a, int id) {
        // The id names a PullToRefreshListView; the adapter and header rows live on the inner
        // ListView it wraps.
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    @Test
    public void rechargeByCardRaisesTheBalanceAndIsListed() throws Exception {
        newUser();
        bindCard("6222021111222233", "ICBC", "13911113333");
        // The controller is kept, unlike in propertyTab, so the tab can later be taken through
        // leaving and returning.
        org.robolectric.android.controller.ActivityController<MainActivity> tab = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", MainActivity.TAB_ACCOUNT)).setup();
        MainActivity main = tab.get();
        // A fresh member starts at 0.00.
        TestHost.waitFor(() -> text(main, R.id.tvHolding).equals("0.00(元)"));
        main.findViewById(R.id.proprety_Recharge).performClick();
        RechargeActivity recharge = TestHost.next(main, RechargeActivity.class);
        // The card shows as bank name and the last four digits of 6222021111222233.
        TestHost.waitFor(() -> text(recharge, R.id.recharge_bankCard).equals("工商银行   尾号2233"));
        type(recharge, R.id.recharge_etValue, "1234");
        recharge.findViewById(R.id.recharge_btnPay).performClick();
        Dialog confirm = dialogShowing("付款确认");
        ((TextView) confirm.findViewById(R.id.common_edit)).setText(TestHost.server().lastCode("13911113333"));
        // The code typed into the dialog is the last one the server recorded for the card's
        // mobile.
        confirm.findViewById(R.id.common_ensure).performClick();
        click(dialogShowing("充值成功!").getWindow().getDecorView(), "知道了");
        assertTrue(recharge.isFinishing());

        // The tab is taken through pause, stop, restart, start and resume; afterwards the balance
        // is expected to show 0 + 1234 = 1234.00.
        tab.pause().stop().restart().start().resume();
        TestHost.waitFor(() -> text(main, R.id.tvHolding).equals("1234.00(元)"));

        // a transfer order by Alipay shows the account to pay to; the bank limits page lists the banks
        RechargeActivity alipay = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        alipay.findViewById(R.id.show_bank_limit).performClick();
        // A row's texts are joined by newlines, so the bank's name and its limits sit on
        // consecutive lines of one row.
        assertTrue(rows(TestHost.next(alipay, OnlineBankLimitActivity.class).findViewById(R.id.list_bank)).contains("工商银行\n100万/笔 100万/日"));
        // The card must have loaded before the transfer option is chosen and the order is placed.
        TestHost.waitFor(() -> text(alipay, R.id.recharge_bankCard).startsWith("工商银行"));
        ((android.widget.CheckBox) alipay.findViewById(R.id.recharge_chooseAlipay)).setChecked(true);
        type(alipay, R.id.recharge_alipayName, "wangwu@mail.example");
        type(alipay, R.id.recharge_etValue, "500");
        alipay.findViewById(R.id.recharge_btnPay).performClick();
        // Placing the transfer order finishes the recharge screen and starts FastPayActivity.
        TestHost.waitFor(alipay::isFinishing);
        FastPayActivity fast = TestHost.next(alipay, FastPayActivity.class);
        TestHost.waitFor(() -> text(fast, R.id.alipay_account_id).equals("pay@fund-platform.example"));
        // The amount shows exactly as typed, without decimals.
        assertEquals("500", text(fast, R.id.alipay_money));

        RechargeActivity again = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        again.findViewById(R.id.tv_menu1).performClick();
        RechargeRecordActivity record = TestHost.next(again, RechargeRecordActivity.class);
        TestHost.waitFor(() -> count(list(record, R.id.rechargeRecord_lvRefresh)) == 2);
        String rows = rows(list(record, R.id.rechargeRecord_lvRefresh));
        // The regex expects the pending 500 transfer row first, then the completed 1234 card
        // payment. [^|]* keeps each match inside one row.
        assertTrue(rows, rows.matches("支付宝转账\n[^|]*500[^|]*待支付\n\\|快捷/网银支付\n[^|]*1234[^|]*完成\n\\|"));
    }

    @Test
    public void rechargeRecordsReloadedAfterALoginAreListedOnce() throws Exception {
        // The 300 recharge made through the API leaves exactly one record.
        memberWithMoney(AccountTest.newMobile(), "135791", 300);
        RechargeRecordActivity record = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        TestHost.waitFor(() -> count(list(record, R.id.rechargeRecord_lvRefresh)) == 1);
        // This delivers RESULT_OK with request code 911 as a login's return would. The list must
        // reload to one row, not add the same record again.
        record.onActivityResult(911, android.app.Activity.RESULT_OK, null);
        // The condition already holds before the reload's reply, so waitForReplies lets that reply
        // arrive before counting.
        TestHost.waitForReplies();
        assertEquals(1, count(list(record, R.id.rechargeRecord_lvRefresh)));
    }

    /** A member with a bound card whose mobile is the account's, a withdrawal password and a recharge. */
    static void memberWithMoney(String mobile, String withdrawPwd, int money) throws Exception {
        newUser();
        // bindCard needs the login newUser just made; the card's mobile then becomes the account's
        // through mobile/updateFromBankCard.
        bindCard("6225881234560000", "CMB", mobile);
        call("mobile/updateFromBankCard", RequestParam.build());
        String tmp = call("common/tmpToken", RequestParam.build()).getString("tempToken");
        call("common/captcha", RequestParam.build().add("tmpToken", tmp));
        // The captcha's code is looked up under the temporary token, not a mobile, and is used to
        // request the SMS code for setting the withdrawal password.
        call("sms/withdrawPwd", RequestParam.build().add("tmpToken", tmp).add("code", TestHost.server().lastCode(tmp)));
        // The SMS code for the withdrawal password is read under the account's mobile.
        call("password/saveWithdrawPwd", RequestParam.build().add("code", TestHost.server().lastCode(mobile)).add("pwd", withdrawPwd));
        // Recharge takes two steps: apiPay1 creates an order for the amount, and apiPay2 confirms
        // it with the code sent to the mobile.
        String order = call("pay/apiPay1", RequestParam.build().add("money", money)).getString("payOrderId");
        call("pay/apiPay2", RequestParam.build().add("payOrderId", order).add("smsCode", TestHost.server().lastCode(mobile)));
    }

    @Test
    public void withdrawWithThePasswordLowersTheBalanceAndIsListed() throws Exception {
        memberWithMoney("13911114444", "135790", 1000);
        org.robolectric.android.controller.ActivityController<MainActivity> tab = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", MainActivity.TAB_ACCOUNT)).setup();
        MainActivity main = tab.get();
        // Both the balance and the withdrawal-password flag in UserInfo, which must read "F", have
        // to be loaded before the withdrawal opens.
        TestHost.waitFor(() -> text(main, R.id.tvHolding).equals("1000.00(元)") && "F".equals(UserInfo.getInstance().getUserWithdrawPwd()));
        main.findViewById(R.id.proprety_Withdraw).performClick();
        WithdrawActivity withdraw = TestHost.next(main, WithdrawActivity.class);
        // 0000 is the last four digits of the card bound in memberWithMoney.
        TestHost.waitFor(() -> text(withdraw, R.id.withdraw_tvBankCard).contains("尾号0000"));
        type(withdraw, R.id.withdraw_etValue, "300");
        type(withdraw, R.id.withdraw_etPassword, "135790");
        withdraw.findViewById(R.id.withdraw_btnEnsure).performClick();
        // The confirmation names the amount, the bank and the last four digits; its "确定" button
        // sends the request.
        click(dialogShowing("您确定提现300元至招商银行尾号为0000的账户？").getWindow().getDecorView(), "确定");
        TestHost.waitFor(withdraw::isFinishing);
        assertEquals("申请提现成功！", ShadowToast.getTextOfLatestToast());

        tab.pause().stop().restart().start().resume();
        // 1000 - 300 leaves 700.00.
        TestHost.waitFor(() -> text(main, R.id.tvHolding).equals("700.00(元)"));
        WithdrawActivity again = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        again.findViewById(R.id.tv_menu1).performClick();
        WithdrawRecordActivity record = TestHost.next(again, WithdrawRecordActivity.class);
        TestHost.waitFor(() -> count(list(record, R.id.withdraw_lvRefresh)) == 1);
        String row = rows(list(record, R.id.withdraw_lvRefresh));
        assertTrue(row, row.contains("300"));
    }

    @Test
    public void billListsTheRechargeAndWithdrawalAndTheFilterNarrowsThem() throws Exception {
        memberWithMoney("13911115555", "246800", 800);
        // The 200 withdrawal goes straight through the API, using the withdrawal password set just
        // before.
        call("withdraw/withdraw", RequestParam.build().add("money", "200").add("pwd", "246800"));
        MainActivity main = propertyTab();
        main.findViewById(R.id.property_Account).performClick();
        AccountBillActivity bill = TestHost.next(main, AccountBillActivity.class);
        TestHost.waitFor(() -> count(list(bill, R.id.accountBill_plv)) == 2);
        String rows = rows(list(bill, R.id.accountBill_plv));
        // The withdrawal, made last, comes first as an unsigned "200.00"; the recharge follows as
        // "+800.00".
        assertTrue(rows, rows.matches("[^|]*\\n200.00\\n提现\\n\\|[^|]*\\n\\+800.00\\n充值\\n\\|"));

        bill.findViewById(R.id.tv_menu1).performClick();
        BillFiltrateActivity filter = TestHost.next(bill, BillFiltrateActivity.class);
        android.widget.GridView grid = filter.findViewById(R.id.billFiltrate_gv);
        // These are the six categories' texts with newlines removed; position 2 is the third, the
        // recharge category.
        assertEquals("投资|撤资|充值|提现|操盘佣金|推广佣金|", rows(grid).replace("\n", ""));
        // the session has run out: after the new login the category is listed from its start
        String token = UserInfo.getInstance().getUserToken();
        // The token is replaced, so the request the click makes fails as an expired session.
        UserInfo.getInstance().setUserToken("expired");
        grid.performItemClick(null, 2, 2);
        // The failing reply is allowed to arrive before the real token is put back, as a new login
        // would.
        TestHost.waitForReplies();
        UserInfo.getInstance().setUserToken(token);
        // Request code 911 with RESULT_OK stands for the login's return; the category must then
        // list only its one recharge row.
        filter.onActivityResult(911, android.app.Activity.RESULT_OK, null);
        TestHost.waitFor(() -> count(list(filter, R.id.billFiltrate_plv)) == 1);
        assertTrue(rows(list(filter, R.id.billFiltrate_plv)).contains("+800.00\n充值"));
    }
}
