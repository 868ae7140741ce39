/*
 * Y axis whose range calculation pads the data by 0.03 on each side and keeps the computed minimum
 * from falling below zero. It also holds a base value and a minimum-label string for other code to
 * read.
 */
package com.aldenex.view.mychart;

import com.github.mikephil.charting.components.YAxis;

public class MyYAxis extends YAxis {
    private float baseValue = Float.NaN;
    private float base = Float.NEGATIVE_INFINITY;
    private String minValue;

    public MyYAxis() {
    }

    public MyYAxis(AxisDependency position) {
        super(position);
    }


    /**
     * 显示股票所对应的最小值
     * @param min
     */
    public void setShowMaxAndUnit(String min){
        this.minValue = min;

    }

    public float getBaseValue() {
        return this.baseValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setBaseValue(float baseValue1) {
        this.baseValue = baseValue1;
    }

    @Override
    public void calculate(float min, float max) {
        min = (float) (min-0.03);//这里-0.03是为了让Y坐标轴的最小值稍微往下移
        max = (float) (max+0.03);//这里+0.03是为了让Y坐标轴的最大值稍微往上移
        float mMin = 0;
        float mMax = 0;
        // A custom minimum or maximum, if set, replaces the padded value.
        if(this.mCustomAxisMin) {
            min = this.mAxisMinimum;
        }

        if(this.mCustomAxisMax) {
            max = this.mAxisMaximum;
        }

        float range = Math.abs(max - min);
        // A zero range is widened by 1 in each direction.
        if(range == 0.0F) {
            max += 1.0F;
            min -= 1.0F;
        }

        if(!this.mCustomAxisMin) {
            float topSpace = range / 100.0F * this.getSpaceBottom();
            mMin = min - topSpace;
            // The minimum is clamped at 0. With data from 1.00 to 1.20 and 10 percent bottom
            // space, the range of 0.26 gives a minimum of 0.944; a negative result would become 0.
            mAxisMinimum = mMin > 0 ? mMin : 0;
        }

        if(!this.mCustomAxisMax) {
            float bottomSpace = range / 100.0F * this.getSpaceTop();
            mMax = max + bottomSpace;
            mAxisMaximum = mMax;
        }

        this.mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);

    }
}
