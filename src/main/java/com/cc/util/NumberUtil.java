/*
 * Numeric helpers: base-62 text for a number, DecimalFormat masks, and zero-padded or distinct
 * random numbers drawn from SecureRandom.
 */
package com.cc.util;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class NumberUtil {
	private NumberUtil() {
	}

	/**
	 * 数字类型映射成字符类型（0-9、A-Z、a-z，62进制）
	 * 
	 * @param v
	 * @return
	 */
	public static String num2String(Long v) {
		// 0–9 map to '0'–'9', 10–35 to 'A'–'Z' (65 is 'A') and 36–61 to 'a'–'z' (97 is 'a');
		// larger values recurse on v/62 and v%62. Example: 62 gives "1"+"0" = "10", and 125 gives
		// "2"+"1" = "21". A negative value is below 10, so it is printed as plain decimal.
		return v < 10 ? String.valueOf(v) : v < 36 ? String.valueOf((char) (v - 10 + 65))
				: v < 62 ? String.valueOf((char) (v - 36 + 97)) : num2String(v / 62) + num2String(v % 62);
	}

	public static String format(Number value, String mask) {
		return new DecimalFormat(mask).format(value);
	}

	public static final String N888 = "###";
	public static final String N888_0 = "###.0";
	public static final String N888_00 = "###.00";
	public static final String N888_000 = "###.000";

	/**
	 * With a 0 before the point, a value below one keeps its leading zero: ##0.00 formats 0.5 as
	 * 0.50, while ###.00 gives .50.
	 */
	public static final String N880_0 = "##0.0";
	public static final String N880_00 = "##0.00";
	public static final String N880_000 = "##0.000";

	/**
	 * 将数字值转成String<br />
	 * 保留小数点后2位<br />
	 * @param value
	 * @return
	 */
	public static String format(Number value) {
		return new DecimalFormat(N880_00).format(value);
	}

	/**
	 * 创建N位随机数<br />
	 * 不足N位在严格左侧补0
	 * 
	 * @param n
	 *            位数
	 * @return
	 */
	public static String random(int n) {
		if (n < 1) {
			return StringUtil.EMPTY;
		}
		Random rd = new SecureRandom();
		// Draws a value from 0 to 10^n − 1 and pads it with zeros to n digits; for example, n = 3
		// with a draw of 7 gives "007".
		int rt = rd.nextInt((int) Math.pow(10, n));
		return String.format("%1$0" + n + "d", rt);
	}

	/**
	 * 获取num值范围内指定数量的无重复随机数
	 * 
	 * @param num
	 * @param n
	 * @return
	 */
	public static List<Integer> noRepeatRandom(int num, int n) {
		if (n < 1) {
			return null;
		}
		List<Integer> l = new ArrayList<>(n);
		int i = 0;
		Random rd = new SecureRandom();
		// A repeat is simply drawn again, so the loop finishes only when num ≥ n. Each value lies
		// in 0..num−1, and nextInt throws if num ≤ 0.
		while (i < n) {
			int rt = rd.nextInt(num);
			if (l.contains(rt)) {
				continue;
			}
			l.add(rt);
			i++;
		}
		return l;
	}
}
