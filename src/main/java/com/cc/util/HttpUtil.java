/*
 * Sends HTTP requests through HttpURLConnection and wraps a 200 response in a NetRet. The public
 * get, post and upload methods fill in defaults and hand off to one of three builders: req for
 * form parameters, reqStringParams for a raw string body, or the multipart upload methods. Each
 * builder opens the connection, applies initConn, sets the method and content type, connects,
 * writes any body and then calls parse. parse reads the status, copies response headers into the
 * caller's back map when one is given, reads the body as text or bytes, and disconnects on every
 * path. Any failure along the way, and any status other than 200, comes back as null rather than
 * as an exception.
 */
package com.cc.util;

import com.cc.pojo.NetRet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * http 网络操作工具类
 */
public final class HttpUtil {
	// 禁用构造器
	private HttpUtil() {
	}

	/**
	 * Compared with equals against the method argument: only POST writes a body, and only GET puts
	 * the parameters into the query string.
	 */
	private static final String GET = "GET";
	private static final String POST = "POST";

	/**
	 * 初始化连接实例。
	 * 
	 * @param conn
	 *            http实例
	 * @param headers
	 *            请求头
	 */
	private static void initConn(HttpURLConnection conn, Map<String, String> headers) {
		// 设置headers
		if (headers != null) {
			// Caller headers are applied first, so a Content-Type or Accept set afterwards by a
			// request method replaces any the caller gave under the same name.
			for (String headControler : headers.keySet()) {
				conn.setRequestProperty(headControler, headers.get(headControler));
			}
		}
		// 25s
		conn.setConnectTimeout(25000);
		// Both limits are in milliseconds: 25000 ms for connecting and 25000 ms for reading.
		conn.setReadTimeout(25000);
		// setDoOutput(true) lets getOutputStream be used for the POST and multipart bodies; it is
		// set for GET as well.
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
	}

