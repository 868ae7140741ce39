// Stand-in for the app's server (see BackendServer): accounts, log-in, codes, passwords, mobile, bank
// cards, recharge, withdrawal, bills, notices, messages, promotion and start-up settings.
package server;

import static server.BackendServer.o;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import server.BackendServer.Fail;
import server.BackendServer.Req;

/**
 * Registers account request handlers on a BackendServer; each handler maps a Req to a response
 * object (often built with o) or to null, and rejects bad input by throwing Fail with a message
 * for the user. State lives in the server's shared lists (members, pays, bills, news, withdraws,
 * transfers), which are changed in place, plus the codes map of temporary tokens and tokenTimes. A
 * captcha needs common/tmpToken first, and checkCaptcha then empties that token's code, so each
 * SMS send needs a new captcha. Balance changes go through addMoney, which also appends a bill. A
 * card recharge is apiPay1 (pending pay, sendCode) followed by apiPay2 (code checked, balance
 * credited).
 */
class AccountHandlers {

	static void register(final BackendServer s) {
		// ---- start-up settings ----
		s.on("common/updateInfo", q -> s.data.getJSONObject("version"));
		s.on("common/upgradeFull", q -> o("audio", s.data.getJSONObject("version").getString("audio")));
		s.on("common/imageServerPath", q -> o("serverImg", s.data.getString("imageServerPath")));
		s.on("util/systemTime", q -> o("timestamp", String.valueOf(System.currentTimeMillis())));
		s.on("ad/ad", q -> o("list", s.list("ads")));

		// ---- register and log in ----
		s.on("util/checkUsername", q -> {
			checkNewUsername(s, q.str("username"));
			return null;
		});
		s.on("register/save", q -> s.login(newMember(s, q.str("username"), q.str("password"))));
		s.on("login/logon", q -> s.login(checkPassword(s, q.str("loginName"), q.str("password"))));
		s.on("login/updateLoginTime", q -> {
			q.member();
			s.tokenTimes.put(q.str("token"), System.currentTimeMillis());
			return o("tokenTime", String.valueOf(s.tokenTimes.get(q.str("token"))));
		});
		s.on("login/wx", q -> thirdLogin(s, q));
		s.on("login/qq", q -> thirdLogin(s, q));
		s.on("login/weibo", q -> thirdLogin(s, q));
		s.on("loginWs/wxEx", q -> {
			JSONObject m = s.find("members", "openOauthId", "wx" + q.str("code"));
			return m != null ? s.login(m) : o("openOauthId", "wx" + q.str("code"));
		});
		s.on("login/bindReg", q -> {
			JSONObject m = newMember(s, q.str("username"), q.str("password"));
			m.put("openOauthId", q.str("openOauthId"));
			m.put("headImg", q.str("headImg"));
			return s.login(m);
		});
		s.on("login/bindLogin", q -> {
			JSONObject m = checkPassword(s, q.str("loginName"), q.str("password"));
			m.put("openOauthId", q.str("openOauthId"));
			return s.login(m);
		});

		// ---- member ----
		s.on("user/info", q -> userInfo(s, q.member()));
		s.on("user/main", q -> money(s, q.member()));
		s.on("user/auth", q -> {
			String real = q.member().getString("realName") != null ? "T" : "F";
			return o("isRealName", real, "chat", "T", "promote", "T", "sign", "T", "deposit", "T", "invest", "T",
					"product", "T", "trade", "T");
		});
		s.on("user/save", q -> {
			JSONObject m = q.member();
			for (String k : new String[]{"nickname", "intro", "sign", "label", "stockBlock"}) {
				if (q.p.containsKey(k)) {
					m.put(k, q.str(k));
				}
			}
			return null;
		});
		s.on("user/changeHeadImg", q -> {
			q.member().put("headImg", q.str("headImg"));
			return null;
		});

		// ---- codes ----
		s.on("common/tmpToken", q -> {
			String t = "tmp" + Long.toHexString(s.random.nextLong());
			s.codes.put(t, "");
			return o("tempToken", t);
		});
		s.on("common/captcha", q -> {
			if (!s.codes.containsKey(q.str("tmpToken"))) {
				throw new Fail("请求已过期，请重新进入~");
			}
			String code = String.valueOf(1000 + s.random.nextInt(9000));
			s.codes.put(q.str("tmpToken"), code);
			System.out.println("[server] captcha for " + q.str("tmpToken") + ": " + code);
			return o("imgcode", captchaImage(code));
		});
		s.on("sms/resetPwd", q -> sendToMember(s, q, q.member()));
		s.on("sms/withdrawPwd", q -> sendToMember(s, q, q.member()));
		s.on("sms/withdraw", q -> sendToMember(s, q, q.member()));
		s.on("sms/findPwd", q -> {
			JSONObject m = byLoginName(s, q.str("loginName"));
			if (m == null) {
				throw new Fail("用户不存在~");
			}
			sendToMember(s, q, m);
			return o("mobile", m.getString("mobile"));
		});
		s.on("sms/mobileBind", q -> {
			q.member();
			checkCaptcha(s, q);
			checkNewMobile(s, q.str("mobile"));
			s.sendCode(q.str("mobile"));
			return null;
		});
		s.on("sms/changeMobile", q -> {
			JSONObject m = q.member();
			checkCaptcha(s, q);
			checkNewMobile(s, q.str("mobile"));
			s.sendCode(m.getString("mobile"));
			s.sendCode(q.str("mobile"));
			return null;
		});

		// ---- passwords ----
		s.on("util/checkBindMobile", q -> {
			JSONObject m = byLoginName(s, q.str("loginName"));
			if (m == null) {
				throw new Fail("用户不存在~");
			}
			if (m.getString("mobile") == null) {
				throw new Fail("手机号没有绑定~");
			}
			return o("memberId", m.getString("id"));
		});
		s.on("password/doneFindPwd", q -> {
			JSONObject m = s.find("members", "id", q.str("memberId"));
			if (m == null) {
				throw new Fail("用户不存在~");
			}
			s.checkCode(m.getString("mobile"), q.str("code"));
			m.put("password", checkPwd(q.str("pwd")));
			return s.login(m);
		});
		s.on("loginWs/forget2", q -> {
			JSONObject m = s.find("members", "mobile", q.str("mobile"));
			if (m == null) {
				throw new Fail("手机号没有绑定~");
			}
			s.checkCode(q.str("mobile"), q.str("code"));
			return s.login(m);
		});
		s.on("password/save", q -> {
			JSONObject m = q.member();
			s.checkCode(m.getString("mobile"), q.str("code"));
			m.put("password", checkPwd(q.str("pwd")));
			return s.login(m);
		});
		s.on("password/saveWithdrawPwd", q -> {
			JSONObject m = q.member();
			s.checkCode(m.getString("mobile"), q.str("code"));
			m.put("withdrawPwd", checkPwd(q.str("pwd")));
			return null;
		});
		s.on("password/getWithdrawPwd", q -> o("isEX", q.member().getString("withdrawPwd") == null ? "No" : "F"));

		// ---- mobile ----
		s.on("mobile/save", q -> {
			JSONObject m = q.member();
			s.checkCode(q.str("mobile"), q.str("code"));
			m.put("mobile", q.str("mobile"));
			return null;
		});
		s.on("mobile/saveChange", q -> {
			JSONObject m = q.member();
			s.checkCode(m.getString("mobile"), q.str("code"));
			s.checkCode(q.str("mobile"), q.str("code2"));
			m.put("mobile", q.str("mobile"));
			return null;
		});
		s.on("mobile/updateFromBankCard", q -> {
			JSONObject m = q.member();
			JSONObject card = m.getJSONObject("bankCard");
			if (card == null) {
				throw new Fail("请先绑定银行卡~");
			}
			m.put("mobile", card.getString("mobile"));
			return null;
		});

		// ---- banks and cards ----
		s.on("bank/list", q -> o("list", s.list("banks")));
		s.on("bankCard/prefix", q -> o("bankCode", bankOfCard(s, q.str("code")) == null ? "" : bankOfCard(s, q.str("code")).getString("code")));
		s.on("bankCard/list", q -> {
			JSONObject card = q.member().getJSONObject("bankCard");
			return card == null ? o() : o("bankCard", card, "bank", s.find("banks", "code", card.getString("bankCode")));
		});
		s.on("bankCard/bind", q -> bindCard(s, q, q.str("bankCode")));
		s.on("bankCard/save", q -> {
			JSONObject bank = bankOfCard(s, q.str("cardNo"));
			if (bank == null) {
				throw new Fail("暂不支持该银行~");
			}
			return bindCard(s, q, bank.getString("code"));
		});
		s.on("bankCard/changeMobile", q -> {
			JSONObject card = q.member().getJSONObject("bankCard");
			if (card == null) {
				throw new Fail("请先绑定银行卡~");
			}
			card.put("mobile", q.str("mobile"));
			return null;
		});

		// ---- recharge ----
		s.on("pay/apiPay1", q -> {
			JSONObject m = q.member();
			JSONObject card = m.getJSONObject("bankCard");
			if (card == null) {
				throw new Fail("请先绑定银行卡~");
			}
			JSONObject pay = payRecord(s, m, q.num("money"), "0");
			s.sendCode(card.getString("mobile"));
			return o("payOrderId", pay.getString("orderNo"));
		});
		s.on("pay/apiPay2", q -> {
			JSONObject m = q.member();
			JSONObject pay = s.find("pays", "orderNo", q.str("payOrderId"));
			if (pay == null || pay.getLongValue("memberId") != m.getLongValue("id") || !"0".equals(pay.getString("sta"))) {
				throw new Fail("订单不存在~");
			}
			s.checkCode(m.getJSONObject("bankCard").getString("mobile"), q.str("smsCode"));
			pay.put("sta", "1");
			pay.put("doneTime", BackendServer.now());
			addMoney(s, m, pay.getDoubleValue("money"), "2", "充值");
			message(s, m, "1", "充值成功", "您充值的" + pay.getString("money") + "元已到账。");
			return null;
		});
		s.on("pay/alipay", q -> o("orderNo", payRecord(s, q.member(), q.num("money"), "2").getString("orderNo")));
		s.on("pay/alipayAcc", q -> o("alipayAcc", s.data.getJSONObject("alipayAccount")));
		s.on("pay/baofoo", q -> o("orderNo", payRecord(s, q.member(), q.num("money"), "1").getString("orderNo")));
		s.on("moneyWs/weixin", q -> o("orderNo", payRecord(s, q.member(), q.num("money"), "3").getString("orderNo")));
		s.on("pay/list", q -> q.container(mine(s, "pays", q)));

		// ---- withdrawal ----
		s.on("withdraw/info", q -> {
			JSONObject m = q.member();
			JSONObject card = m.getJSONObject("bankCard");
			JSONObject bank = card == null ? null : s.find("banks", "code", card.getString("bankCode"));
			JSONObject w = o("balance", m.getDoubleValue("balance"), "withdrawBalance", m.getDoubleValue("balance"),
					"withdrawFee", 0, "minWithdrawFee", "0", "leftFreeMoney", m.getDoubleValue("balance"),
					"withdraw", "T", "isRealName", m.getString("realName") != null ? "T" : "F",
					"hasWithdrawPwd", m.getString("withdrawPwd") != null ? "T" : "F", "minWithdrawMoney", 10,
					"withdrawFeeStartTime", "00:00", "onceWithdrawMoney", s.data.getJSONObject("payLimits").getString("maxWithdraw"));
			if (card != null) {
				w.put("cardNo", card.getString("cardNo"));
				w.put("name", card.getString("bankName"));
				w.put("code", card.getString("bankCode"));
				w.put("onceWithdrawMoney", bank.getString("withdrawLimit"));
				w.put("dayWithdrawLimit", bank.getDoubleValue("dayWithdrawLimit"));
			}
			return o("withdrawDto", w);
		});
		s.on("withdraw/withdraw", q -> {
			JSONObject m = q.member();
			JSONObject card = m.getJSONObject("bankCard");
			double money = q.num("money");
			if (card == null) {
				throw new Fail("请先绑定银行卡~");
			}
			if (m.getString("withdrawPwd") == null || !m.getString("withdrawPwd").equals(q.str("pwd"))) {
				throw new Fail("提现密码错误~");
			}
			if (money < 10 || money > m.getDoubleValue("balance")) {
				throw new Fail("提现金额不正确~");
			}
			addMoney(s, m, -money, "3", "提现");
			s.list("withdraws").add(o("id", s.id(), "memberId", m.getLongValue("id"), "orderNo", "W" + s.id(),
					"money", money, "withholdMoney", 0, "sta", "0", "cardNo", card.getString("cardNo"),
					"bankName", card.getString("bankName"), "realName", m.getString("realName"),
					"createTime", BackendServer.now()));
			message(s, m, "1", "提现申请", "您申请提现" + money + "元，已提交处理。");
			return null;
		});
		s.on("withdraw/list", q -> q.container(mine(s, "withdraws", q)));
		s.on("memberBill/list", q -> {
			List<JSONObject> bills = mine(s, "bills", q);
			if (q.p.containsKey("cat")) {
				bills.removeIf(b -> !q.str("cat").equals(b.getString("cat")));
			}
			return q.container(bills);
		});

		// ---- transfer to the coin account ----
		s.on("transfer/transferOut", q -> {
			JSONObject m = q.member();
			double money = q.num("money");
			if (money <= 0 || money > m.getDoubleValue("balance")) {
				throw new Fail("转出金额不正确~");
			}
			addMoney(s, m, -money, "TRANSFER", "转出到数字货币账户");
			s.list("transfers").add(o("id", s.id(), "memberId", m.getLongValue("id"), "cat", "out", "money", money,
					"sta", "0", "createTime", BackendServer.now()));
			return null;
		});
		s.on("transfer/out", q -> q.container(filter(mine(s, "transfers", q), "cat", "out")));
		s.on("transfer/in", q -> q.container(filter(mine(s, "transfers", q), "cat", "in")));

		// ---- notices and messages ----
		s.on("content/list", q -> o("list", s.list("contents")));
		s.on("content/find", q -> {
			JSONObject c = s.find("contents", "id", q.str("id"));
			if (c == null) {
				throw new Fail("公告不存在~");
			}
			return o("content", c);
		});
		s.on("memberMsg/list", q -> {
			List<JSONObject> news = filter(mine(s, "news", q), "cat", q.str("cat"));
			news.removeIf(n -> "T".equals(n.getString("isDel")));
			return q.container(news);
		});
		s.on("memberMsg/num", q -> {
			int[] n = new int[3];
			for (JSONObject j : mine(s, "news", q)) {
				if ("F".equals(j.getString("isRead")) && "F".equals(j.getString("isDel"))) {
					n[j.getIntValue("cat")]++;
				}
			}
			return o("memberMsgNumTotalVo", o("total", n[0] + n[1] + n[2], "sys", n[0], "pay", n[1], "award", n[2]));
		});
		s.on("memberMsg/read", q -> markNews(s, q, "isRead"));
		s.on("memberMsg/del", q -> markNews(s, q, "isDel"));

		// ---- promotion ----
		s.on("promote/myPromote", q -> {
			JSONObject m = q.member();
			int reg = friends(s, m, 0).size(), auth = friends(s, m, 1).size(), deposit = friends(s, m, 2).size();
			return o("haveGive", String.valueOf(m.getDoubleValue("promoteGiven")),
					"noGive", String.valueOf(m.getDoubleValue("promoteCommission")), "reg", String.valueOf(reg),
					"auth", String.valueOf(auth), "deposit", String.valueOf(deposit));
		});
		s.on("promote/reg", q -> q.container(friends(s, q.member(), 0)));
		s.on("promote/auth", q -> q.container(friends(s, q.member(), 1)));
		s.on("promote/deposit", q -> q.container(friends(s, q.member(), 2)));
		s.on("promote/reward", q -> q.container(mine(s, "rewards", q)));
		s.on("commission/withdrawPromote", q -> {
			JSONObject m = q.member();
			double money = q.num("money");
			if (money <= 0 || money > m.getDoubleValue("promoteCommission")) {
				throw new Fail("提取金额不正确~");
			}
			m.put("promoteCommission", BackendServer.round(m.getDoubleValue("promoteCommission") - money));
			m.put("promoteGiven", BackendServer.round(m.getDoubleValue("promoteGiven") + money));
			addMoney(s, m, money, "5", "推广佣金提取");
			return null;
		});
	}

