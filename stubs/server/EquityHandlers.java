// Stand-in for the app's server (see BackendServer): equity trading (one trade category from
// data.json), its prices, order book, deals and K-line, members' equity orders and holdings, gifts.
package server;

import static server.BackendServer.o;
import static server.BackendServer.round;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import server.BackendServer.Fail;
import server.BackendServer.Req;

class EquityHandlers {

	static void register(final BackendServer s) {
		s.on("trade/tradeCat", q -> o("tradeCat", equity(s), "content", s.find("contents", "id", s.data.getJSONObject("equity").get("noticeId")), "tradeEnabled", "T"));
		s.on("trade/info", q -> {
			JSONObject m = q.member();
			return o("memberAcc", o("balance", String.valueOf(m.getDoubleValue("balance")), "deposit", 0,
					"lockMoney", m.getDoubleValue("lockMoney"), "lockMoney2", 0, "withdraw", 0),
					"totalUnUseNum", m.getIntValue("equityUnUse"),
					"position", o("num", m.getIntValue("equityNum") - m.getIntValue("equityLock"), "lockNum", m.getIntValue("equityLock")),
					"tradeNetValue", positionValue(s, m));
		});
		s.on("trade/findTradePrice", q -> {
			JSONObject e = s.data.getJSONObject("equity");
			double cur = e.getDoubleValue("price"), settle = settle(s);
			double high = cur, low = cur;
			int num = 0;
			for (JSONObject d : todayDeals(s)) {
				high = Math.max(high, d.getDoubleValue("price"));
				low = Math.min(low, d.getDoubleValue("price"));
				num += d.getIntValue("num");
			}
			return o("tradePriceTotal", o("occTime", BackendServer.now(), "curPrice", cur, "price", settle, "last", cur,
					"high", high, "low", low, "num", num));
		});
		s.on("trade/findPrice", q -> {
			double cur = s.data.getJSONObject("equity").getDoubleValue("price");
			JSONArray depth = s.data.getJSONObject("equity").getJSONArray("depth");
			Map<Double, Integer> buy = new TreeMap<>((a, b) -> Double.compare(b, a)), sale = new TreeMap<>();
			for (int i = 0; i < 8; i++) {
				buy.put(round(cur - 0.01 * (i + 1)), depth.getIntValue(i));
				sale.put(round(cur + 0.01 * (i + 1)), depth.getIntValue(7 - i));
			}
			for (Object o : s.list("tradeOrders")) {
				JSONObject od = (JSONObject) o;
				if ("0".equals(od.getString("sta"))) {
					Map<Double, Integer> side = "0".equals(od.getString("cat")) ? buy : sale;
					double price = od.getDoubleValue("price");
					side.put(price, (side.containsKey(price) ? side.get(price) : 0) + od.getIntValue("num"));
				}
			}
			return o("buy", levels(buy), "sale", levels(sale));
		});
		s.on("trade/findNear", q -> {
			List<JSONObject> deals = s.filter("tradeDeals", "tradeCatId", q.str("tradeCatId"));
			java.util.Collections.reverse(deals);
			return q.container(deals);
		});
		s.on("tradeOrder/saveBuy", q -> order(s, q, true));
		s.on("tradeOrder/saveSale", q -> order(s, q, false));
		s.on("tradeOrder/cancel", q -> {
			JSONObject m = q.member();
			JSONObject od = s.find("tradeOrders", "id", q.str("tradeOrderId"));
			if (od == null || od.getLongValue("memberId") != m.getLongValue("id") || !"0".equals(od.getString("sta"))) {
				throw new Fail("该委托不能撤单~");
			}
			int num = od.getIntValue("num");
			if ("0".equals(od.getString("cat"))) {
				double money = round(od.getDoubleValue("price") * num);
				m.put("lockMoney", round(m.getDoubleValue("lockMoney") - money));
				m.put("balance", round(m.getDoubleValue("balance") + money));
			} else {
				m.put("equityLock", m.getIntValue("equityLock") - num);
			}
			od.put("sta", "6");
			od.put("cancelNum", num);
			od.put("doneTime", BackendServer.now());
			return null;
		});
		s.on("tradeOrder/cur", q -> q.container(orders(s, q, "cur")));
		s.on("tradeOrder/his", q -> q.container(orders(s, q, "his")));
		s.on("tradeOrder/success2", q -> q.container(orders(s, q, "deal")));
		s.on("tradeOrder/detail", q -> details(s, q));
		s.on("tradeOrder/hisDetail", q -> details(s, q));
		s.on("chart/trade2", q -> chart(s, q));
		s.on("coin/num", q -> o("coinNum", String.valueOf(q.member().getIntValue("coinNum"))));
		s.on("coin/quotation", q -> s.data.getJSONObject("coin"));
		s.on("memberTradeGive/main", q -> {
			JSONObject m = q.member();
			return o("rcoin", String.valueOf(m.getIntValue("coinNum")), "ecoin", String.valueOf(m.getIntValue("equityNum")));
		});
		s.on("memberTradeGive/list", q -> q.container(AccountHandlers.filter(AccountHandlers.mine(s, "gives", q), "kind", "0")));
		s.on("memberTradeGive/list2", q -> q.container(AccountHandlers.filter(AccountHandlers.mine(s, "gives", q), "kind", "1")));
	}

