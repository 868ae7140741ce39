package com.aldenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldenex.vo.Fund;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FundTest {

	static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The experts tab of the main screen, its list filled. */
	static MainActivity experts() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rbInvest).performClick();
		TestHost.waitFor(() -> main.findViewById(R.id.expert_lvRefresh) != null);
		ListView lv = list(main.getWindow().getDecorView(), R.id.expert_lvRefresh);
		TestHost.waitFor(() -> lv.getCount() > 2);
		return main;
	}

	/** Fund detail opened from the experts list, the fund with the given name. */
	static FundDetailActivity detail(String name) {
		MainActivity main = experts();
		ListView lv = list(main.getWindow().getDecorView(), R.id.expert_lvRefresh);
		for (int i = 1; i < lv.getCount(); i++) {
			if (name.equals(((Fund) lv.getItemAtPosition(i)).getName())) {
				lv.performItemClick(null, i, i);
			}
		}
		FundDetailActivity d = TestHost.next(main, FundDetailActivity.class);
		TestHost.waitFor(() -> text(d, R.id.fundDetail_Name).equals(name));
		return d;
	}

	/** One row of a list, as its adapter makes it (its buttons' listeners set). */
	static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	/** The property tab of the main screen. */
	static MainActivity property() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rbAccount).performClick();
		TestHost.waitFor(() -> main.findViewById(R.id.proprety_MyFund) != null);
		return main;
	}

	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void expertsTabSortsAndSearchFindsByName() throws Exception {
		TestHost.login("demo", "demo123");
		MainActivity main = experts();
		ListView lv = list(main.getWindow().getDecorView(), R.id.expert_lvRefresh);
		assertEquals("稳健消费一号", ((Fund) lv.getItemAtPosition(1)).getName());
		main.findViewById(R.id.expert_tvSort).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.rbSortInvestNum).performClick();
		TestHost.waitFor(() -> !pop.isShowing() && ((Fund) lv.getItemAtPosition(1)).getInvestNum() >= ((Fund) lv.getItemAtPosition(2)).getInvestNum());
		main.findViewById(R.id.expert_btnSearch).performClick();
		SearchActivity search = TestHost.next(main, SearchActivity.class);
		((TextView) search.findViewById(R.id.etSearch)).setText("港股");
		search.findViewById(R.id.search_btnSearch).performClick();
		ListView found = list(search.getWindow().getDecorView(), R.id.search_lvRefresh);
		TestHost.waitFor(() -> found.getCount() == 2);
		assertEquals("港股互联", ((Fund) found.getItemAtPosition(1)).getName());
	}

	@Test
	public void fundDetailShowsTheFundFavouriteAndTabs() throws Exception {
		TestHost.login("demo", "demo123");
		FundDetailActivity d = detail("红利价值精选");
		TextView attention = d.findViewById(R.id.fundDetail_btnAttention);
		String before = attention.getText().toString();
		attention.performClick();
		TestHost.waitFor(() -> !attention.getText().toString().equals(before));
		attention.performClick();
		TestHost.waitFor(() -> attention.getText().toString().equals(before));
		ViewPager pager = d.findViewById(R.id.fundDetail_viewPager);
		for (int i = 1; i < 6; i++) {
			pager.setCurrentItem(i);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		TestHost.shot(d, "/tmp/w6/detail.png");
	}

	@Test
	public void chatSendsAndShowsOthersMessages() throws Exception {
		TestHost.login("demo", "demo123");
		FundDetailActivity d = detail("稳健消费一号");
		d.findViewById(R.id.fundDetail_im).performClick();
		ChatActivity chat = TestHost.next(d, ChatActivity.class);
		String msg = "大家好" + System.nanoTime();
		type(chat, R.id.chartcontent, msg);
		chat.findViewById(R.id.chartsend).performClick();
		TestHost.waitFor(() -> TestHost.texts(chat.getWindow().getDecorView()).contains(msg));
		TestHost.shot(chat, "/tmp/w6/chat.png");
	}

	@Test
	public void personalHomeShowsTheManagerAndHisFunds() throws Exception {
		TestHost.login("demo", "demo123");
		FundDetailActivity d = detail("港股互联");
		d.findViewById(R.id.fundDetail_ivAvatar).performClick();
		PesonalHomeActivity home = TestHost.next(d, PesonalHomeActivity.class);
		TestHost.waitFor(() -> text(home, R.id.personal_name).equals("李雪"));
		TestHost.waitFor(() -> TestHost.texts(home.getWindow().getDecorView()).contains("科技成长"));
		TestHost.shot(home, "/tmp/w6/home.png");
	}

	@Test
	public void investThenDivest() throws Exception {
		TestHost.login("demo", "demo123");
		FundDetailActivity d = detail("科技成长先锋");
		d.findViewById(R.id.fundDetail_btnAdd).performClick();
		AddNewInvestActivity add = TestHost.next(d, AddNewInvestActivity.class);
		TestHost.waitFor(() -> text(add, R.id.addInvest_tvBalance).length() > 0);
		type(add, R.id.addInvest_etValue, "1500");
		add.findViewById(R.id.addInvest_btnEnsure).performClick();
		confirm();
		TestHost.waitFor(() -> add.isFinishing());
		MyInvestActivity mine = TestHost.next(add, MyInvestActivity.class);
		ListView cur = list(mine.getWindow().getDecorView(), R.id.myCurentInvest_plv);
		TestHost.waitFor(() -> cur.getCount() > 1);
		View first = row(cur, 1);
		assertEquals("科技成长先锋", ((TextView) first.findViewById(R.id.mCurrentInvest_item_name)).getText().toString());
		first.findViewById(R.id.mCurrentInvest_item_btnCancel).performClick();
		DevestDetailActivity dis = TestHost.next(mine, DevestDetailActivity.class);
		TestHost.waitFor(() -> text(dis, R.id.disInvest_tvBalance).length() > 0);
		dis.findViewById(R.id.disInvest_btnEnsure).performClick();
		TestHost.waitFor(() -> dis.isFinishing());
		TestHost.shot(mine, "/tmp/w6/invest.png");
	}

	@Test
	public void managerOpensAFundAndSetsIt() throws Exception {
		TestHost.login("demo", "demo123");
		MainActivity main = property();
		main.findViewById(R.id.proprety_MyFund).performClick();
		MyFundsActivity funds = TestHost.next(main, MyFundsActivity.class);
		funds.findViewById(R.id.myFunds_tvAdd).performClick();
		OpenFundActivity open = TestHost.next(funds, OpenFundActivity.class);
		String name = "测试基金" + (System.nanoTime() % 1000);
		type(open, R.id.openFund_etName, name);
		type(open, R.id.openFund_etValue, "2000");
		type(open, R.id.max_invest_num, "50");
		type(open, R.id.min_invest_value, "100");
		open.findViewById(R.id.openFund_btnEnsure).performClick();
		TestHost.waitFor(() -> open.isFinishing());
		TestHost.shot(funds, "/tmp/w6/funds.png");
	}

	@Test
	public void promotionShowsTheInviteAndFriends() throws Exception {
		TestHost.login("demo", "demo123");
		MainActivity main = property();
		main.findViewById(R.id.proprety_Earn).performClick();
		PromotionActivity promo = TestHost.next(main, PromotionActivity.class);
		TestHost.waitFor(() -> text(promo, R.id.promotion_tvCode).length() > 0);
		TestHost.shot(promo, "/tmp/w6/promo.png");
	}
}
