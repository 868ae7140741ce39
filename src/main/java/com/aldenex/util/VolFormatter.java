/*
 * Axis formatter for MPAndroidChart: it divides each value by unit, prints whole numbers, and
 * shows a unit label in place of zero.
 */
package com.aldenex.util;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class VolFormatter implements IAxisValueFormatter {
    private DecimalFormat mFormat;
    private String zeroLabel;
    private final int unit;

    public VolFormatter(int unitZ) {
        this.mFormat = new DecimalFormat("#0");
        this.unit = unitZ;
        this.zeroLabel = UnitLabelUtil.getUnitLabel(unit);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        float v = value / unit ;
        // With unit 10000, a value of 25000 gives 2.5, which "#0" prints as "2" under half-even
        // rounding.
        return v == 0 ? zeroLabel : mFormat.format(v);
    }
}
