/*
 * String helpers for emptiness checks, first-letter case changes, converting between a query
 * string and a map, and masking mobile, ID, card and e-mail values for display. Each masking
 * method first checks the shape of the input and returns anything it does not recognise unchanged.
 * Null or empty input is mapped to EMPTY, except in maskMobile, which returns it as given.
 */
package com.cc.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class StringUtil {
	public static final String EMPTY = "";

	private StringUtil() {
	}

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return str != null && !str.isEmpty();
	}

	/**
	 * trim strips every char up to and including the space, so tabs and newlines count as blank
	 * too.
	 */
	public static boolean isTrimBlank(String str) {
		return str == null || str.trim().isEmpty();
	}

	public static boolean isNoTrimBlank(String str) {
		return str != null && !str.trim().isEmpty();
	}

	/**
	 * 首字母大写
	 * 
	 * @param str
	 * @return
	 */
	public static String capUpperCase(String str) {
		// Example: "abc" gives "Abc"; null and "" come back as given.
		return isEmpty(str) ? str : str.substring(0, 1).toUpperCase().concat(str.substring(1));
	}

	/**
	 * 首字母小写
	 * 
	 * @param str
	 * @return
	 */
	public static String capLowerCase(String str) {
		return isEmpty(str) ? str : str.substring(0, 1).toLowerCase().concat(str.substring(1));
	}

	/**
	 * 将url字符串参数转换为map
	 * @param args
	 * @return
	 */
	public static Map<String, String> url2map(String args) {
		// No URL-decoding is done: each &-separated piece is split at its first '=', pieces
		// without '=' are dropped, and a later duplicate key overwrites an earlier one. Example:
		// "?a=1&b=x=y&c" gives {a=1, b=x=y}; null or empty input gives null.
		Map<String, String> map = null;
		if (args == null || args.isEmpty()) {
			map = null;
		} else {
			if ((args.startsWith("?"))) {
				args = args.substring(1);
			}
			String[] ps = args.split("&");
			map = new HashMap<>(ps.length);
			for (String p : ps) {
				if (isNotEmpty(p)) {
					int idx = p.indexOf("=");
					if (idx != -1) {
						map.put(p.substring(0, idx),
								p.substring(idx + 1));
					}
				}
			}
		}
		return map;
	}

	/**
	 * 将map转url字符串参数(自动去掉最后一个&)
	 * @param params
	 * @return
	 */
	public static String map2url(Map<String, String> params) {
		// No encoding is applied, a null value is written as null, and order follows the map's
		// iteration. Example: {a=1} gives "a=1", and an empty map gives "".
		String s = null;
		if (params == null) {
			s = EMPTY;
		} else {
			StringBuilder sb = new StringBuilder();
			Set<String> keys = params.keySet();
			for (String key : keys) {
				sb.append(key).append("=").append(params.get(key))
						.append("&");
			}
			// 去除最后一个&符
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			s = sb.toString();
		}
		return s;
	}

	public static boolean isMobile(String mobile) {
		if (isEmpty(mobile)) {
			return false;
		} else {
			// Eleven digits, the first of which is 1.
			return mobile.matches("^1\\d{10}$");
		}
	}

	public static String maskChar(char replace, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; ++i) {
			sb.append(replace);
		}
		return sb.toString();
	}

	/**
	 * 手机号码脱敏
	 * @param mobile
	 * @return
	 */
	public static String maskMobile(String mobile) {
		if (isMobile(mobile)) {
			// Keeps the first three and the last four digits, e.g. 13812345678 gives 138****5678.
			return mobile.substring(0, 3) + maskChar('*', 4) + mobile.substring(7);
		} else {
			return mobile;
		}
	}

	/**
	 * 身份证脱敏
	 * @param idno
	 * @return
	 */
	public static String maskIdNo(String idno) {
		if (isEmpty(idno)) {
			idno = EMPTY;
		} else if (idno.length() == 15 || idno.length() == 18) {
			// Only 15- or 18-character values are masked, leaving the last four; an 18-character
			// ID becomes 14 stars plus its last four characters.
			idno = maskChar('*', idno.length() - 4)
					.concat(idno.substring(idno.length() - 4));
		}
		return idno;
	}
	
	/**
	 * 银行卡脱敏
	 * @param cardNo
	 * @return
	 */
	public static String maskCardNo(String cardNo) {
		if (isEmpty(cardNo)) {
			cardNo = EMPTY;
		} else if (cardNo.length()>=4) {
			// A 4-character value gets no stars and so comes back unchanged; shorter values are
			// returned as given.
			cardNo = maskChar('*', cardNo.length() - 4)
					.concat(cardNo.substring(cardNo.length() - 4));
		}
		return cardNo;
	}
	
	/**
	 * 邮箱脱敏
	 * 保留首字符及@之后的部分，中间以****替代
	 * @param email
	 * @return
	 */
	public static String maskEmail(String email) {
		if (isEmpty(email)) {
			email = EMPTY;
		} else if (isEmail(email)) {
			email = email.charAt(0)+"****"+email.substring(email.lastIndexOf("@"));
		}
		return email;
	}

	/**
	 * 是否是邮箱
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		return isEmpty(email) ? false : RegexUtil.isEmail(email);
	}

	/**
	 * Java字符串转义（当前始终返回null）
	 * @param str
	 * @return
	 */
	public static String escapeJava(String str) {
		return null;
	}

	/**
	 * Java字符串反转义（当前始终返回null）
	 * @param str
	 * @return
	 */
	public static String unescapeJava(String str) {
		return null;
	}
}
