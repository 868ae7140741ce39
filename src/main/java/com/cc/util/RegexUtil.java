/*
 * Checks strings against the regular expressions held in the static fields, compiling the pattern
 * on each call and requiring the whole input to match. Every check except isEmail returns false
 * for null or empty input.
 */
package com.cc.util;

import java.util.regex.Pattern;

public final class RegexUtil {
	/**
	 * Digits only, so a sign or a decimal point fails.
	 */
	static String NUM = "^(\\d)+$";
	static String MACAO_ID_NO = "^[1|5|7][0-9]{6}\\(?[0-9A-Z]\\)?$";
	/**
	 * One letter followed by nine digits, e.g. A123456789.
	 */
	static String TW_ID_NO = "^[a-zA-Z][0-9]{9}$";
	/**
	 * One or two prefix letters from the listed set, six digits, then a check character that may
	 * sit in parentheses, e.g. A123456(7) or A1234567.
	 */
	static String HK_ID_NO = "^[ABCRUZXWON]{1,2}[0-9]{6}\\(?[0-9A]\\)?$";
	static String EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
	static String DECIMAL = "^((-?\\d+)(\\.\\d+)?)$";
	static String INTEGER = "^(-?\\d+)$";
	static String URL = "[a-zA-z]+://[^/s]*";
	/**
	 * With matches(), the whole value must be either one element whose closing tag repeats the
	 * opening name through \1, or a self-closing tag with a space before />. So "<b>x</b>" gives
	 * true and "a <b>x</b>" gives false.
	 */
	static String TAG = "<(\\S*?)[^>]*>.*?</\\1>|<.*? />";
    static String CHINESE="[/u4e00-/u9fa5]";

	/**
	 * 判定是否含有html标签
	 * @param value
	 * @return
	 */
	public static boolean hasTag(String value) {
		boolean ret = false;
		if (StringUtil.isEmpty(value)) {
			ret = false;
		} else {
			Pattern p = Pattern.compile(TAG);
			ret = p.matcher(value).matches();
		}
		return ret;
	}

	/**
	 * 检查是否是数字
	 * @param value
	 * @return
	 */
	public static boolean isNum(String value) {
		if (StringUtil.isEmpty(value)) {
			return false;
		} else {
			Pattern p = Pattern.compile(NUM);
			return p.matcher(value).matches();
		}
	}

	/**
	 * 判定是否是澳门居民身份证
	 * @param value
	 * @return
	 */
	public static boolean isMacaoIdNo(String value) {
		if (StringUtil.isEmpty(value)) {
			return false;
		} else {
			Pattern p = Pattern.compile(MACAO_ID_NO);
			return p.matcher(value).matches();
		}
	}

	/**
	 * 判定是否是中国台湾身份证
	 * @param value
	 * @return
	 */
	public static boolean isTwIdNo(String value) {
		if (StringUtil.isEmpty(value)) {
			return false;
		} else {
			Pattern p = Pattern.compile(TW_ID_NO);
			return p.matcher(value).matches();
		}
	}

	/**
	 * 判定是否是香港居民身份证
	 * @param value
	 * @return
	 */
	public static boolean isHkIdNo(String value) {
		if (StringUtil.isEmpty(value)) {
			return false;
		} else {
			Pattern p = Pattern.compile(HK_ID_NO);
			return p.matcher(value).matches();
		}
	}

	/**
	 * 判定是否是邮箱
	 * @param value
	 * @return
	 */
	public static boolean isEmail(String value) {
		// There is no empty check here, and Pattern.matcher throws on null; StringUtil.isEmail
		// guards against both before calling.
		Pattern p = Pattern.compile(EMAIL);
		return p.matcher(value).matches();
	}
}
