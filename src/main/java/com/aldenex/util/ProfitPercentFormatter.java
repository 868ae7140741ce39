package com.aldenex.util;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Axis labels for profit rates held as fractions, shown as percentages (0.1234 gives "12.34%").
 */
public class ProfitPercentFormatter implements IAxisValueFormatter {
    private DecimalFormat mFormat = new DecimalFormat("0.00%");

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return mFormat.format(value);
    }
}
