/*
 * End-to-end Robolectric tests of the fund and account screens against TestHost's test server,
 * plus static helpers that FundRulesTest also calls. Each test logs in or registers, opens a
 * screen with a helper or with Robolectric, follows each screen it starts with TestHost.next, and
 * polls with TestHost.waitFor until asynchronous replies reach the views. detail builds on
 * experts: it opens a fresh main screen, finds the fund by name in the filled list and clicks it.
 * Two tests that follow a fund unfollow it again before they end.
 */
package com.aldenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldenex.view.mychart.MyComibedChart;
import com.alibaba.fastjson.JSONObject;
import com.aldenex.vo.Fund;
import com.aldenex.vo.Position;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FundTest {
    /**
     * JUnit runs this after every test, failed ones included.
     */
    @After
    public void leaveScreens() {
        TestHost.leaveScreens();
    }


	/**
	 * Unwraps the list inside the pull-to-refresh view; that inner list has a header at position
	 * 0, so callers read funds from position 1.
	 */
	static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
	 * is not among the activity's views.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The experts tab of the main screen, its list filled. */
	static MainActivity experts() {
		// A new MainActivity is built on each call, so callers get independent screens.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rbInvest).performClick();
		// The tab's views appear only after the click, so the list is looked up once it exists.
		TestHost.waitFor(() -> main.findViewById(R.id.expert_lvRefresh) != null);
		ListView lv = list(main.getWindow().getDecorView(), R.id.expert_lvRefresh);
		// More than 2 rows means the header plus at least two funds have loaded.
		TestHost.waitFor(() -> lv.getCount() > 2);
		return main;
	}

	/** Fund detail opened from the experts list, the fund with the given name. */
	static FundDetailActivity detail(String name) {
		MainActivity main = experts();
		ListView lv = list(main.getWindow().getDecorView(), R.id.expert_lvRefresh);
		// Every row whose name matches is clicked; if none matches, no detail screen is started.
		for (int i = 1; i < lv.getCount(); i++) {
			if (name.equals(((Fund) lv.getItemAtPosition(i)).getName())) {
				lv.performItemClick(null, i, i);
			}
		}
		FundDetailActivity d = TestHost.next(main, FundDetailActivity.class);
		// The fund's details load asynchronously; waiting for its name makes sure the screen shows
		// the chosen fund.
		TestHost.waitFor(() -> text(d, R.id.fundDetail_Name).equals(name));
		return d;
	}

	/** One row of a list, as its adapter makes it (its buttons' listeners set). */
	static View row(ListView lv, int position) {
		// A null convertView makes the adapter build a fresh row. On a list with a header,
		// lv.getAdapter() wraps the real adapter, so position 1 is the first data row.
		return lv.getAdapter().getView(position, null, lv);
	}

	/** The property tab of the main screen. */
	static MainActivity property() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rbAccount).performClick();
		// The account tab's views exist only once its fragment is shown.
		TestHost.waitFor(() -> main.findViewById(R.id.proprety_MyFund) != null);
		return main;
	}

	/**
	 * Presses the positive button of the latest dialog, which must be a support AlertDialog or the
	 * cast fails.
	 */
	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * setText runs the field's text watchers as typing would, so screens that react to input, such
	 * as the recharge warning, react here too.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void expertsTabSortsAndSearchFindsByName() throws Exception {
		TestHost.login("demo", "demo123");
		MainActivity main = experts();
		ListView lv = list(main.getWindow().getDecorView(), R.id.expert_lvRefresh);
		// In the test data's default order, this fund comes first.
		assertEquals("稳健消费一号", ((Fund) lv.getItemAtPosition(1)).getName());
		main.findViewById(R.id.expert_tvSort).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.rbSortInvestNum).performClick();
		// Choosing a sort dismisses the popup and reloads the list; the test waits for both, then
		// checks that the first two funds do not rise in investor count.
		TestHost.waitFor(() -> !pop.isShowing() && ((Fund) lv.getItemAtPosition(1)).getInvestNum() >= ((Fund) lv.getItemAtPosition(2)).getInvestNum());
		main.findViewById(R.id.expert_btnSearch).performClick();
		SearchActivity search = TestHost.next(main, SearchActivity.class);
		((TextView) search.findViewById(R.id.etSearch)).setText("港股");
		search.findViewById(R.id.search_btnSearch).performClick();
		ListView found = list(search.getWindow().getDecorView(), R.id.search_lvRefresh);
		// 2 rows are the header and the single fund whose name matches the search text.
		TestHost.waitFor(() -> found.getCount() == 2);
		assertEquals("港股互联", ((Fund) found.getItemAtPosition(1)).getName());
	}

	@Test
	public void fundDetailShowsTheFundFavouriteChartTabsAndShare() throws Exception {
		TestHost.login("demo", "demo123");
		FundDetailActivity d = detail("稳健消费一号");
		assertEquals("王明", text(d, R.id.fundDetail_managerName));
		TextView attention = d.findViewById(R.id.fundDetail_btnAttention);
		attention.performClick();
		// The label changes only once the follow reply arrives.
		TestHost.waitFor(() -> attention.getText().toString().equals("已关注"));
		d.findViewById(R.id.choose_daychart).performClick();
		MyComibedChart chart = d.findViewById(R.id.combinedchart);
		TestHost.waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() > 0);
		ViewPager pager = d.findViewById(R.id.fundDetail_viewPager);
		// Pages 1 and 4 of the pager hold the positions list and the investors list that the test
		// reads.
		pager.setCurrentItem(1);
		ListView positions = list(d.getWindow().getDecorView(), R.id.currentPosition_lvContent);
		TestHost.waitFor(() -> positions.getCount() > 1);
		// the holding header sorts up, then down
		View holding = d.findViewById(R.id.currentPosition_ctvHolding);
		holding.performClick();
		// firstTwoNums is negative when the first holding is smaller, i.e. ascending after the
		// first tap, and positive after the second tap.
		TestHost.waitFor(() -> firstTwoNums(positions) < 0);
		holding.performClick();
		TestHost.waitFor(() -> firstTwoNums(positions) > 0);
		pager.setCurrentItem(4);
		ListView investors = list(d.getWindow().getDecorView(), R.id.investCurrent_lvContent);
		TestHost.waitFor(() -> investors.getCount() > 1);
		// Pending replies are drained so the share details are loaded before share is tapped.
		TestHost.waitForReplies();
		d.findViewById(R.id.fundDetail_share).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		// Unfollows again so other tests find the fund not followed.
		attention.performClick();
		TestHost.waitFor(() -> attention.getText().toString().equals("关注"));
	}

	@Test
	public void chatSendsAndShowsOthersMessages() throws Exception {
		TestHost.login("demo", "demo123");
		FundDetailActivity d = detail("稳健消费一号");
		d.findViewById(R.id.fundDetail_im).performClick();
		ChatActivity chat = TestHost.next(d, ChatActivity.class);
		View root = chat.getWindow().getDecorView();
		// A message already in the test server's chat data shows that other members' messages are
		// listed.
		TestHost.waitFor(() -> TestHost.texts(root).contains("本周继续持有白酒龙头。"));
		// A unique message: nanoTime in base 36 with every digit turned into x, since a run of
		// digits is refused by the chat filter.
		String msg = "大家好" + Long.toString(System.nanoTime(), 36).replaceAll("[0-9]", "x");
		type(chat, R.id.chartcontent, msg);
		chat.findViewById(R.id.chartsend).performClick();
		// The send has worked once the message appears in the window and the input is cleared.
		TestHost.waitFor(() -> TestHost.texts(root).contains(msg) && text(chat, R.id.chartcontent).isEmpty());
		chat.findViewById(R.id.chartface).performClick();
		ViewPager faces = chat.findViewById(R.id.faceViewPager);
		assertTrue(faces.getAdapter().getCount() > 0);
		// the panel's delete key takes a ']' that closes no '[' as one character
		for (String typed : new String[] {"好]", "[微笑]好]"}) {
			// Each case is typed with the cursor at its end, then item 20 of the first face page
			// is pressed.
			type(chat, R.id.chartcontent, typed);
			((EditText) chat.findViewById(R.id.chartcontent)).setSelection(typed.length());
			((GridView) faces.getChildAt(0)).performItemClick(null, 20, 20);
			// The expected text is the typed text less its last character, e.g. the second case
			// keeps its bracketed face and loses only the trailing ']'.
			assertEquals(typed.substring(0, typed.length() - 1), text(chat, R.id.chartcontent));
		}
	}

	@Test
	public void personalHomeShowsTheManagerHisFundsAndIntro() throws Exception {
		TestHost.login("demo", "demo123");
		FundDetailActivity d = detail("港股互联");
		d.findViewById(R.id.fundDetail_ivAvatar).performClick();
		PesonalHomeActivity home = TestHost.next(d, PesonalHomeActivity.class);
		TestHost.waitFor(() -> text(home, R.id.personal_name).equals("李雪"));
		ListView funds = home.findViewById(R.id.personal_fund_list);
		// The list's adapter is set only after the reply, so the wait checks it before counting
		// two funds.
		TestHost.waitFor(() -> funds.getAdapter() != null && funds.getCount() == 2);
		assertTrue(TestHost.texts(home.getWindow().getDecorView()).contains("专注科技成长股的波段操作。"));
		// the share details (share/share) are loaded before a tap shares
		TestHost.waitForReplies();
		home.findViewById(R.id.personal_share).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void investThenDivest() throws Exception {
		TestHost.login("demo", "demo123");
		FundDetailActivity d = detail("科技成长先锋");
		d.findViewById(R.id.fundDetail_btnAdd).performClick();
		AddNewInvestActivity add = TestHost.next(d, AddNewInvestActivity.class);
		TestHost.waitFor(() -> text(add, R.id.addInvest_tvBalance).length() > 0);
		// The balance before investing, read off the screen once loaded, is the base for both
		// holding checks below.
		double balance = Double.parseDouble(text(add, R.id.addInvest_tvBalance));
		type(add, R.id.addInvest_etValue, "1500");
		add.findViewById(R.id.addInvest_btnEnsure).performClick();
		// Ensure asks for confirmation first; confirm presses its positive button.
		confirm();
		TestHost.waitFor(() -> add.isFinishing());
		MyInvestActivity mine = TestHost.next(add, MyInvestActivity.class);
		// Holding is the balance less 1500, formatted to two places; e.g. a 10000 balance shows
		// "8500.00".
		TestHost.waitFor(() -> text(mine, R.id.myInvest_tvHolding).equals(String.format("%.2f", balance - 1500)));
		ListView cur = list(mine.getWindow().getDecorView(), R.id.myCurentInvest_plv);
		TestHost.waitFor(() -> cur.getCount() > 1);
		// Row 1 is the first investment row after the header, expected to be the one just made.
		View first = row(cur, 1);
		assertEquals("科技成长先锋", ((TextView) first.findViewById(R.id.mCurrentInvest_item_name)).getText().toString());
		assertEquals("1500.00", ((TextView) first.findViewById(R.id.mCurrentInvest_item_investAmount)).getText().toString());
		first.findViewById(R.id.mCurrentInvest_item_btnCancel).performClick();
		DevestDetailActivity dis = TestHost.next(mine, DevestDetailActivity.class);
		TestHost.waitFor(() -> text(dis, R.id.disInvest_tvBalance).length() > 0);
		dis.findViewById(R.id.disInvest_btnEnsure).performClick();
		TestHost.waitFor(() -> dis.isFinishing());
		// After divesting, holding is back to the starting balance.
		TestHost.waitFor(() -> text(mine, R.id.myInvest_tvHolding).equals(String.format("%.2f", balance)));
		// the same investment can't be divested twice
		DevestDetailActivity again = Robolectric.buildActivity(DevestDetailActivity.class, dis.getIntent()).setup().get();
		TestHost.waitFor(() -> "该笔投资已经撤资".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.findViewById(R.id.disInvest_btnEnsure).isEnabled());
		// Payout list for fund 2003; the id goes in as a long extra.
		DividendPayoutActivity payouts = Robolectric.buildActivity(DividendPayoutActivity.class,
				new android.content.Intent().putExtra("fundId", 2003L)).setup().get();
		ListView lv = list(payouts.getWindow().getDecorView(), R.id.payout_ptr);
		TestHost.waitFor(() -> lv.getCount() > 1);
	}

	@Test
	public void managerOpensAFundSetsItAndSeesFavourites() throws Exception {
		TestHost.login("demo", "demo123");
		MainActivity main = property();
		main.findViewById(R.id.proprety_MyFund).performClick();
		MyFundsActivity funds = TestHost.next(main, MyFundsActivity.class);
		funds.findViewById(R.id.myFunds_tvAdd).performClick();
		OpenFundActivity open = TestHost.next(funds, OpenFundActivity.class);
		// The nanoTime suffix, 0 to 999, lets the new fund's row be told apart by name.
		String name = "测试基金" + (System.nanoTime() % 1000);
		type(open, R.id.openFund_etName, name);
		type(open, R.id.openFund_etValue, "2000");
		type(open, R.id.max_invest_num, "50");
		type(open, R.id.min_invest_value, "100");
		open.findViewById(R.id.openFund_btnEnsure).performClick();
		TestHost.waitFor(() -> open.isFinishing());
		// Robolectric does not deliver activity results by itself, so RESULT_OK is handed to the
		// fund list for the request it started, after which the list is expected to reload.
		shadowOf(funds).receiveResult(shadowOf(funds).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		ListView lv = list(funds.getWindow().getDecorView(), R.id.myFunds_lvContent);
		// The new fund is expected in the last row.
		TestHost.waitFor(() -> lv.getCount() > 1 && TestHost.texts(row(lv, lv.getCount() - 1)).contains(name));
		View mine = row(lv, lv.getCount() - 1);
		mine.findViewById(R.id.myFund_btnManage).performClick();
		MyInvestSetActivity set = TestHost.next(funds, MyInvestSetActivity.class);
		// The settings screen shows the 50 typed when the fund was opened.
		TestHost.waitFor(() -> text(set, R.id.investSet_maxNum).equals("50"));
		type(set, R.id.investSet_maxNum, "60");
		// tv_menu1 saves the new maximum of 60.
		set.findViewById(R.id.tv_menu1).performClick();
		TestHost.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		set.findViewById(R.id.investSet_commission_record).performClick();
		CommissionRecordActivity record = TestHost.next(set, CommissionRecordActivity.class);
		ListView records = list(record.getWindow().getDecorView(), R.id.commission_record_lv);
		// 2 rows: the header plus one record.
		TestHost.waitFor(() -> records.getCount() == 2);
		// The row is built again from the adapter to reach its trade button.
		row(lv, lv.getCount() - 1).findViewById(R.id.myFund_btnTrade).performClick();
		TradeOverviewActivity trade = TestHost.next(funds, TradeOverviewActivity.class);
		// The total equals the 2000 the fund was opened with.
		TestHost.waitFor(() -> text(trade, R.id.tradeOverView_tvTotal).equals("2000.00"));

		// detail builds a second main screen; the favourites page is still opened from the first
		// one.
		FundDetailActivity d = detail("红利价值精选");
		d.findViewById(R.id.fundDetail_btnAttention).performClick();
		TestHost.waitFor(() -> text(d, R.id.fundDetail_btnAttention).equals("已关注"));
		main.findViewById(R.id.proprety_MyCollect).performClick();
		MyAttentionActivity attention = TestHost.next(main, MyAttentionActivity.class);
		ListView fav = list(attention.getWindow().getDecorView(), R.id.myAttention_lvRefresh);
		// Scans from row 1, past the header, until the followed fund is in the favourites list.
		TestHost.waitFor(() -> {
			for (int i = 1; i < fav.getCount(); i++) {
				if (((Fund) fav.getItemAtPosition(i)).getName().equals("红利价值精选")) return true;
			}
			return false;
		});
		// Unfollows again to leave the fund as other tests expect it.
		d.findViewById(R.id.fundDetail_btnAttention).performClick();
		TestHost.waitFor(() -> text(d, R.id.fundDetail_btnAttention).equals("关注"));
	}

	@Test
	public void promotionShowsTheInviteRewardsAndFriends() throws Exception {
		TestHost.login("demo", "demo123");
		MainActivity main = property();
		main.findViewById(R.id.proprety_Earn).performClick();
		PromotionActivity promo = TestHost.next(main, PromotionActivity.class);
		// The invite code loads first; each page below is started from the promotion screen and
		// checked once its first value loads.
		TestHost.waitFor(() -> text(promo, R.id.promotion_tvCode).length() > 0);
		promo.findViewById(R.id.promotion_tvAccount).performClick();
		InviteProfitActivity invite = TestHost.next(promo, InviteProfitActivity.class);
		ListView rewards = list(invite.getWindow().getDecorView(), R.id.invite_profit);
		TestHost.waitFor(() -> rewards.getCount() > 1);
		promo.findViewById(R.id.promotion_llRegist).performClick();
		MyRegistFriendsActivity reg = TestHost.next(promo, MyRegistFriendsActivity.class);
		TestHost.waitFor(() -> text(reg, R.id.regist_friends_num).length() > 0);
		promo.findViewById(R.id.promotion_llAttestation).performClick();
		MyAttestationFriendsActivity auth = TestHost.next(promo, MyAttestationFriendsActivity.class);
		TestHost.waitFor(() -> text(auth, R.id.attestation_friends_num).length() > 0);
		promo.findViewById(R.id.promotion_llDeposit).performClick();
		MyDepositActivity dep = TestHost.next(promo, MyDepositActivity.class);
		TestHost.waitFor(() -> text(dep, R.id.deposit_friends_num).length() > 0);
		promo.findViewById(R.id.promotion_tvShare).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void promotionWithdrawsTheWholeBalanceWhenTheLabelIsScaled() throws Exception {
		// A newly registered member, so the commission set below belongs to no other test.
		String name = AccountTest.register("Abc12345");
		JSONObject member = null;
		for (Object o : TestHost.server().data.getJSONArray("members")) {
			if (name.equals(((JSONObject) o).getString("username"))) member = (JSONObject) o;
		}
		// The commission is set straight in the test server's data.
		member.put("promoteCommission", 26850);
		MainActivity main = property();
		main.findViewById(R.id.proprety_Earn).performClick();
		PromotionActivity promo = TestHost.next(main, PromotionActivity.class);
		// Waits until the label shows the amount scaled to ten-thousands; the withdrawal must
		// still use the full 26850, not the scaled figure.
		TestHost.waitFor(() -> text(promo, R.id.promotion_tvAccount_nohave).endsWith("万"));
		promo.findViewById(R.id.take_out_earnMoney).performClick();
		// Drains replies so the withdrawal has reached the server before its record is read.
		TestHost.waitForReplies();
		assertEquals(26850, member.getDoubleValue("promoteGiven"), 0.001);
	}

	/** The first position's holding less the second's, or 0 while the list holds fewer. */
	private static int firstTwoNums(ListView list) {
		// Unwraps the header adapter so items 0 and 1 are the first two positions, not the header.
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// E.g. holdings of 100 then 300 give -200, which means ascending order.
		return a.getCount() < 2 ? 0 : ((Position) a.getItem(0)).getNum() - ((Position) a.getItem(1)).getNum();
	}
}
