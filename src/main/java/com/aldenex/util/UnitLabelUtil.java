package com.aldenex.util;

/**
 * The label an axis shows at zero for the unit its values are divided by.
 */
public class UnitLabelUtil {

    public static String getUnitLabel(int unit) {
        if (unit >= 100000000) return "亿";
        if (unit >= 10000) return "万";
        return "0";
    }
}
