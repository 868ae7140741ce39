/*
 * Turns axis values into labels with Chinese units. Each value is first formatted with no
 * decimals. Values of at least 100000000 or 10000 are then formatted again against that divisor,
 * with 亿 or 万 added to the end.
 */
package com.aldenex.view.mychart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.aldenex.util.NumberFormatUtil;

public class ChineseUnitAxisFormatter implements IAxisValueFormatter{

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String show = NumberFormatUtil.formatNumber(value+"", 0);
        //大于100000000的用亿显示，大于10000的用万显示
        if (value>=100000000){
            show = NumberFormatUtil.formatNumber(value+"", "100000000", 0)+"亿" ;
        }else if (value>=10000){
            show = NumberFormatUtil.formatNumber(value+"", "10000", 0)+"万" ;
        }
        return show;
    }
}