	/** 微信 OAuth 换 token（OutSideUrlApi 的完整地址只有路径部分发到这里），不加密 */
	static String wechatToken(BackendServer s, String query) {
		String code = query == null ? "" : query.replaceAll(".*code=([^&]*).*", "$1");
		return o("access_token", "wxat" + code, "expires_in", 7200, "refresh_token", "wxrt" + code,
				"openid", "wx" + code, "scope", "snsapi_userinfo", "unionid", "wx" + code).toJSONString();
	}

	// ---- members ----

	static JSONObject byLoginName(BackendServer s, String name) {
		JSONObject m = s.find("members", "username", name);
		return m != null ? m : s.find("members", "mobile", name);
	}

	static void checkNewUsername(BackendServer s, String username) {
		if (username == null || username.trim().length() < 4) {
			throw new Fail("用户名至少4位~");
		}
		if (byLoginName(s, username) != null) {
			throw new Fail("用户名已存在~");
		}
	}

	static String checkPwd(String pwd) {
		if (pwd == null || pwd.length() < 6) {
			throw new Fail("密码至少6位~");
		}
		return pwd;
	}

	static JSONObject newMember(BackendServer s, String username, String password) {
		checkNewUsername(s, username);
		JSONObject m = o("id", s.id(), "username", username, "password", checkPwd(password), "nickname", username,
				"headImg", "", "sign", "", "createTime", BackendServer.now(), "balance", 0, "lockMoney", 0,
				"promoteCommission", 0, "promoteGiven", 0);
		s.list("members").add(m);
		message(s, m, "0", "欢迎注册", "欢迎您，" + username + "！");
		return m;
	}

