/*
 * Turns chart axis values into price labels through a single DecimalFormat that rounds to two
 * decimals.
 */
package com.aldenex.util;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Axis labels for prices, with two decimals (12.3 gives "12.30").
 */
public class PriceValueFormatter implements IAxisValueFormatter {
    /**
     * The pattern keeps a leading zero and trailing zeros, so 0.5 gives "0.50".
     */
    private DecimalFormat mFormat = new DecimalFormat("0.00");

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return mFormat.format(value);
    }
}
