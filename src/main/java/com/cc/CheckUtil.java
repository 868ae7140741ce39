/*
 * Static guards that throw: fail always throws IllegalStateException, and checkNotNull throws
 * NullPointerException only for null.
 */
package com.cc;

/**
 * 校验工具类，校验不通过时抛出异常
 */
public final class CheckUtil {
	private CheckUtil() {
	}

	public static void fail(String msg) {
		throw new IllegalStateException(msg);
	}

	public static void checkNotNull(Object obj, String msg) {
		if (obj == null) {
			throw new NullPointerException(msg);
		}
	}
}
