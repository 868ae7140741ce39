// Stand-in for the app's server (see BackendServer): funds (products), their settings, curves and
// positions, investments and divestments, fund chat, personal home pages and the home tab.
package server;

import static server.BackendServer.o;
import static server.BackendServer.round;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.BackendServer.Fail;
import server.BackendServer.Req;

class FundHandlers {

	static void register(final BackendServer s) {
		for (Object o : s.list("products")) {
			JSONObject p = (JSONObject) o;
			if (p.getString("createTime") == null) {
				long days = p.getJSONArray("history").size();
				p.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * BackendServer.DAY)));
			}
		}
		// ---- fund lists and details ----
		s.on("product/list", q -> {
			JSONObject m = q.memberOrNull();
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject p : s.filter("products", "isShow", "T")) {
				JSONObject f = fund(s, p, m);
				if ((q.str("name") == null || p.getString("name").contains(q.str("name")))
						&& (!"T".equals(q.str("onlyFavorite")) || "T".equals(f.getString("favorite")))) {
					list.add(f);
				}
			}
			return q.container(list);
		});
		s.on("product/detail", q -> {
			JSONObject m = q.memberOrNull();
			JSONObject p = product(s, q.str("productId"));
			double money = 0, init = 0;
			for (JSONObject i : s.filter("invests", "productId", p.get("id"))) {
				if (m != null && i.getLongValue("memberId") == m.getLongValue("id") && i.getString("leaveTime") == null) {
					value(s, i);
					money += i.getDoubleValue("worth");
					init += i.getDoubleValue("initMoney");
				}
			}
			return o("id", p.getLongValue("id"), "money", round(money), "initMoney", round(init), "occTime", BackendServer.now(),
					"investNum", investors(s, p).size(), "totalProfit", netValue(s, p) - 1, "productAccId", p.getLongValue("id"),
					"isOwner", m != null && m.getLongValue("id") == p.getLongValue("memberId") ? "T" : "F",
					"totalMoneyVo", o("money1", round(init), "money2", round(money)), "productVo", fund(s, p, m));
		});
		s.on("position/list", q -> {
			JSONObject p = product(s, q.str("productId"));
			List<JSONObject> list = StockHandlers.positions(s, p);
			return o("isPositionShow", p.getString("isPositionShow"), "container", o("totalNum", list.size(), "list", q.page(list)));
		});
		s.on("product/myProduct", q -> {
			JSONObject m = q.member();
			List<JSONObject> dtos = new ArrayList<>();
			for (JSONObject p : s.filter("products", "memberId", m.get("id"))) {
				dtos.add(o("productVo", fund(s, p, m), "memberCommission",
						o("money", p.getDoubleValue("commission"), "withdraw", p.getDoubleValue("commissionWithdraw"))));
			}
			return o("productDtos", dtos);
		});
		s.on("product/save", q -> {
			JSONObject m = q.member();
			double money = q.num("money");
			if (q.str("name") == null || q.str("name").trim().isEmpty()) {
				throw new Fail("请填写微基金名称~");
			}
			if (s.filter("products", "memberId", m.get("id")).size() >= 5) {
				throw new Fail("最多开设5个微基金~");
			}
			if (money <= 0 || money > m.getDoubleValue("balance")) {
				throw new Fail("余额不足~");
			}
			JSONObject p = o("id", s.id(), "name", q.str("name"), "memberId", m.getLongValue("id"), "cat", q.str("cat"),
					"isShow", q.str("isShow"), "isPositionShow", q.str("isPositionShow"), "isInvest", q.str("isInvest"),
					"isStrategy", "F", "strategyCode", "", "commissionRate", q.num("commissionRate"), "rebate", q.num("rebate"),
					"minInvestDay", q.p.getIntValue("minInvestDay"), "maxInvestNum", q.p.getIntValue("maxInvestNum"),
					"minInvestMoney", q.num("minInvestMoney"), "score", 60, "retreat", 0, "createTime", BackendServer.now(),
					"history", new JSONArray(), "cash", 0, "lockMoney", 0, "shares", 0, "commission", 0, "commissionWithdraw", 0);
			s.list("products").add(p);
			invest(s, m, p, money, "0");
			return null;
		});
		s.on("memberFavorite/add", q -> favorite(s, q, true));
		s.on("memberFavorite/del", q -> favorite(s, q, false));
		s.on("share/share", q -> {
			JSONObject p = product(s, q.str("id"));
			return o("title", p.getString("name"), "desc", "净值 " + String.format(Locale.US, "%.4f", netValue(s, p)));
		});

		// ---- fund settings (manager) ----
		s.on("productSetting/get", q -> {
			JSONObject p = ownProduct(s, q, q.str("productId"));
			JSONObject set = new JSONObject(true);
			for (String k : new String[]{"id", "name", "cat", "minInvestMoney", "maxInvestNum", "minInvestDay", "isShow",
					"isPositionShow", "isInvest", "isStrategy", "commissionRate", "rebate", "strategyCode"}) {
				set.put(k, p.get(k));
			}
			return o("setting", set);
		});
		s.on("productSetting/save", q -> {
			JSONObject p = ownProduct(s, q, q.str("id"));
			for (String k : new String[]{"isPositionShow", "isShow", "minInvestDay", "maxInvestNum", "minInvestMoney",
					"isInvest", "commissionRate", "rebate", "isStrategy"}) {
				p.put(k, q.p.get(k));
			}
			s.list("commissionSettings").add(o("id", s.id(), "productId", p.getLongValue("id"),
					"commissionRate", q.num("commissionRate"), "rebate", q.num("rebate"), "occTime", BackendServer.now()));
			return null;
		});
		s.on("productSetting/generate", q -> {
			JSONObject p = ownProduct(s, q, q.str("productId"));
			p.put("strategyCode", String.valueOf(100000 + s.random.nextInt(900000)));
			return o("code", p.getString("strategyCode"));
		});
		s.on("productCommissionSetting/list", q -> {
			List<JSONObject> list = s.filter("commissionSettings", "productId", q.str("productId"));
			java.util.Collections.reverse(list);
			return q.container(list);
		});
		s.on("commission/withdrawProduct", q -> {
			JSONObject m = q.member();
			JSONObject p = ownProduct(s, q, q.str("productId"));
			double money = q.num("money");
			if (money <= 0 || money > p.getDoubleValue("commission")) {
				throw new Fail("提取金额不正确~");
			}
			p.put("commission", round(p.getDoubleValue("commission") - money));
			p.put("commissionWithdraw", round(p.getDoubleValue("commissionWithdraw") + money));
			AccountHandlers.addMoney(s, m, money, "4", "微基金佣金提取");
			return null;
		});

		// ---- curves ----
		s.on("productProfit/list", q -> fundChart(s, product(s, q.str("productId")), q.str("cat")));
		s.on("market/list", q -> o("data", market(s, days(s.data.getJSONArray("market").size()), "0")));
		s.on("productAcc/list", q -> o("list", history(s, product(s, q.str("productId")))));
		s.on("productAcc/listCompare", q -> o("list", history(s, product(s, q.str("productId"))),
				"marketList", market(s, days(s.data.getJSONArray("market").size()), "0")));

		// ---- investments ----
		s.on("invest/pre", q -> {
			JSONObject m = q.member();
			JSONObject p = product(s, q.str("productId"));
			return o("productVo", fund(s, p, m), "hasStop", "T".equals(p.getString("isInvest")) ? "F" : "T",
					"memberAcc", o("balance", m.getDoubleValue("balance")));
		});
		s.on("invest/save", q -> {
			JSONObject m = q.member();
			JSONObject p = product(s, q.str("productId"));
			double money = q.num("investMoney");
			if (!"T".equals(p.getString("isInvest"))) {
				throw new Fail("该微基金暂停投资~");
			}
			if (money < p.getDoubleValue("minInvestMoney")) {
				throw new Fail("投资金额不能低于" + p.getString("minInvestMoney") + "元~");
			}
			if (money > m.getDoubleValue("balance")) {
				throw new Fail("余额不足~");
			}
			if (p.getIntValue("maxInvestNum") > 0 && investors(s, p).size() >= p.getIntValue("maxInvestNum")
					&& !investors(s, p).contains(m.getLongValue("id"))) {
				throw new Fail("投资人数已满~");
			}
			invest(s, m, p, money, "2");
			return null;
		});
		s.on("invest/preDis", q -> {
			JSONObject i = ownInvest(s, q);
			JSONObject p = product(s, i.getString("productId"));
			value(s, i);
			return o("investOrderVo", o("commission", p.getDoubleValue("commissionRate"), "investTime", i.getString("investTime"),
					"money", i.getDoubleValue("initMoney"), "lockMoney", i.getDoubleValue("lockMoney"), "platformCommission", 0,
					"rebate", p.getDoubleValue("rebate"), "sta", i.getString("sta"), "initMoney", i.getDoubleValue("initMoney"),
					"initMoney2", i.getDoubleValue("initMoney"), "netValue", i.getDoubleValue("worth"),
					"netValue2", i.getDoubleValue("worth")));
		});
		s.on("invest/dis", q -> {
			JSONObject i = ownInvest(s, q);
			if (!"1".equals(i.getString("sta")) || !"2".equals(i.getString("kind"))) {
				throw new Fail("该笔投资不能撤资~");
			}
			JSONObject p = product(s, i.getString("productId"));
			value(s, i);
			double money = i.getDoubleValue("worth");
			if (money > p.getDoubleValue("cash")) {
				throw new Fail("微基金可用资金不足，请稍后再撤~");
			}
			double commission = round(Math.max(0, money - i.getDoubleValue("initMoney")) * p.getDoubleValue("commissionRate"));
			p.put("cash", round(p.getDoubleValue("cash") - money));
			p.put("shares", p.getDoubleValue("shares") - i.getDoubleValue("shares"));
			p.put("commission", round(p.getDoubleValue("commission") + commission));
			i.put("sta", "3");
			i.put("leaveTime", BackendServer.now());
			i.put("leaveMoney", round(money - commission));
			i.put("netValue", String.valueOf(round(money - commission)));
			i.put("commission", commission);
			AccountHandlers.addMoney(s, q.member(), money - commission, "1", "撤资：" + p.getString("name"));
			return null;
		});
		s.on("invest/cur", q -> q.container(invests(s, q, true)));
		s.on("invest/myProductCur", q -> q.container(invests(s, q, true)));
		s.on("invest/his", q -> q.container(invests(s, q, false)));
		s.on("invest/myProductHis", q -> q.container(invests(s, q, false)));
		s.on("invest/myCur", q -> q.flat(invests(s, q, true)));
		s.on("invest/myHis", q -> q.flat(invests(s, q, false)));
		s.on("invest/view", q -> {
			JSONObject i = ownInvest(s, q);
			value(s, i);
			return o("investOrderVo", o("netValue", i.getString("netValue"), "netValue1", i.getString("netValue"),
					"netValue2", i.getString("netValue2"), "sta", i.getString("sta"), "money", i.getString("money"),
					"initMoney", i.getString("initMoney"), "initMoney1", i.getString("initMoney"),
					"initMoney2", i.getString("initMoney")));
		});
		s.on("invest/myTotal", q -> {
			double[] t = new double[4];
			for (JSONObject i : s.filter("invests", "memberId", q.member().get("id"))) {
				value(s, i);
				boolean cur = i.getString("leaveTime") == null;
				t[cur ? 0 : 2] += i.getDoubleValue("initMoney");
				t[cur ? 1 : 3] += cur ? i.getDoubleValue("worth") : i.getDoubleValue("leaveMoney");
			}
			return o("curmoney1", String.valueOf(round(t[0])), "curmoney2", String.valueOf(round(t[1])),
					"hismoney1", String.valueOf(round(t[2])), "hismoney2", String.valueOf(round(t[3])));
		});
		s.on("invest/main", q -> {
			JSONObject money = AccountHandlers.money(s, q.member());
			for (String k : money.keySet()) {
				money.put(k, String.valueOf(money.get(k)));
			}
			return money;
		});

		// ---- chat ----
		s.on("chat/send", q -> {
			JSONObject m = q.member();
			if (q.str("msg") == null || q.str("msg").trim().isEmpty()) {
				throw new Fail("消息不能为空~");
			}
			s.list("chats").add(o("id", s.id(), "productId", q.lng("productId"), "memberId", m.getLongValue("id"),
					"memberNickname", m.getString("nickname"), "headImg", m.getString("headImg"), "msg", q.str("msg"),
					"createTime", System.currentTimeMillis()));
			return null;
		});
		s.on("chat/read", q -> {
			q.member();
			List<JSONObject> list = s.filter("chats", "productId", q.str("productId"));
			if (q.str("sort") == null) {
				java.util.Collections.reverse(list);
			}
			return q.container(list);
		});

		// ---- personal home and home tab ----
		s.on("user/operatorInfo", q -> {
			JSONObject op = s.find("members", "id", q.str("operatorId"));
			if (op == null) {
				throw new Fail("用户不存在~");
			}
			JSONObject m = q.memberOrNull();
			List<JSONObject> list = new ArrayList<>();
			int investNum = 0;
			double money = 0, profit = 0;
			for (JSONObject p : s.filter("products", "memberId", op.get("id"))) {
				JSONObject f = fund(s, p, m);
				list.add(o("productVo", f));
				investNum += f.getIntValue("investNum");
				money += f.getDoubleValue("totalMoney");
				profit = Math.max(profit, f.getDoubleValue("totalProfit"));
			}
			return o("onLine", "T", "investNum", investNum, "money", round(money), "totalProfit", profit, "list", list,
					"memberDetail", o("id", op.getLongValue("id"), "nickName", op.getString("nickname"),
							"headImg", op.getString("headImg"), "sign", op.getString("sign"), "intro", op.getString("intro"),
							"tag", op.getString("label"), "stockBlock", op.getString("stockBlock"),
							"createTime", String.valueOf(parse(op.getString("createTime")).getTime())));
		});
		s.on("index/main", q -> {
			List<JSONObject> funds = new ArrayList<>();
			for (JSONObject p : s.filter("products", "isShow", "T")) {
				funds.add(fund(s, p, null));
			}
			funds.sort((a, b) -> b.getIntValue("score") - a.getIntValue("score"));
			List<JSONObject> banners = new ArrayList<>();
			for (Object ad : s.list("ads")) {
				banners.add(o("title", ((JSONObject) ad).getString("name"), "url", ((JSONObject) ad).getString("link")));
			}
			return o("banners", banners, "notices", s.list("contents"), "products", funds.subList(0, Math.min(3, funds.size())));
		});
	}

	// ---- products ----

	static JSONObject product(BackendServer s, String id) {
		JSONObject p = s.find("products", "id", id);
		if (p == null) {
			throw new Fail("微基金不存在~");
		}
		return p;
	}

	static JSONObject ownProduct(BackendServer s, Req q, String id) {
		JSONObject p = product(s, id);
		if (p.getLongValue("memberId") != q.member().getLongValue("id")) {
			throw new Fail("只有管理人可以操作~");
		}
		return p;
	}

	static JSONObject manager(BackendServer s, JSONObject p) {
		return s.find("members", "id", p.get("memberId"));
	}

	/** 净值 = (可用资金 + 冻结资金 + 持仓市值) / 份额 */
	static double netValue(BackendServer s, JSONObject p) {
		double shares = p.getDoubleValue("shares");
		return shares <= 0 ? 1 : Math.round(assets(s, p) / shares * 10000) / 10000.0;
	}

	static double assets(BackendServer s, JSONObject p) {
		double v = p.getDoubleValue("cash") + p.getDoubleValue("lockMoney");
		for (JSONObject pos : StockHandlers.positions(s, p)) {
			v += (pos.getDoubleValue("num") + pos.getDoubleValue("lockNum")) * pos.getDoubleValue("price");
		}
		return round(v);
	}

	static List<Long> investors(BackendServer s, JSONObject p) {
		List<Long> ids = new ArrayList<>();
		for (JSONObject i : s.filter("invests", "productId", p.get("id"))) {
			if (i.getString("leaveTime") == null && "2".equals(i.getString("kind")) && !ids.contains(i.getLong("memberId"))) {
				ids.add(i.getLong("memberId"));
			}
		}
		return ids;
	}

	/** Fund 的字段：产品本身的设置加上算出来的净值、规模、投资人数、管理人信息与是否关注 */
	static JSONObject fund(BackendServer s, JSONObject p, JSONObject m) {
		JSONObject mgr = manager(s, p);
		double nv = netValue(s, p);
		JSONArray h = p.getJSONArray("history");
		double monthAgo = h.isEmpty() ? 1 : h.getDoubleValue(Math.max(0, h.size() - 30));
		JSONObject f = new JSONObject(true);
		for (String k : new String[]{"id", "name", "memberId", "cat", "isShow", "isPositionShow", "isInvest", "commissionRate",
				"rebate", "minInvestMoney", "minInvestDay", "maxInvestNum", "score", "retreat", "createTime", "sta"}) {
			f.put(k, p.get(k));
		}
		int investNum = investors(s, p).size();
		// 创建时间按毫秒数的文字给（收益曲线从它算天数）
		f.put("createTime", String.valueOf(parse(p.getString("createTime")).getTime()));
		f.put("netValue", nv);
		f.put("totalProfit", round((nv - 1) * 10000) / 10000);
		f.put("nearProfit", round((nv / monthAgo - 1) * 10000) / 10000);
		f.put("manageMoney", assets(s, p));
		f.put("totalMoney", assets(s, p));
		f.put("cash", p.getDoubleValue("cash"));
		f.put("investNum", investNum);
		f.put("investerNum", investNum);
		f.put("day", h.size());
		f.put("nickname", mgr.getString("nickname"));
		f.put("manageName", mgr.getString("nickname"));
		f.put("headImg", mgr.getString("headImg"));
		f.put("sign", mgr.getString("sign"));
		f.put("onLine", "T");
		f.put("favorite", m != null && m.getJSONArray("favorites") != null
				&& m.getJSONArray("favorites").contains(p.getString("id")) ? "T" : "F");
		return f;
	}

	static Date parse(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (java.text.ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	static Object favorite(BackendServer s, Req q, boolean add) {
		JSONObject m = q.member();
		String id = product(s, q.str("productId")).getString("id");
		JSONArray fav = m.getJSONArray("favorites");
		if (fav == null) {
			fav = new JSONArray();
			m.put("favorites", fav);
		}
		fav.remove(id);
		if (add) {
			fav.add(id);
		}
		return null;
	}

	// ---- investments ----

	/** 投资：余额转入微基金的可用资金，按当前净值折成份额 */
	static JSONObject invest(BackendServer s, JSONObject m, JSONObject p, double money, String kind) {
		double nv = netValue(s, p);
		double shares = money / nv;
		p.put("cash", round(p.getDoubleValue("cash") + money));
		p.put("shares", p.getDoubleValue("shares") + shares);
		AccountHandlers.addMoney(s, m, -money, "0", "投资：" + p.getString("name"));
		JSONObject i = o("id", s.id(), "memberId", m.getLongValue("id"), "productId", p.getLongValue("id"),
				"productName", p.getString("name"), "productCat", p.getString("cat"), "productPic", manager(s, p).getString("headImg"),
				"nickname", m.getString("nickname"), "kind", kind, "sta", "1", "investTime", BackendServer.now(),
				"initMoney", money, "shares", shares, "netValue", String.valueOf(nv), "lockMoney", 0, "rebate", p.getDoubleValue("rebate"),
				"commission", p.getDoubleValue("commissionRate"), "platformCommission", 0);
		s.list("invests").add(i);
		value(s, i);
		return i;
	}

	/** 当前投资按微基金的净值更新市值：money 是投资额，netValue（文字）与 worth 是现值 */
	static void value(BackendServer s, JSONObject i) {
		if (i.getString("leaveTime") != null) {
			return;
		}
		JSONObject p = product(s, i.getString("productId"));
		double nv = netValue(s, p);
		i.put("netValue2", nv);
		i.put("money", i.getDoubleValue("initMoney"));
		i.put("worth", round(i.getDoubleValue("shares") * nv));
		i.put("netValue", String.valueOf(i.getDoubleValue("worth")));
		i.put("score", p.getIntValue("score"));
	}

	static JSONObject ownInvest(BackendServer s, Req q) {
		JSONObject i = s.find("invests", "id", q.str("id"));
		if (i == null || i.getLongValue("memberId") != q.member().getLongValue("id")) {
			throw new Fail("投资记录不存在~");
		}
		return i;
	}

	/** 当前（未撤）或历史（已撤）投资：带 productId 时是一个微基金的全部投资，否则是自己的 */
	static List<JSONObject> invests(BackendServer s, Req q, boolean current) {
		JSONObject m = q.member();
		List<JSONObject> r = new ArrayList<>();
		for (Object o : s.list("invests")) {
			JSONObject i = (JSONObject) o;
			boolean mine = q.p.containsKey("productId") ? i.getString("productId").equals(q.str("productId"))
					: i.getLongValue("memberId") == m.getLongValue("id");
			if (mine && (i.getString("leaveTime") == null) == current) {
				value(s, i);
				r.add(i);
			}
		}
		java.util.Collections.reverse(r);
		return r;
	}

	// ---- curves: history values are one a day, the last one yesterday ----

	static List<Date> days(int n) {
		List<Date> r = new ArrayList<>();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -n);
		for (int i = 0; i < n; i++) {
			r.add(c.getTime());
			c.add(Calendar.DATE, 1);
		}
		return r;
	}

	static List<JSONObject> history(BackendServer s, JSONObject p) {
		JSONArray h = p.getJSONArray("history");
		List<Date> d = days(h.size());
		List<JSONObject> r = new ArrayList<>();
		for (int i = 0; i < h.size(); i++) {
			r.add(o("occTime", new SimpleDateFormat("yyyy-MM-dd").format(d.get(i)), "netValue", h.getDoubleValue(i)));
		}
		r.add(o("occTime", BackendServer.today(), "netValue", netValue(s, p)));
		return r;
	}

	/** 按日（0）、周（1）、月（2）分组的键 */
	static String period(Date d, String cat) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		if ("1".equals(cat)) {
			return String.format(Locale.US, "%04d-%02d", c.getWeekYear(), c.get(Calendar.WEEK_OF_YEAR));
		}
		return new SimpleDateFormat("2".equals(cat) ? "yyyy-MM" : "yyyy-MM-dd").format(d);
	}

	/** 大盘收盘价（data.json 的 market，一天一个），最近 dates.size() 天，按 cat 分组取每组最后一天 */
	static List<JSONObject> market(BackendServer s, List<Date> dates, String cat) {
		JSONArray mk = s.data.getJSONArray("market");
		Map<String, JSONObject> groups = new LinkedHashMap<>();
		for (int i = 0; i < dates.size(); i++) {
			Date d = dates.get(i);
			double close = mk.getDoubleValue(Math.max(0, mk.size() - dates.size() + i));
			String key = period(d, cat);
			JSONObject g = groups.get(key);
			if (g == null) {
				g = o("startTime", new SimpleDateFormat("yyyy-MM-dd").format(d), "week", period(d, "1"), "month", period(d, "2"));
				groups.put(key, g);
			}
			g.put("occTime", String.valueOf(d.getTime()));
			g.put("closePrice", close);
		}
		return new ArrayList<>(groups.values());
	}

	/** FundChart：净值 K 线（按日/周/月），对齐的大盘收盘价，首日与大盘首日收盘价 */
	static JSONObject fundChart(BackendServer s, JSONObject p, String cat) {
		List<JSONObject> hist = history(s, p);
		List<Date> dates = days(hist.size() - 1);
		dates.add(new Date());
		Map<String, JSONObject> groups = new LinkedHashMap<>();
		double prev = 1;
		int investNum = investors(s, p).size();
		for (int i = 0; i < hist.size(); i++) {
			double v = hist.get(i).getDoubleValue("netValue");
			Date d = dates.get(i);
			String key = period(d, cat);
			JSONObject g = groups.get(key);
			if (g == null) {
				String day = new SimpleDateFormat("yyyy-MM-dd").format(d);
				g = o("occTime", day, "startTime", day, "week", period(d, "1"), "month", period(d, "2"), "open", prev,
						"high", Math.max(prev, v), "low", Math.min(prev, v), "investNum", investNum);
				groups.put(key, g);
			}
			g.put("close", v);
			g.put("netValue", v);
			g.put("high", Math.max(g.getDoubleValue("high"), v));
			g.put("low", Math.min(g.getDoubleValue("low"), v));
			prev = v;
		}
		List<JSONObject> market = market(s, dates, cat);
		JSONArray mk = s.data.getJSONArray("market");
		return o("first", String.valueOf(dates.get(0).getTime()), "firstClosePrice", market.get(0).getDoubleValue("closePrice"),
				"data", new ArrayList<>(groups.values()), "marketData", market,
				"rtSnapShot", o("lastPrice", mk.getDoubleValue(mk.size() - 1)));
	}
}
