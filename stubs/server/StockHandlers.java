// Stand-in for the app's server (see BackendServer): A-share and HK stocks a fund trades in, their
// quotes (from data.json), the fund's self-selection, orders, holdings and account.
package server;

import static server.BackendServer.o;
import static server.BackendServer.round;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer.Fail;
import server.BackendServer.Req;

class StockHandlers {

	static void register(final BackendServer s) {
		for (final String mk : new String[]{"sec", "hkSec"}) {
			final String orders = "sec".equals(mk) ? "order" : "hkOrder";
			s.on(mk + "/queryTrade", q -> o("secs", search(s, mk, q.str("q"), null)));
			s.on(mk + "/queryFavorite", q -> o("secs", search(s, mk, q.str("q"), FundHandlers.product(s, q.str("productId")))));
			// 查无此证券时 msg 为空：应用不提示
			s.on(mk + "/findSec", q -> {
				JSONObject sec = s.find("secs", "id", q.str("secId"));
				if (sec == null) {
					throw new Fail("");
				}
				return stock(s, sec, null);
			});
			s.on(mk + "/favorite", q -> {
				JSONObject p = FundHandlers.product(s, q.str("productId"));
				List<JSONObject> list = new ArrayList<>();
				for (Object id : favorites(p)) {
					JSONObject sec = sec(s, String.valueOf(id));
					if (mk.equals(sec.getString("market"))) {
						list.add(stock(s, sec, p));
					}
				}
				return q.container(list);
			});
			s.on(orders + "/saveBuy", q -> order(s, q, true));
			s.on(orders + "/saveSale", q -> order(s, q, false));
			s.on(orders + "/cancel", q -> cancel(s, q));
			s.on(orders + "/cur", q -> q.container(orders(s, q, mk, "cur")));
			s.on(orders + "/deal", q -> q.container(orders(s, q, mk, "deal")));
			s.on(orders + "/his", q -> q.container(orders(s, q, mk, "done")));
		}
		s.on("hkOrder/his2", q -> q.container(orders(s, q, "hkSec", "all")));
		s.on("order/his2", q -> q.container(orders(s, q, "sec", "T".equals(q.str("onlyTrade")) ? "done" : "all")));
		s.on("order/today", q -> q.container(orders(s, q, "sec", "today")));
		s.on("order/detail", q -> {
			JSONObject order = s.find("orders", "id", q.str("id"));
			List<JSONObject> details = new ArrayList<>();
			if (order != null && order.getIntValue("tradeNum") > 0) {
				details.add(o("num", order.getIntValue("tradeNum"), "occTime", order.getString("doneTime"),
						"outCode", "D" + order.getString("id"), "tradePrice", order.getDoubleValue("totalTradePrice")));
			}
			return o("details", details);
		});
		s.on("order/hisTotal", q -> {
			List<JSONObject> totals = new ArrayList<>();
			for (JSONObject od : orders(s, q, null, "done")) {
				JSONObject t = null;
				for (JSONObject x : totals) {
					if (x.getString("secId").equals(od.getString("secId"))) {
						t = x;
					}
				}
				if (t == null) {
					t = o("secId", od.getString("secId"), "name", od.getString("name"), "code", od.getString("code"),
							"kind", od.getString("kind"), "buyNum", 0, "buyTotalPrice", 0.0, "saleNum", 0, "saleTotalPrice", 0.0);
					totals.add(t);
				}
				String side = "0".equals(od.getString("cat")) ? "buy" : "sale";
				t.put(side + "Num", t.getIntValue(side + "Num") + od.getIntValue("tradeNum"));
				t.put(side + "TotalPrice", round(t.getDoubleValue(side + "TotalPrice") + od.getDoubleValue("totalTradePrice")));
			}
			return q.container(totals);
		});
		s.on("", q -> q.container(s.filter("payouts", "productId", q.str("productId"))));
		s.on("productFavorite/add", q -> {
			JSONObject p = FundHandlers.ownProduct(s, q, q.str("productId"));
			String id = sec(s, q.str("secId")).getString("id");
			if (!favorites(p).contains(id)) {
				favorites(p).add(id);
			}
			return null;
		});
		s.on("productFavorite/del", q -> {
			favorites(FundHandlers.ownProduct(s, q, q.str("productId"))).remove(sec(s, q.str("secId")).getString("id"));
			return null;
		});
		s.on("productAcc/findCanUse", q -> o("canUseMoney", FundHandlers.product(s, q.str("productId")).getDoubleValue("cash")));
		s.on("productAcc/accInfo", q -> {
			JSONObject m = q.member();
			JSONObject p = FundHandlers.product(s, q.str("productId"));
			double sec = FundHandlers.assets(s, p) - p.getDoubleValue("cash") - p.getDoubleValue("lockMoney");
			double mine = 0, mineInit = 0;
			for (JSONObject i : s.filter("invests", "productId", p.get("id"))) {
				if (i.getLongValue("memberId") == m.getLongValue("id") && i.getString("leaveTime") == null) {
					FundHandlers.value(s, i);
					mine += i.getDoubleValue("money");
					mineInit += i.getDoubleValue("initMoney");
				}
			}
			return o("totalNetValue", str(FundHandlers.assets(s, p)), "money2", str(mine), "money1", str(mineInit),
					"secNetValue", str(sec), "lockMoney", str(p.getDoubleValue("lockMoney")), "lockMoney2", "0",
					"balance", str(p.getDoubleValue("cash")));
		});
		s.on("position/list2", q -> q.container(positions(s, FundHandlers.product(s, q.str("productId")))));
		s.on("position/findPosition", q -> {
			for (JSONObject pos : positions(s, FundHandlers.product(s, q.str("productId")))) {
				if (pos.getString("secId").equals(q.str("secId"))) {
					return o("position", pos);
				}
			}
			return o();
		});
		s.on("sec/idx", q -> o("list", s.list("indexes")));
	}