	// request body中入参格式为String
	private static NetRet reqStringParams(String initUrl, String args, Map<String, String> headers, String method,
			String encode, boolean asText, Map<String, List<String>> back) {
		// args is sent verbatim as the body, turned into bytes with the encode charset, and only
		// when the method is POST. Failure to open the connection, set the method or connect
		// returns null.
		String url = initUrl;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
		} catch (IOException e) {
			return null;
		}
		initConn(conn, headers);
		// 默认为json格式
		conn.setRequestProperty("Content-Type", "application/json");
		conn.setRequestProperty("Accept", "application/json");
		try {
			// An unknown method name makes setRequestMethod throw ProtocolException, which ends in
			// null.
			conn.setRequestMethod(method);
		} catch (ProtocolException e) {
			return null;
		}
		try {
			conn.connect();
		} catch (IOException e) {
			return null;
		}
		OutputStream os = null;
		// An unknown charset name raises UnsupportedEncodingException, which is an IOException, so
		// it also leads to disconnect and a null result.
		if (method.equals(POST)) {
			try {
				os = conn.getOutputStream();
				os.write(args.getBytes(encode));
			} catch (IOException e) {
				if (conn != null)
					try {
						conn.disconnect();
					} finally {
						StreamUtil.closeQuietly(os);
					}
				return null;
			} finally {
				// This finally also closes the stream on the success path, before parse reads the
				// response.
				StreamUtil.closeQuietly(os);
			}
		}
		// 处理返回值
		return parse(conn, asText, encode, back);
	}

	// param拼接request body的做法
	private static NetRet req(String initUrl, Map<String, String> params, Map<String, String> headers, String method,
			String encode, boolean asText, Map<String, List<String>> back) {
		String url = initUrl;
		// args is the unencoded map2url text; for example, the one-entry map {b=x y} gives "b=x
		// y". It becomes the POST body as it stands, while for GET only its emptiness is checked.
		String args = StringUtil.map2url(params);
		// 处理url
		if (StringUtil.isNotEmpty(args) && method.equals(GET)) {
			url += url.indexOf("?") != -1 ? "&" : "?";
			try {
				StringBuilder query = new StringBuilder();
				for (Map.Entry<String, String> en : params.entrySet()) {
					if (query.length() > 0)
						query.append("&");
					// Keys and values are URL-encoded separately; String.valueOf turns a null
					// value into the text null.
					query.append(encode(en.getKey(), encode)).append("=").append(encode(String.valueOf(en.getValue()), encode));
				}
				url += query.toString();
			} catch (UnsupportedEncodingException e) {
				// An unknown charset name ends the request before any connection is opened.
				return null;
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
		} catch (IOException e) {
			return null;
		}
		initConn(conn, headers);
		// Always form-urlencoded, even for GET, replacing any Content-Type passed in headers.
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try {
			conn.setRequestMethod(method);
		} catch (ProtocolException e) {
			return null;
		}
		try {
			conn.connect();
		} catch (IOException e) {
			return null;
		}
		OutputStream os = null;
		// Same body writing and cleanup as in reqStringParams, with the map2url text as the body.
		if (method.equals(POST)) {
			try {
				os = conn.getOutputStream();
				os.write(args.getBytes(encode));
			} catch (IOException e) {
				if (conn != null)
					try {
						conn.disconnect();
					} finally {
						StreamUtil.closeQuietly(os);
					}
				return null;
			} finally {
				StreamUtil.closeQuietly(os);
			}
		}
		// 处理返回值
		return parse(conn, asText, encode, back);
	}

	/**
	 * Full form of GET: params go into the query string, headers become request properties, and
	 * back, when not null, receives the response headers.
	 */
	public static NetRet get(String url, Map<String, String> params, Map<String, String> headers, String encode,
			boolean asText, Map<String, List<String>> back) {
		return req(url, params, headers, GET, encode, asText, back);
	}

	/**
	 * 发送http GET请求
	 * 
	 * @param url
	 *            请求网址
	 * @param asText
	 *            是否将响应实体转换字符返回,（false返回字节数据(byte[])）
	 * @return 返回响应结果:<br />
	 *         正常值：当asText=false时返回byte实体；当asText=true时返回string实体封装在值对象里<br />
	 *         null值：当响应码不等于200或调用中途出现异常（谨慎值）<br />
	 */
	public static NetRet get(String url, String encode, boolean asText) {
		return get(url, null, null, encode, asText, null);
	}

	/**
	 * 发送http GET请求<br />
	 * 同get(url, asText)作用，但返回值必须为字符串
	 * 
	 * @param url
	 * @return
	 */
	public static NetRet get(String url, String encode) {
		return get(url, null, null, encode, true, null);
	}

	/**
	 * POST with params sent as a form body; see req for how that body is built.
	 */
	public static NetRet post(String url, Map<String, String> params, Map<String, String> headers, String encode,
			boolean asText, Map<String, List<String>> back) {
		return req(url, params, headers, POST, encode, asText, back);
	}

	/**
	 * POST with args sent as a body labelled application/json.
	 */
	public static NetRet postStringParams(String url, String args, Map<String, String> headers, String encode,
			boolean asText, Map<String, List<String>> back) {
		return reqStringParams(url, args, headers, POST, encode, asText, back);
	}

	/**
	 * Returns the body as text and does not hand back the response headers.
	 */
	public static NetRet post(String url, Map<String, String> params, String encode) {
		return post(url, params, null, encode, true, null);
	}

	/**
	 * Every file part is labelled with this generic binary type, whatever the file holds.
	 */
	private static final String CONTENT_TYPE = "application/octet-stream";// 内容类型
	private static final String PREFIX = "--";// 前缀
	private static final String LINE_END = "\r\n";// 行结束
	/**
	 * The connection's Content-Type names this same boundary, and each part opens with
	 * PREFIX+BOUNDARY while the body ends with PREFIX+BOUNDARY+PREFIX, so all of these must agree.
	 */
	private static final String BOUNDARY = "---------------------------7da2137580612";// 边界标识

	/**
	 * 发送多文件到服务端<br />
	 * 
	 * @param url
	 * @param args
	 * @param files
	 * @return 返回响应结果
	 */
	public static NetRet uploadStrParam(String url, String args, Map<String, File> files, String encode,
			Map<String, String> headers, Map<String, List<String>> back, boolean asText) {
		// Builds a multipart body in which the whole args string, URL-encoded, is written before
		// the first boundary. One part per file follows, and then the closing boundary.
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
		} catch (IOException e) {
			return null;
		}
		// 上传文件需要设置data模式
		initConn(conn, headers);
		// Failures of setRequestMethod, connect and getOutputStream are caught with no action. If
		// getOutputStream failed, ds stays null, the first write throws, and the catch below
		// returns null.
		try {
			conn.setRequestMethod(POST);
		} catch (ProtocolException e) {
		}
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		try {
			conn.connect();
		} catch (IOException e) {
		}
		DataOutputStream ds = null;
		try {
			ds = new DataOutputStream(conn.getOutputStream());
		} catch (IOException e) {
		}
		try {
			if (args != null) {
				// URL-encoding keeps the text ASCII, which matters because
				// DataOutputStream.writeBytes writes only the low eight bits of each char.
				ds.writeBytes(encode(args, encode));
			}
			if (files != null) {
				for (String key : files.keySet()) {
					File file = files.get(key);
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					// name是post中传参的键 filename是文件的名称
					sb.append("Content-Disposition: form-data; name=\"" + key + "\"; filename=\""
							+ encode(file.getName(), encode) + "\"" + LINE_END);
					sb.append("Content-Type: " + CONTENT_TYPE + LINE_END);
					sb.append(LINE_END);
					// The header text, including the field name key, goes through writeBytes
					// unencoded, so a non-ASCII key loses its high bits.
					ds.writeBytes(sb.toString());
					// getBytes reads the whole file into memory before it is written; a missing
					// file throws, and the request ends in null.
					byte[] bt = getBytes(file);
					ds.write(bt);
					ds.writeBytes(LINE_END);
				}
			}
			// The closing delimiter, --BOUNDARY--, followed by one more blank line.
			ds.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);
			ds.writeBytes(LINE_END);
		} catch (Exception e) {
			StreamUtil.closeQuietly(ds);
			conn.disconnect();
			return null;
		}
		// 处理返回值
		return parse(conn, asText, encode, back);
	}

	/**
	 * Same as uploadStrParam, except that each params entry becomes its own form-data part before
	 * the file parts. Example with key k, value "a b" and UTF-8: the part holds --BOUNDARY,
	 * Content-Disposition: form-data; name="k", a blank line, then a+b, with each line ending in
	 * CRLF.
	 */
	public static NetRet upload(String url, Map<String, String> params, Map<String, File> files, String encode,
			Map<String, String> headers, Map<String, List<String>> back, boolean asText) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
		} catch (IOException e) {
			return null;
		}
		// 上传文件需要设置data模式
		initConn(conn, headers);
		try {
			conn.setRequestMethod(POST);
		} catch (ProtocolException e) {
		}
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		try {
			conn.connect();
		} catch (IOException e) {
		}
		DataOutputStream ds = null;
		try {
			ds = new DataOutputStream(conn.getOutputStream());
		} catch (IOException e) {
		}
		try {
			if (params != null) {
				for (String key : params.keySet()) {
					String value = params.get(key);
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"" + key + "\"" + LINE_END);
					sb.append(LINE_END);
					// The server receives the URL-encoded form of each value rather than the
					// original text; a null value throws, and the request ends in null.
					value = encode(value, encode);
					sb.append(value + LINE_END);
					ds.writeBytes(sb.toString());
				}
			}

			if (files != null) {
				for (String key : files.keySet()) {
					File file = files.get(key);
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					// name是post中传参的键 filename是文件的名称
					sb.append("Content-Disposition: form-data; name=\"" + key + "\"; filename=\""
							+ encode(file.getName(), encode) + "\"" + LINE_END);
					sb.append("Content-Type: " + CONTENT_TYPE + LINE_END);
					sb.append(LINE_END);
					ds.writeBytes(sb.toString());
					byte[] bt = getBytes(file);
					ds.write(bt);
					ds.writeBytes(LINE_END);
				}
			}
			ds.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);
			ds.writeBytes(LINE_END);
		} catch (Exception e) {
			// Closing ds also closes the connection's output stream; the connection is then
			// dropped without reading any response.
			StreamUtil.closeQuietly(ds);
			conn.disconnect();
			return null;
		}
		// 处理返回值
		return parse(conn, asText, encode, back);
	}

	/**
	 * 发送多文件到服务端<br />
	 * 
	 * @param url
	 * @param args
	 * @param files
	 * @return 返回响应结果
	 */
	public static NetRet uploadStrParam(String url, String args, Map<String, File> files, String encode) {
		// Text result, with no extra request headers and the response headers not returned.
		return uploadStrParam(url, args, files, encode, null, null, true);
	}

	/**
	 * 发送多文件到服务端<br />
	 * 
	 * @param url
	 * @param params
	 * @param files
	 * @return 返回响应结果
	 */
	public static NetRet upload(String url, Map<String, String> params, Map<String, File> files, String encode) {
		return upload(url, params, files, encode, null, null, true);
	}

	/**
	 * 读取HttpURLConnection的返回值
	 * 
	 * @param conn
	 * @param asText
	 * @param encode
	 * @param back
	 *            用于传出resposne headers（如有需要请传入并在调用结束后接收相关数据）
	 * @return 处理返回值
	 */
	private static NetRet parse(HttpURLConnection conn, boolean asText, String encode, Map<String, List<String>> back) {
		try {
			InputStream is = null;
			int respCode;
			try {
				respCode = conn.getResponseCode();
				// Any status other than 200, including other 2xx codes such as 201 or 204, yields
				// null, and the headers are then not copied. getHeaderFields also lists the status
				// line under a null key, so back can receive a null key.
				if (200 != respCode) {
					return null;
				}
				// 如果需要传出
				if (back != null)
					back.putAll(conn.getHeaderFields());
			} catch (IOException e) {
				return null;
			}
			// 返回字节流
			try {
				is = conn.getInputStream();
			} catch (IOException e) {
				return null;
			}
			try {
				NetRet vo = new NetRet();
				vo.setCode(respCode);
				if (!asText) {
					// Bytes mode copies the whole body into memory in 8 KB chunks through
					// StreamUtil.io.
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					StreamUtil.io(is, bos);
					StreamUtil.closeQuietly(bos);
					vo.setBytes(bos.toByteArray());
				} else {
					// readText falls back to the platform charset when encode is empty.
					vo.setVal(StreamUtil.readText(is, encode));
				}
				StreamUtil.closeQuietly(is);
				return vo;
			} catch (IOException e) {
				return null;
			}
		} finally {
			// Runs on every exit, including the early null returns, so the connection is
			// disconnected once parse finishes.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 读取指定文件返回字节码
	 * 
	 * @param file
	 *            文件
	 * @return
	 * @throws Exception
	 */
	private static byte[] getBytes(File file) throws Exception {
		byte[] buffer = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			StreamUtil.io(fis, bos);
			buffer = bos.toByteArray();
		} finally {
			StreamUtil.closeQuietly(fis);
		}
		return buffer;
	}

	/**
	 * Delegates to URLEncoder with a charset name: spaces become '+', an unknown name throws
	 * UnsupportedEncodingException, and a null param throws NullPointerException.
	 */
	private static String encode(String param, String encode) throws UnsupportedEncodingException {
		return URLEncoder.encode(param, encode);
	}
}
