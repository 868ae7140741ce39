// Stand-in for the app's own server (which can't be had): a small HTTP server on loopback that speaks
// the app's protocol (RequestSender, RequestParam, Result) and answers every path the com.aldenex.api
// classes send, from an in-memory store seeded by server/data.json. Codes it "sends" go to System.out.
package server;

import com.aldenex.util.RSAUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BackendServer {
	/** 一个路径的处理：返回回复的 obj（null 表示没有 obj），出错时抛出 Fail */
	interface Handler {
		Object handle(Req q) throws Exception;
	}

	/** 失败回复：flag false 与 msg */
	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	static final long DAY = 86400000L;

	public final JSONObject data;
	final Map<String, String> tokens = new HashMap<>();
	final Map<String, Long> tokenTimes = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Random random = new Random();
	private long nextId = 100000;
	private final Map<String, Handler> handlers = new HashMap<>();
	private final PrivateKey serverKey;
	private final PublicKey appKey;
	private HttpServer http;

	BackendServer() throws Exception {
		InputStream in = BackendServer.class.getResourceAsStream("/server/data.json");
		data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
		JSONObject keys = data.getJSONObject("rsa");
		serverKey = RSAUtils.loadPrivateKey(keys.getString("serverPrivateKey"));
		appKey = RSAUtils.loadPublicKey(keys.getString("appPublicKey"));
		for (Map.Entry<String, Object> doc : data.getJSONObject("docs").entrySet()) {
			files.put(doc.getKey(), ((String) doc.getValue()).getBytes(StandardCharsets.ISO_8859_1));
		}
		AccountHandlers.register(this);
		FundHandlers.register(this);
		StockHandlers.register(this);
		EquityHandlers.register(this);
	}

	public static BackendServer start(int port) throws Exception {
		BackendServer s = new BackendServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::serve);
		s.http.start();
		System.out.println("[server] listening on http://127.0.0.1:" + port + "/");
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] a) throws Exception {
		start(a.length > 0 ? Integer.parseInt(a[0]) : 8089);
	}

	/** 最近发给这个手机号（或临时 token 的图形验证码）的验证码 */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	void on(String path, Handler h) {
		handlers.put(path, h);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		byte[] body = readAll(ex.getRequestBody());
		byte[] file = files.get("/" + path);
		if ("GET".equals(ex.getRequestMethod()) && file != null) {
			// 站点上的文件（公告附件、上传的头像）：原样下载
			ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + path.substring(path.lastIndexOf('/') + 1) + "\"");
			ex.sendResponseHeaders(200, file.length);
			ex.getResponseBody().write(file);
			ex.close();
			return;
		}
		String reply;
		synchronized (this) {
			try {
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if ("sns/oauth2/access_token".equals(path)) {
					reply = AccountHandlers.wechatToken(this, ex.getRequestURI().getQuery());
				} else if (type != null && type.startsWith("multipart/form-data")) {
					reply = upload(type, body);
				} else {
					reply = call(path, new String(body, StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				e.printStackTrace();
				reply = null;
			}
		}
		if (reply == null) {
			System.out.println("[server] " + path + " -> 404");
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** 解密请求的 data，交给路径的处理，回复 flag/msg/obj（obj 用应用公钥加密后 Base64） */
	private String call(String path, String body) throws Exception {
		Handler h = handlers.get(path);
		if (h == null) {
			return null;
		}
		Req q = new Req(this, decrypt(JSON.parseObject(body).getString("data")));
		JSONObject reply = new JSONObject(true);
		try {
			Object obj = h.handle(q);
			reply.put("flag", true);
			reply.put("msg", "");
			if (obj != null) {
				String text = obj instanceof String ? (String) obj : JSON.toJSONString(obj);
				reply.put("obj", Base64.getEncoder().encodeToString(RSAUtils.encryptPublicKey(text, appKey)));
			}
		} catch (Fail f) {
			reply.put("flag", false);
			reply.put("msg", f.getMessage());
		}
		System.out.println("[server] " + path + " " + q.p + " -> " + reply.get("flag") + " " + reply.get("msg"));
		return reply.toJSONString();
	}

	private JSONObject decrypt(String data) throws Exception {
		byte[] bytes = Base64.getMimeDecoder().decode(data);
		return JSON.parseObject(RSAUtils.decryptPrivateKey(bytes, serverKey), Feature.OrderedField);
	}

	/**
	 * 头像上传（HttpUtil.uploadStrParam）：multipart 第一个分隔线前是 URL 编码的 getParamStr()，其后是文件。
	 * 文件存入内存，回复 obj.name（不加密）。
	 */
	private String upload(String type, byte[] body) throws Exception {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int first = text.indexOf(boundary);
		String args = URLDecoder.decode(text.substring(0, first).trim(), "UTF-8");
		Req q = new Req(this, decrypt(JSON.parseObject(args).getString("data")));
		JSONObject reply = new JSONObject(true);
		try {
			JSONObject m = q.member();
			int start = text.indexOf("\r\n\r\n", first) + 4;
			int end = text.indexOf("\r\n" + boundary, start);
			String name = "/head" + m.getLongValue("id") + "_" + id() + ".png";
			files.put(name, text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
			reply.put("flag", true);
			reply.put("msg", "");
			reply.put("obj", new JSONObject().fluentPut("name", name));
		} catch (Fail f) {
			reply.put("flag", false);
			reply.put("msg", f.getMessage());
		}
		System.out.println("[server] upload -> " + reply);
		return reply.toJSONString();
	}

	// ---- store helpers ----

	long id() {
		return ++nextId;
	}

	JSONArray list(String name) {
		JSONArray a = data.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			data.put(name, a);
		}
		return a;
	}

	JSONObject find(String list, String key, Object value) {
		for (Object o : list(list)) {
			JSONObject j = (JSONObject) o;
			if (j.get(key) != null && String.valueOf(j.get(key)).equals(String.valueOf(value))) {
				return j;
			}
		}
		return null;
	}

	List<JSONObject> filter(String list, String key, Object value) {
		List<JSONObject> r = new ArrayList<>();
		for (Object o : list(list)) {
			JSONObject j = (JSONObject) o;
			if (value == null || String.valueOf(value).equals(String.valueOf(j.get(key)))) {
				r.add(j);
			}
		}
		return r;
	}

	/** 发出一个 6 位验证码：记在 codes 里并打印到日志 */
	String sendCode(String to) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(to, code);
		System.out.println("[server] SMS code for " + to + ": " + code);
		return code;
	}

	void checkCode(String to, String code) {
		if (code == null || !code.equals(codes.get(to))) {
			throw new Fail("验证码错误~");
		}
		codes.remove(to);
	}

	String newToken(JSONObject member) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(id());
		tokens.put(token, member.getString("id"));
		tokenTimes.put(token, System.currentTimeMillis());
		return token;
	}

	/** 登录类回复：token、memberId、tokenTime */
	JSONObject login(JSONObject member) {
		String token = newToken(member);
		return new JSONObject(true).fluentPut("token", token).fluentPut("memberId", member.getLongValue("id"))
				.fluentPut("tokenTime", tokenTimes.get(token));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			j.put((String) kv[i], kv[i + 1]);
		}
		return j;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** 一个请求：解密后的 JSON 与取值帮助 */
	static class Req {
		final BackendServer s;
		final JSONObject p;

		Req(BackendServer s, JSONObject p) {
			this.s = s;
			this.p = p;
		}

		String str(String k) {
			return p.getString(k);
		}

		double num(String k) {
			return p.getDoubleValue(k);
		}

		long lng(String k) {
			return p.getLongValue(k);
		}

		/** token 对应的会员；没有或过期时要求重新登录 */
		JSONObject member() {
			String token = str("token");
			String id = token == null ? null : s.tokens.get(token);
			if (id == null || System.currentTimeMillis() - s.tokenTimes.get(token) > DAY) {
				throw new Fail("请重新登录~");
			}
			return s.find("members", "id", id);
		}

		/** 会员（可以不登录），没有 token 时为 null */
		JSONObject memberOrNull() {
			return str("token") == null || !s.tokens.containsKey(str("token")) ? null : member();
		}

		/** 按 sort/order 排序，再按 startNo/offset 取一页 */
		List<Object> page(List<?> all) {
			List<Object> list = new ArrayList<Object>(all);
			final String sort = str("sort");
			if (sort != null) {
				final int dir = "asc".equals(str("order")) ? 1 : -1;
				list.sort((a, b) -> dir * compare(((JSONObject) a).get(sort), ((JSONObject) b).get(sort)));
			}
			int start = p.getIntValue("startNo");
			int size = p.containsKey("offset") ? p.getIntValue("offset") : list.size();
			return new ArrayList<Object>(list.subList(Math.min(start, list.size()), Math.min(start + size, list.size())));
		}

		/** Result.parseListJson 读的分页：container.totalNum 与 container.list */
		JSONObject container(List<?> all) {
			return o("container", o("totalNum", all.size(), "list", page(all)));
		}

		/** Result.parseListJson2 读的分页：顶层的 totalNum 与 list */
		JSONObject flat(List<?> all) {
			return o("totalNum", all.size(), "list", page(all));
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		private static int compare(Object a, Object b) {
			if (a == null || b == null) {
				return a == null ? (b == null ? 0 : -1) : 1;
			}
			if (a instanceof Number && b instanceof Number) {
				return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
			}
			return ((Comparable) a.toString()).compareTo(b.toString());
		}
	}
}