	static String str(double v) {
		return String.valueOf(round(v));
	}

	static JSONObject sec(BackendServer s, String id) {
		JSONObject sec = s.find("secs", "id", id);
		if (sec == null) {
			throw new Fail("证券不存在~");
		}
		return sec;
	}

	static JSONArray favorites(JSONObject p) {
		JSONArray f = p.getJSONArray("favoriteSecs");
		if (f == null) {
			f = new JSONArray();
			p.put("favoriteSecs", f);
		}
		return f;
	}

	static List<JSONObject> search(BackendServer s, String market, String text, JSONObject p) {
		List<JSONObject> r = new ArrayList<>();
		String t = text == null ? "" : text.trim().toUpperCase();
		for (JSONObject sec : s.filter("secs", "market", market)) {
			if (sec.getString("code").startsWith(t) || sec.getString("py").startsWith(t) || sec.getString("name").contains(t)) {
				r.add(stock(s, sec, p));
			}
		}
		return r.subList(0, Math.min(10, r.size()));
	}

	/** Stock：行情（最新价、涨跌、涨跌停价）、品种信息 sec 与五档盘口 rtSnapshot */
	static JSONObject stock(BackendServer s, JSONObject sec, JSONObject p) {
		double last = sec.getDoubleValue("lastPrice"), prev = sec.getDoubleValue("prevClosePrice");
		boolean hk = "hkSec".equals(sec.getString("market"));
		double tick = hk ? 0.005 : 0.01;
		List<JSONObject> buys = new ArrayList<>(), sales = new ArrayList<>();
		for (int i = 1; i <= 5; i++) {
			buys.add(o("price", round3(last - tick * i), "volume", 100 * (sec.getIntValue("id") % 7 + i) * 10));
			sales.add(o("price", round3(last + tick * i), "volume", 100 * (sec.getIntValue("id") % 5 + i) * 10));
		}
		double up = hk ? 0 : round(prev * 1.1), down = hk ? 0 : round(prev * 0.9);
		JSONObject info = o("id", sec.getLongValue("id"), "code", sec.getString("code"), "name", sec.getString("name"),
				"shortName", sec.getString("name"), "py", sec.getString("py"), "kind", sec.getString("kind"),
				"exchange", sec.getString("exchange"), "buyUnit", 100, "saleUnit", 100, "digits", hk ? 3 : 2,
				"isBuy", "T", "isTrade", "T", "isUsed", "T", "transCur", hk ? "HKD" : "CNY");
		JSONObject st = new JSONObject(true);
		st.putAll(info);
		st.put("lastPrice", last);
		st.put("change", round3(last - prev));
		st.put("changePct", prev == 0 ? 0 : Math.round((last - prev) / prev * 10000) / 10000.0);
		st.put("limitUpPrice", up);
		st.put("limitUpPrice2", up);
		st.put("limitDownPrice", down);
		st.put("limitDownPrice2", down);
		st.put("favorite", p != null && favorites(p).contains(sec.getString("id")) ? "T" : "F");
		st.put("sec", info);
		st.put("rtSnapshot", o("lastPrice", last, "prevClosePrice", prev, "highPrice", round3(Math.max(last + tick * 5, prev)),
				"lowPrice", round3(Math.min(last - tick * 5, prev)), "change", round3(last - prev),
				"changePct", st.get("changePct"), "buys", buys, "sales", sales));
		return st;
	}