	static JSONObject equity(BackendServer s) {
		JSONObject e = s.data.getJSONObject("equity");
		JSONObject r = new JSONObject(true);
		for (String k : new String[]{"id", "sta", "code", "name", "flowVal", "py", "price", "totalVal"}) {
			r.put(k, e.get(k));
		}
		return r;
	}

	/** 昨结价：价格序列（一天一个）的最后一个 */
	static double settle(BackendServer s) {
		JSONArray series = s.data.getJSONObject("equity").getJSONArray("series");
		return series.getDoubleValue(series.size() - 1);
	}

	static double positionValue(BackendServer s, JSONObject m) {
		return round(m.getIntValue("equityNum") * s.data.getJSONObject("equity").getDoubleValue("price"));
	}

	static List<JSONObject> todayDeals(BackendServer s) {
		List<JSONObject> r = new ArrayList<>();
		for (Object o : s.list("tradeDeals")) {
			if (((JSONObject) o).getString("occTime").startsWith(BackendServer.today())) {
				r.add((JSONObject) o);
			}
		}
		return r;
	}

	static List<JSONObject> levels(Map<Double, Integer> side) {
		List<JSONObject> r = new ArrayList<>();
		for (Map.Entry<Double, Integer> e : side.entrySet()) {
			if (r.size() < 8) {
				r.add(o("price", e.getKey(), "num", e.getValue()));
			}
		}
		return r;
	}

	/**
	 * 委托：买入冻结 价格×数量 的余额，卖出冻结持仓。买价不低于（卖价不高于）现价时按现价成交并记一笔成交明细，
	 * 否则留作当前委托。
	 */
	static Object order(BackendServer s, Req q, boolean buy) {
		JSONObject m = q.member();
		JSONObject e = s.data.getJSONObject("equity");
		double price = round(q.num("price"));
		int num = q.p.getIntValue("num");
		if (price <= 0 || num <= 0) {
			throw new Fail("委托价格或数量不正确~");
		}
		if (buy) {
			double money = round(price * num);
			if (money > m.getDoubleValue("balance")) {
				throw new Fail("可用余额不足~");
			}
			m.put("balance", round(m.getDoubleValue("balance") - money));
			m.put("lockMoney", round(m.getDoubleValue("lockMoney") + money));
		} else {
			if (num > m.getIntValue("equityNum") - m.getIntValue("equityLock")) {
				throw new Fail("可卖数量不足~");
			}
			m.put("equityLock", m.getIntValue("equityLock") + num);
		}
		String now = BackendServer.now();
		JSONObject od = o("id", s.id(), "memberId", m.getLongValue("id"), "tradeCatId", e.getIntValue("id"),
				"code", e.getString("code"), "cat", buy ? "0" : "1", "buyFlag", buy ? "T" : "F", "saleFlag", buy ? "F" : "T",
				"price", price, "num", num, "tradeNum", 0, "cancelNum", 0, "vol", num, "tradePrice", 0, "totalTradePrice", 0,
				"sta", "0", "createTime", now, "occTime", now);
		s.list("tradeOrders").add(od);
		double cur = e.getDoubleValue("price");
		if (buy ? price >= cur : price <= cur) {
			int n = od.getIntValue("num");
			if (buy) {
				m.put("lockMoney", round(m.getDoubleValue("lockMoney") - price * n));
				m.put("balance", round(m.getDoubleValue("balance") + (price - cur) * n));
				m.put("equityNum", m.getIntValue("equityNum") + n);
			} else {
				m.put("equityLock", m.getIntValue("equityLock") - n);
				m.put("equityNum", m.getIntValue("equityNum") - n);
				m.put("balance", round(m.getDoubleValue("balance") + cur * n));
			}
			od.put("sta", "2");
			od.put("tradeNum", n);
			od.put("tradePrice", cur);
			od.put("totalTradePrice", round(cur * n));
			od.put("doneTime", now);
			s.list("tradeDeals").add(o("id", s.id(), "tradeCatId", e.getIntValue("id"), "orderId", od.getLongValue("id"),
					"cat", od.getString("cat"), "num", n, "price", cur, "occTime", now));
		}
		return null;
	}