	static JSONObject checkPassword(BackendServer s, String loginName, String password) {
		JSONObject m = byLoginName(s, loginName);
		if (m == null || !m.getString("password").equals(password)) {
			throw new Fail("用户名或密码错误~");
		}
		return m;
	}

	/** 第三方登录：已绑定的返回 token，否则返回三方信息供绑定 */
	static Object thirdLogin(BackendServer s, Req q) {
		JSONObject m = s.find("members", "openOauthId", q.str("uid"));
		if (m != null) {
			return s.login(m);
		}
		return o("openOauthId", q.str("uid"), "nickname", q.str("unionid"), "headImg", "");
	}

	/** User.buildInfo 读的会员信息 */
	static JSONObject userInfo(BackendServer s, JSONObject m) {
		JSONObject info = money(s, m);
		info.put("memberDetail", o("id", m.getLongValue("id"), "idNo", m.getString("idNo"), "mobile", m.getString("mobile"),
				"nickname", m.getString("nickname"), "realName", m.getString("realName"),
				"withdrawPwd", m.getString("withdrawPwd") == null ? "No" : "F", "headImg", m.getString("headImg"),
				"createTime", m.getString("createTime"), "sign", m.getString("sign")));
		return info;
	}

	/** 会员资产：余额、冻结、投资（当前投资的市值）与权益持仓市值，及充值的单笔上下限 */
	static JSONObject money(BackendServer s, JSONObject m) {
		double invest = 0, investInit = 0, investLock = 0;
		for (JSONObject i : s.filter("invests", "memberId", m.get("id"))) {
			if (i.getString("leaveTime") == null) {
				FundHandlers.value(s, i);
				invest += i.getDoubleValue("money");
				investInit += i.getDoubleValue("initMoney");
				investLock += i.getDoubleValue("lockMoney");
			}
		}
		double trade = EquityHandlers.positionValue(s, m);
		double balance = m.getDoubleValue("balance"), lock = m.getDoubleValue("lockMoney");
		JSONObject limits = s.data.getJSONObject("payLimits");
		return o("balance", balance, "lockMoney", lock, "lockMoney2", investLock, "money", BackendServer.round(invest),
				"money2", BackendServer.round(invest), "initMoney", BackendServer.round(investInit), "tradeNetValue", trade,
				"totalNetValue", BackendServer.round(balance + lock + invest + trade), "minPay", limits.getString("minPay"),
				"maxPay", limits.getString("maxPay"));
	}

