package com.aldenex.util;

import android.text.Editable;
import android.widget.EditText;

import com.cc.util.RegexUtil;
import com.cc.util.StringUtil;

import java.util.regex.Pattern;

/**
 * String checks used by the screens: blank tests, input rules for names, passwords, mobiles and
 * bank cards, and the two-decimal limit on amount fields. Holds no state.
 */
public class MyStringUtil {

    /**
     * Markup and script fragments that are refused in user text (names, passwords, chat).
     */
    private static final Pattern XSS = Pattern.compile(
            "<|>|javascript:|vbscript:|eval\\s*\\(|expression\\s*\\(|on[a-z]+\\s*=",
            Pattern.CASE_INSENSITIVE);

    private MyStringUtil() {
    }

    /**
     * Null or "" only; whitespace counts as content (see isTrimBlank).
     */
    public static boolean isBlank(String str) {
        return StringUtil.isEmpty(str);
    }

    public static boolean isNotBlank(String str) {
        return StringUtil.isNotEmpty(str);
    }

    public static boolean isTrimBlank(String str) {
        return StringUtil.isTrimBlank(str);
    }

    public static boolean isNotTrimBlank(String str) {
        return StringUtil.isNoTrimBlank(str);
    }

    /**
     * True when every argument has non-whitespace content.
     */
    public static boolean isNotTrimBlanks(String... strs) {
        if (strs == null) {
            return false;
        }
        for (String str : strs) {
            if (StringUtil.isTrimBlank(str)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null-safe equality: two nulls are equal, null and a string are not.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Length in chars, both bounds inclusive. Null is never in range.
     */
    public static boolean isLengthBetween(String str, int min, int max) {
        return str != null && str.length() >= min && str.length() <= max;
    }

    public static boolean isMobile(String str) {
        return StringUtil.isMobile(str);
    }

    /**
     * The digits of str joined in order, e.g. "ab138cd1234" gives "1381234"; "" when there are none.
     */
    public static String isNumber(String str) {
        return str == null ? "" : str.replaceAll("\\D", "");
    }

    /**
     * Only digits, at least one.
     */
    public static boolean isNumeric(String str) {
        return RegexUtil.isNum(str);
    }

    /**
     * Only ASCII letters and digits, at least one.
     */
    public static boolean isLetterOrNumber(String str) {
        return str != null && str.matches("^[A-Za-z0-9]+$");
    }

    /**
     * Only ASCII letters and digits, with at least one upper case letter, one lower case letter and
     * one digit.
     */
    public static boolean isContainAll(String str) {
        return isLetterOrNumber(str) && str.matches(".*[A-Z].*") && str.matches(".*[a-z].*")
                && str.matches(".*\\d.*");
    }

    /**
     * True when str holds any char that is not a letter, digit or Chinese character.
     */
    public static boolean hasSpecialStr(String str) {
        return str != null && !str.matches("^[A-Za-z0-9\\u4e00-\\u9fa5]*$");
    }

    /**
     * True when every char is a Chinese character; "" passes, so an emptied field is accepted.
     */
    public static boolean checkNameChese(String str) {
        return str != null && str.matches("^[\\u4e00-\\u9fa5]*$");
    }

    /**
     * A bank card number: 16 to 19 digits.
     */
    public static boolean isBankNumber(String str) {
        return str != null && str.matches("^\\d{16,19}$");
    }

    /**
     * True when str holds markup or script fragments.
     */
    public static boolean containXSS(String str) {
        return str != null && XSS.matcher(str).find();
    }

    /**
     * A readable file name part: letters, digits, Chinese characters, '_', '-', spaces and
     * brackets only. Used to tell a decoded download name from a garbled one.
     */
    public static boolean isContent(String str) {
        return str != null && str.matches("^[A-Za-z0-9\\u4e00-\\u9fa5_\\-. ()（）【】]+$");
    }

    /**
     * Drops all whitespace, e.g. "张 三 " gives "张三". Null gives "".
     */
    public static String replaceSpace(String str) {
        return str == null ? "" : str.replaceAll("\\s", "");
    }

    /**
     * Keeps an amount being typed to two decimals: the chars after the second decimal are cut,
     * and a leading "." becomes "0.".
     */
    public static void just2Num(Editable s) {
        String text = s.toString();
        if (text.startsWith(".")) {
            s.insert(0, "0");
            return;
        }
        int dot = text.indexOf('.');
        if (dot >= 0 && text.length() - dot - 1 > 2) {
            s.delete(dot + 3, text.length());
        }
    }

    /**
     * The same two-decimal limit for an EditText whose new text is text; the field is reset only
     * when it has to change, with the cursor put at the end.
     */
    public static void formatTwoNum(EditText editText, String text) {
        String res = text;
        if (res.startsWith(".")) {
            res = "0" + res;
        }
        int dot = res.indexOf('.');
        if (dot >= 0 && res.length() - dot - 1 > 2) {
            res = res.substring(0, dot + 3);
        }
        if (!res.equals(text)) {
            editText.setText(res);
            editText.setSelection(res.length());
        }
    }
}