	static double round3(double v) {
		return Math.round(v * 1000) / 1000.0;
	}

	/** 微基金的持仓，带最新价、市值与盈亏 */
	static List<JSONObject> positions(BackendServer s, JSONObject p) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject pos : s.filter("positions", "productId", p.get("id"))) {
			if (pos.getIntValue("num") + pos.getIntValue("lockNum") <= 0) {
				continue;
			}
			JSONObject sec = sec(s, pos.getString("secId"));
			JSONObject st = stock(s, sec, p);
			double price = sec.getDoubleValue("lastPrice"), buy = pos.getDoubleValue("buyPrice");
			JSONObject h = new JSONObject(true);
			h.putAll(pos);
			h.put("price", price);
			h.put("profitMoney", round((price - buy) * pos.getIntValue("num")));
			h.put("profit", buy == 0 ? 0 : round((price - buy) / buy * 10000) / 10000);
			h.put("sec", st.get("sec"));
			h.put("rtSnapshot", st.get("rtSnapshot"));
			r.add(h);
		}
		return r;
	}

	static JSONObject position(BackendServer s, JSONObject p, JSONObject sec) {
		for (JSONObject pos : s.filter("positions", "productId", p.get("id"))) {
			if (pos.getString("secId").equals(sec.getString("id"))) {
				return pos;
			}
		}
		JSONObject pos = o("id", s.id(), "productId", p.getLongValue("id"), "productNodeId", p.getLongValue("id"),
				"secId", sec.getLongValue("id"), "code", sec.getString("code"), "name", sec.getString("name"),
				"kind", sec.getString("kind"), "cat", sec.getString("kind"), "num", 0, "lockNum", 0, "buyLockNum", 0,
				"buyNum", 0, "giveNum", 0, "buyPrice", 0.0, "createTime", BackendServer.now());
		s.list("positions").add(pos);
		return pos;
	}

	/**
	 * 委托：买入先冻结 价格×数量 的可用资金，卖出把可卖数量 num 移到冻结 lockNum。买价不低于（卖价不高于）最新价时按最新价成交，
	 * 否则留作当前委托，可撤单。
	 */
	static Object order(BackendServer s, Req q, boolean buy) {
		JSONObject p = FundHandlers.ownProduct(s, q, q.str("productId"));
		JSONObject sec = sec(s, q.str("secId"));
		double price = q.num("price");
		int num = q.p.getIntValue("num");
		if (price <= 0 || num <= 0 || (buy && num % 100 != 0)) {
			throw new Fail("委托价格或数量不正确~");
		}
		JSONObject pos = position(s, p, sec);
		if (buy) {
			if (price * num > p.getDoubleValue("cash")) {
				throw new Fail("可用资金不足~");
			}
			p.put("cash", round(p.getDoubleValue("cash") - price * num));
			p.put("lockMoney", round(p.getDoubleValue("lockMoney") + price * num));
			pos.put("buyLockNum", pos.getIntValue("buyLockNum") + num);
		} else {
			if (num > pos.getIntValue("num")) {
				throw new Fail("可卖数量不足~");
			}
			pos.put("num", pos.getIntValue("num") - num);
			pos.put("lockNum", pos.getIntValue("lockNum") + num);
		}
		String now = BackendServer.now();
		JSONObject od = o("id", s.id(), "productId", p.getLongValue("id"), "secId", sec.getLongValue("id"),
				"market", sec.getString("market"), "code", sec.getString("code"), "name", sec.getString("name"),
				"kind", sec.getString("kind"), "cat", buy ? "0" : "1", "price", price, "num", num, "tradeNum", 0,
				"tradePrice", 0, "totalTradePrice", 0, "fee", 0, "taxFee", 0, "transferFee", 0, "sta", "0",
				"cancel", "F", "createTime", now, "orderTime", now);
		s.list("orders").add(od);
		double last = sec.getDoubleValue("lastPrice");
		if (buy ? price >= last : price <= last) {
			fill(s, p, pos, od, last);
		}
		return null;
	}

	static void fill(BackendServer s, JSONObject p, JSONObject pos, JSONObject od, double at) {
		int num = od.getIntValue("num");
		double price = od.getDoubleValue("price");
		if ("0".equals(od.getString("cat"))) {
			p.put("lockMoney", round(p.getDoubleValue("lockMoney") - price * num));
			p.put("cash", round(p.getDoubleValue("cash") + (price - at) * num));
			int old = pos.getIntValue("num") + pos.getIntValue("lockNum");
			pos.put("buyPrice", round3((pos.getDoubleValue("buyPrice") * old + at * num) / (old + num)));
			pos.put("num", pos.getIntValue("num") + num);
			pos.put("buyLockNum", pos.getIntValue("buyLockNum") - num);
		} else {
			pos.put("lockNum", pos.getIntValue("lockNum") - num);
			p.put("cash", round(p.getDoubleValue("cash") + at * num));
		}
		pos.put("modifyTime", BackendServer.now());
		od.put("sta", "2");
		od.put("tradeNum", num);
		od.put("tradePrice", at);
		od.put("totalTradePrice", round(at * num));
		od.put("doneTime", BackendServer.now());
	}

	static Object cancel(BackendServer s, Req q) {
		JSONObject od = s.find("orders", "id", q.str("productOrderId"));
		if (od == null) {
			throw new Fail("委托不存在~");
		}
		JSONObject p = FundHandlers.ownProduct(s, q, od.getString("productId"));
		if (!"0".equals(od.getString("sta"))) {
			throw new Fail("该委托不能撤单~");
		}
		JSONObject pos = position(s, p, sec(s, od.getString("secId")));
		int num = od.getIntValue("num");
		if ("0".equals(od.getString("cat"))) {
			double money = od.getDoubleValue("price") * num;
			p.put("lockMoney", round(p.getDoubleValue("lockMoney") - money));
			p.put("cash", round(p.getDoubleValue("cash") + money));
			pos.put("buyLockNum", pos.getIntValue("buyLockNum") - num);
		} else {
			pos.put("lockNum", pos.getIntValue("lockNum") - num);
			pos.put("num", pos.getIntValue("num") + num);
		}
		od.put("sta", "6");
		od.put("doneTime", BackendServer.now());
		return null;
	}

	/** 一个微基金的委托：cur 未成交，deal 今日成交，done 全部成交，today 今日全部，all 全部 */
	static List<JSONObject> orders(BackendServer s, Req q, String market, String which) {
		List<JSONObject> r = new ArrayList<>();
		String today = BackendServer.today();
		for (JSONObject od : s.filter("orders", "productId", q.str("productId"))) {
			String sta = od.getString("sta");
			boolean isToday = od.getString("createTime").startsWith(today);
			boolean keep = "cur".equals(which) ? "0".equals(sta) : "deal".equals(which) ? "2".equals(sta) && isToday
					: "done".equals(which) ? "2".equals(sta) : !"today".equals(which) || isToday;
			if (keep && (market == null || market.equals(od.getString("market")))) {
				r.add(od);
			}
		}
		java.util.Collections.reverse(r);
		return r;
	}
}
