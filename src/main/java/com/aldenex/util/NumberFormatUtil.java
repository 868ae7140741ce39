package com.aldenex.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic and number texts for amounts, prices and rates. Values come in as text (often
 * String.valueOf of a float, e.g. "1.0E8"); null, blank or unreadable text counts as 0. Results
 * are plain text without grouping, rounded half up, e.g. format("1234.5") gives "1234.50", so they
 * can be parsed back and put into input fields. Holds no state.
 */
public class NumberFormatUtil {

    /** Decimals of money amounts. */
    private static final int MONEY_SCALE = 2;

    private NumberFormatUtil() {
    }

    /**
     * Two decimals, e.g. "12.3" gives "12.30".
     */
    public static String format(String value) {
        return scale(toDecimal(value), MONEY_SCALE);
    }

    /**
     * digits decimals, e.g. ("12.3456", 3) gives "12.346".
     */
    public static String format(String value, int digits) {
        return scale(toDecimal(value), digits);
    }

    /**
     * The difference value - base with two decimals, e.g. a current value "1100" on a principal
     * "1000" gives the profit "100.00".
     */
    public static String format(String value, String base) {
        return formatDifference(value, base);
    }

    /**
     * value - base with two decimals.
     */
    public static String formatDifference(String value, String base) {
        return scale(toDecimal(value).subtract(toDecimal(base)), MONEY_SCALE);
    }

    /**
     * The profit of an investment: net value - initial amount, two decimals.
     */
    public static String formatProfit(String netValue, String initMoney) {
        return formatDifference(netValue, initMoney);
    }

    /**
     * value - base with two decimals.
     */
    public static String calculate(String value, String base) {
        return formatDifference(value, base);
    }

    public static String formatMoney(String value) {
        return scale(toDecimal(value), MONEY_SCALE);
    }

    public static String formatAmount(String value) {
        return scale(toDecimal(value), MONEY_SCALE);
    }

    public static String formatPrice(String value) {
        return scale(toDecimal(value), MONEY_SCALE);
    }

    /**
     * The sum of two amounts with two decimals.
     */
    public static String sumAmounts(String a, String b) {
        return scale(toDecimal(a).add(toDecimal(b)), MONEY_SCALE);
    }

    public static String formatNumber(String value) {
        return scale(toDecimal(value), MONEY_SCALE);
    }

    public static String formatNumber(String value, int digits) {
        return scale(toDecimal(value), digits);
    }

    /**
     * value / unit with digits decimals, e.g. ("25000", "10000", 0) gives "3".
     */
    public static String formatNumber(String value, String unit, int digits) {
        return divide(toDecimal(value), toDecimal(unit), digits);
    }

    public static String formatDecimal(String value, int digits) {
        return scale(toDecimal(value), digits);
    }

    public static String round(String value, int digits) {
        return scale(toDecimal(value), digits);
    }

    /**
     * value / unit with two decimals, e.g. ("25000.0", "10000") gives "2.50". The caller adds
     * the unit name (万).
     */
    public static String divide(String value, String unit) {
        return divide(toDecimal(value), toDecimal(unit), MONEY_SCALE);
    }

    public static String divideByUnit(String value, String unit) {
        return divide(toDecimal(value), toDecimal(unit), MONEY_SCALE);
    }

    public static String formatWan(String value, String unit) {
        return divide(toDecimal(value), toDecimal(unit), MONEY_SCALE);
    }

    /**
     * value / divisor with scale decimals, e.g. (1, 3, 5) gives "0.33333".
     */
    public static String divideWithScale(BigDecimal value, BigDecimal divisor, int scale) {
        return divide(value, divisor, scale);
    }

    /**
     * a * b with two decimals, e.g. ("10.5", "200") gives "2100.00".
     */
    public static String multiply(String a, String b) {
        return scale(toDecimal(a).multiply(toDecimal(b)), MONEY_SCALE);
    }

    /**
     * a + b exactly, trailing zeros dropped, e.g. ("300.0", "200.0") gives "500" and
     * ("10.50", "0.01") gives "10.51".
     */
    public static String add(String a, String b) {
        return plain(toDecimal(a).add(toDecimal(b)));
    }

    /**
     * a - b exactly, trailing zeros dropped.
     */
    public static String subtract(String a, String b) {
        return plain(toDecimal(a).subtract(toDecimal(b)));
    }

    private static BigDecimal toDecimal(String value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * A zero divisor gives 0.
     */
    private static String divide(BigDecimal value, BigDecimal divisor, int scale) {
        if (divisor.signum() == 0) {
            return scale(BigDecimal.ZERO, scale);
        }
        return value.divide(divisor, scale, RoundingMode.HALF_UP).toPlainString();
    }

    private static String scale(BigDecimal value, int scale) {
        return value.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    private static String plain(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