	/** cur 未成交的委托，his 已结束的委托（成交或撤单），deal 有成交的委托 */
	static List<JSONObject> orders(BackendServer s, Req q, String which) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject od : s.filter("tradeOrders", "memberId", q.member().get("id"))) {
			String sta = od.getString("sta");
			if ("cur".equals(which) ? "0".equals(sta) : "his".equals(which) ? !"0".equals(sta) : od.getIntValue("tradeNum") > 0) {
				r.add(od);
			}
		}
		java.util.Collections.reverse(r);
		return r;
	}

	/** 一笔委托的成交明细（EquityDealDetail：vos） */
	static Object details(BackendServer s, Req q) {
		JSONObject m = q.member();
		List<JSONObject> vos = new ArrayList<>();
		for (JSONObject d : s.filter("tradeDeals", "orderId", q.str("id"))) {
			JSONObject od = s.find("tradeOrders", "id", q.str("id"));
			if (od.getLongValue("memberId") == m.getLongValue("id")) {
				vos.add(o("occTime", d.getString("occTime"), "num", d.getIntValue("num"), "price", d.getDoubleValue("price")));
			}
		}
		return o("vos", vos);
	}

	/**
	 * K 线：每 minute 分钟一根，最新的在前，按 startNo/offset 分页。价格在日收盘价（series）之间线性变化，
	 * 今天走到现价，再加一点固定的小波动。
	 */
	static Object chart(BackendServer s, Req q) {
		long k = Math.max(1, q.p.getIntValue("minute")) * 60000L;
		JSONObject e = s.data.getJSONObject("equity");
		JSONArray series = e.getJSONArray("series");
		long now = System.currentTimeMillis();
		long end = now - now % k;
		int total = (int) Math.min(500, series.size() * BackendServer.DAY / k);
		int start = q.p.getIntValue("startNo"), size = q.p.containsKey("offset") ? q.p.getIntValue("offset") : 50;
		List<JSONObject> list = new ArrayList<>();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = start; i < Math.min(total, start + size); i++) {
			long t1 = end - i * k, t0 = t1 - k;
			double first = price(e, series, now, t0), last = price(e, series, now, t1);
			double high = Math.max(first, last), low = Math.min(first, last);
			for (int j = 1; j < 4; j++) {
				double p = price(e, series, now, t0 + k * j / 4);
				high = Math.max(high, p);
				low = Math.min(low, p);
			}
			list.add(o("occTime", f.format(new Date(t0)), "first", first, "last", last, "high", high, "low", low,
					"vol", 1000 + (t0 / 60000) % 97 * 37));
		}
		return o("container", o("totalNum", total, "list", list));
	}

	static double price(JSONObject e, JSONArray series, long now, long t) {
		double back = (now - t) / (double) BackendServer.DAY;
		int j = (int) back;
		double a = j == 0 ? e.getDoubleValue("price") : series.getDoubleValue(Math.max(0, series.size() - j));
		double b = series.getDoubleValue(Math.max(0, series.size() - j - 1));
		double p = a + (b - a) * (back - j);
		return round(p * (1 + 0.005 * Math.sin(t / 420000.0)));
	}
}
