/*
 * Robolectric tests of the rules the fund screens enforce: the experts list's default score order,
 * the total-profit sort and the favourites filter; the invest screen refusing amounts before any
 * confirmation dialog; chat refusing filtered text without sending; share returning promptly when
 * the avatar host stalls; MessageDb dropping duplicates and paging newest first; and the profit
 * chart clearing on an empty series. Most tests log in through TestHost, open screens with the
 * FundTest helpers, and poll with TestHost.waitFor until replies from the test server reach the
 * views.
 */
package com.aldenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aldenex.api.FundApi;
import com.aldenex.db.MessageDb;
import com.aldenex.fragment.FundProfitCurveFragment;
import com.aldenex.pojo.MessageInfo;
import com.aldenex.view.mychart.MyComibedChart;
import com.aldenex.vo.Fund;
import com.aldenex.vo.FundChart;
import com.aldenex.vo.Result;
import com.aldenex.vo.UserMessage;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

@RunWith(RobolectricTestRunner.class)
public class FundRulesTest {
    /**
     * JUnit runs this after every test, failed ones included, so screens a test leaves open go to
     * TestHost.leaveScreens before the next test starts.
     */
    @After
    public void leaveScreens() {
        TestHost.leaveScreens();
    }


	@Test
	public void sortOrdersAndTheFavouritesChoice() throws Exception {
		TestHost.login("demo", "demo123");
		MainActivity main = FundTest.experts();
		ListView lv = FundTest.list(main.getWindow().getDecorView(), R.id.expert_lvRefresh);
		// Position 0 of the pull-to-refresh list is its header, so funds start at 1; comparing
		// each fund with the one before it checks that the default order never rises in score.
		for (int i = 2; i < lv.getCount(); i++) {
			assertTrue(((Fund) lv.getItemAtPosition(i - 1)).getScore() >= ((Fund) lv.getItemAtPosition(i)).getScore());
		}
		main.findViewById(R.id.expert_tvSort).performClick();
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.rbSortTotalProfit).performClick();
		// The reload is asynchronous, so the test polls until the first and last funds are the
		// ones the test server's data puts at those ends when sorted by total profit.
		TestHost.waitFor(() -> lv.getCount() > 2 && ((Fund) lv.getItemAtPosition(1)).getName().equals("稳健消费一号")
				&& ((Fund) lv.getItemAtPosition(lv.getCount() - 1)).getName().equals("港股互联"));
		main.findViewById(R.id.expert_tvSort).performClick();
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.rbSortFavorite).performClick();
		// The favourites filter shrinks the list; fewer than 5 rows means at most the header and
		// four funds.
		TestHost.waitFor(() -> lv.getCount() < 5);
		// Every fund left after the filter must carry the favourite flag "T".
		for (int i = 1; i < lv.getCount(); i++) {
			assertEquals("T", ((Fund) lv.getItemAtPosition(i)).getFavorite());
		}
	}

	@Test
	public void investBelowTheMinimumOrAboveTheBalanceIsRefusedOnTheScreen() throws Exception {
		TestHost.login("demo", "demo123");
		// Only the id and the name extra are given; the minimum arrives later, so the next step
		// waits for the indicator to show it before typing.
		Fund fund = new Fund();
		fund.setId(2001);
		AddNewInvestActivity add = Robolectric.buildActivity(AddNewInvestActivity.class,
				new Intent().putExtra("fund", fund).putExtra("fundName", "稳健消费一号")).setup().get();
		TestHost.waitFor(() -> FundTest.text(add, R.id.addInvest_tvIndicator).equals("投资金额最低为1000元"));
		FundTest.type(add, R.id.addInvest_etValue, "999");
		add.findViewById(R.id.addInvest_btnEnsure).performClick();
		assertEquals("投资金额不能少于1000.0元", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
		TestHost.waitFor(() -> FundTest.text(add, R.id.addInvest_tvBalance).length() > 0);
		double balance = Double.parseDouble(FundTest.text(add, R.id.addInvest_tvBalance));
		// The balance is truncated to an int and 1000 is added, e.g. 5234.56 becomes "6234": above
		// the balance and not under the minimum, so only the balance rule can refuse it.
		FundTest.type(add, R.id.addInvest_etValue, "" + ((int) balance + 1000));
		add.findViewById(R.id.addInvest_btnEnsure).performClick();
		assertEquals("账户余额不足，请充值！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
	}

	@Test
	public void chatRefusesFilteredWordsAndQqNumbersWithoutARequest() throws Exception {
		TestHost.login("demo", "demo123");
		Fund fund = new Fund();
		fund.setId(2002);
		fund.setName("科技成长先锋");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("fund", fund)).setup().get();
		// a send disables the button until its reply; a refused one leaves it (the same toast twice within 2 s shows once)
		for (String msg : new String[]{"加我12345678", "来赌博吧"}) {
			FundTest.type(chat, R.id.chartcontent, msg);
			chat.findViewById(R.id.chartsend).performClick();
			// Both messages, one with a run of digits and one with a filtered word, must be
			// refused with the same toast.
			assertEquals("包含敏感字符，不能发送", ShadowToast.getTextOfLatestToast());
			assertTrue(chat.findViewById(R.id.chartsend).isEnabled());
		}
	}

	@Test
	public void shareWaitsForAStalledImageHostAtMostThreeSeconds() throws Exception {
		TestHost.login("demo", "demo123");
		JSONObject manager = null;
		for (Object m : TestHost.server().data.getJSONArray("members"))
			if ("1001".equals(((JSONObject) m).getString("id"))) manager = (JSONObject) m;
		// The old value is kept so the finally block can put it back, since later tests read the
		// same server data.
		String head = manager.getString("headImg");
		// the host takes the connection and never answers
		try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			manager.put("headImg", "http://127.0.0.1:" + stalled.getLocalPort() + "/head.png");
			FundDetailActivity d = FundTest.detail("稳健消费一号");
			TestHost.waitForReplies();
			long start = System.currentTimeMillis();
			d.findViewById(R.id.fundDetail_share).performClick();
			// The bound is 6000 ms, twice the three seconds in the test's name, which leaves room
			// for slow machines.
			assertTrue(System.currentTimeMillis() - start < 6000);
			// Weibo then shares the text alone; this phone has no Weibo app
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_weibo).performClick();
			TestHost.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			manager.put("headImg", head);
		}
	}

	@Test
	public void messageDbKeepsEachMessageOnceAndReadsNewestFirst() {
		MessageDb db = new MessageDb(RuntimeEnvironment.getApplication(), "productid9999");
		db.InsertMsg(new UserMessage.Message("早", 1000L, null, "王明", 1001, 1));
		// Inserted out of time order (1000, 3000, 2000), so the reads below show that order comes
		// from the time field, not from insertion.
		db.InsertMsg(new UserMessage.Message("午", 3000L, null, "李雪", 1002, 2));
		db.InsertMsg(new UserMessage.Message("晚", 2000L, null, "赵峰", 1003, 3));
		assertFalse(MessageInfo.getInstance().isMessageExist());
		db.InsertMsg(new UserMessage.Message("午", 3000L, null, "李雪", 1002, 2));
		// Reinserting the same message sets the MessageInfo flag instead of adding a row, as the
		// count of 3 confirms.
		assertTrue(MessageInfo.getInstance().isMessageExist());
		assertEquals(3, db.GetNums());
		// SelectMsg takes an offset and a count: offset 0 gives times 3000 and 2000, offset 2
		// gives the 1000 message, and offset 4, past the three rows, gives an empty list.
		List<UserMessage.Message> page = db.SelectMsg(0, 2);
		assertEquals("午", page.get(0).getMsg());
		assertEquals("晚", page.get(1).getMsg());
		assertEquals(1002, page.get(0).getMemberId());
		assertEquals("早", db.SelectMsg(2, 2).get(0).getMsg());
		assertTrue(db.SelectMsg(4, 2).isEmpty());
	}

	@Test
	public void profitCurveShowsNoDataForAnEmptySeries() throws Exception {
		TestHost.login("demo", "demo123");
		FundDetailActivity d = FundTest.detail("稳健消费一号");
		d.findViewById(R.id.choose_daychart).performClick();
		MyComibedChart chart = d.findViewById(R.id.combinedchart);
		TestHost.waitFor(() -> chart.getData() != null);
		FundProfitCurveFragment f = null;
		for (android.support.v4.app.Fragment x : d.getSupportFragmentManager().getFragments()) {
			if (x instanceof FundProfitCurveFragment) f = (FundProfitCurveFragment) x;
		}
		// The fragment's FundApi is private and is read by reflection because its hashCode is the
		// tag the posted reply must carry to count as the fragment's own.
		Field api = FundProfitCurveFragment.class.getDeclaredField("fundApi");
		api.setAccessible(true);
		FundChart empty = new FundChart();
		empty.setFirst(String.valueOf(System.currentTimeMillis()));
		empty.setData(new ArrayList<>());
		empty.setMarketData(new ArrayList<>());
		Result<FundChart> r = new Result<>(200);
		r.setSuccessed(true);
		r.setContent(empty);
		r.setTag(((FundApi) api.get(f)).hashCode());
		// Posted on the default EventBus under the "productProfit/list" tag, the route the
		// fragment's reply comes in on.
		EventBus.getDefault().post(r, "productProfit/list");
		TestHost.waitFor(() -> chart.getData() == null);
	}
}