	/** 余额变动并记一笔账单（kind 即账单的 cat，账单筛选的序号：0 投资 1 撤资 2 充值 3 提现 4 操盘佣金 5 推广佣金 ...） */
	static void addMoney(BackendServer s, JSONObject m, double money, String kind, String remark) {
		m.put("balance", BackendServer.round(m.getDoubleValue("balance") + money));
		s.list("bills").add(o("id", s.id(), "memberId", m.getLongValue("id"), "cat", kind, "money", Math.abs(money),
				"remark", remark, "occTime", BackendServer.now()));
	}

	static void message(BackendServer s, JSONObject m, String cat, String title, String content) {
		s.list("news").add(o("id", s.id(), "memberId", m.getLongValue("id"), "cat", cat, "title", title, "content", content,
				"occTime", BackendServer.now(), "isRead", "F", "isDel", "F"));
	}

	static List<JSONObject> mine(BackendServer s, String list, Req q) {
		List<JSONObject> r = s.filter(list, "memberId", q.member().get("id"));
		java.util.Collections.reverse(r);
		return r;
	}

	static List<JSONObject> filter(List<JSONObject> list, String key, String value) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject j : list) {
			if (value == null || value.equals(j.getString(key))) {
				r.add(j);
			}
		}
		return r;
	}

	static Object markNews(BackendServer s, Req q, String key) {
		JSONObject m = q.member();
		List<String> ids = Arrays.asList(q.str("ids").split(","));
		for (JSONObject n : s.filter("news", "memberId", m.get("id"))) {
			if (ids.contains(n.getString("id"))) {
				n.put(key, "T");
			}
		}
		return null;
	}

	/** 推广的好友：0 注册的，1 实名认证的，2 充值过的 */
	static List<JSONObject> friends(BackendServer s, JSONObject m, int level) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject f : s.filter("members", "inviterId", m.get("id"))) {
			boolean real = f.getString("realName") != null;
			boolean paid = !filter(s.filter("pays", "memberId", f.get("id")), "sta", "1").isEmpty();
			if (level == 0 || (level == 1 && real) || (level == 2 && paid)) {
				r.add(o("id", f.getLongValue("id"), "nickname", f.getString("nickname"), "createTime", f.getString("createTime")));
			}
		}
		return r;
	}

	// ---- codes ----

	static void checkCaptcha(BackendServer s, Req q) {
		String code = s.codes.get(q.str("tmpToken"));
		if (code == null || code.isEmpty() || !code.equals(q.str("code"))) {
			throw new Fail("图片验证码错误~");
		}
		s.codes.put(q.str("tmpToken"), "");
	}

	static Object sendToMember(BackendServer s, Req q, JSONObject m) {
		checkCaptcha(s, q);
		if (m.getString("mobile") == null) {
			throw new Fail("手机号没有绑定~");
		}
		s.sendCode(m.getString("mobile"));
		return null;
	}

	static void checkNewMobile(BackendServer s, String mobile) {
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			throw new Fail("手机号格式不正确~");
		}
		if (s.find("members", "mobile", mobile) != null) {
			throw new Fail("手机号已被绑定~");
		}
	}

	/** 验证码图片（PNG 的 Base64），数字按七段画出 */
	static String captchaImage(String code) throws Exception {
		BufferedImage img = new BufferedImage(20 * code.length() + 10, 34, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(new Color(0x33, 0x55, 0x99));
		// 每个数字亮的段：上、右上、右下、下、左下、左上、中
		String[] segs = {"1111110", "0110000", "1101101", "1111001", "0110011", "1011011", "1011111", "1110000",
				"1111111", "1111011"};
		int[][] rects = {{2, 0, 10, 3}, {11, 1, 3, 12}, {11, 14, 3, 12}, {2, 24, 10, 3}, {0, 14, 3, 12}, {0, 1, 3, 12},
				{2, 12, 10, 3}};
		for (int i = 0; i < code.length(); i++) {
			String on = segs[code.charAt(i) - '0'];
			for (int k = 0; k < 7; k++) {
				if (on.charAt(k) == '1') {
					g.fillRect(6 + 20 * i + rects[k][0], 4 + rects[k][1], rects[k][2], rects[k][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	// ---- banks ----

	static JSONObject bankOfCard(BackendServer s, String cardNo) {
		for (Object o : s.list("banks")) {
			JSONObject b = (JSONObject) o;
			for (Object prefix : b.getJSONArray("prefixes")) {
				if (cardNo != null && cardNo.startsWith((String) prefix)) {
					return b;
				}
			}
		}
		return null;
	}

	static Object bindCard(BackendServer s, Req q, String bankCode) {
		JSONObject m = q.member();
		JSONObject bank = s.find("banks", "code", bankCode);
		if (bank == null) {
			throw new Fail("暂不支持该银行~");
		}
		if (q.str("realName") == null || q.str("idNo") == null || q.str("idNo").length() < 15) {
			throw new Fail("请填写正确的姓名和身份证号~");
		}
		if (q.str("cardNo") == null || q.str("cardNo").length() < 12) {
			throw new Fail("银行卡号不正确~");
		}
		m.put("realName", q.str("realName"));
		m.put("idNo", q.str("idNo"));
		m.put("bankCard", o("id", s.id(), "cardNo", q.str("cardNo"), "bankName", bank.getString("name"),
				"bankCode", bankCode, "mobile", q.str("mobile"), "realName", q.str("realName")));
		return null;
	}

	static JSONObject payRecord(BackendServer s, JSONObject m, double money, String payCat) {
		if (money <= 0) {
			throw new Fail("充值金额不正确~");
		}
		JSONObject pay = o("id", s.id(), "memberId", m.getLongValue("id"), "orderNo", "P" + s.id(), "money", money,
				"payCat", payCat, "sta", "0", "createTime", BackendServer.now());
		s.list("pays").add(pay);
		return pay;
	}
}
