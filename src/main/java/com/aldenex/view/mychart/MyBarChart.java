/*
 * A BarChart whose drawMarkers draws a MyBottomMarkerView for each highlight, showing the time of
 * the matching EquityChart item. The marker is centred on the highlight at the bottom of the
 * content area. setMarker must supply the marker and the item list, indexed by highlight X, before
 * highlights are drawn. The bounds and animation checks match those in EquityComibedChart. The
 * time format depends on cat.
 */
package com.aldenex.view.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.aldenex.util.DateUtil2;
import com.aldenex.vo.EquityChart;

import java.util.List;

/**
 * 自定义柱状图
 */
public class MyBarChart extends BarChart {
    private MyBottomMarkerView myBottomMarkerView;
    /**
     * Items indexed by the integer X of a highlight; each element must be non-null, since its
     * getOccTime is read.
     */
    private List<EquityChart> date;
    private Entry entry;
    /**
     * Chooses the time format; equals is called on the literal, so a null cat takes the time
     * branch.
     */
    private String cat;
    public MyBarChart(Context context) {
        super(context);
    }

    public MyBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMarker(MyBottomMarkerView myBottomMarkerView, List<EquityChart> date) {
        this.myBottomMarkerView = myBottomMarkerView;
        this.date = date;
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        // 如果设置了markerview 并且有高亮的值, draw该对象;
        if (!isDrawMarkersEnabled() || !valuesToHighlight())
            return;
        for (int i = 0; i < mIndicesToHighlight.length; i++) {
            Highlight highlight = mIndicesToHighlight[i];
            // The highlight X is truncated to an index into date, e.g. 7.9 becomes 7.
            int xIndex = (int) mIndicesToHighlight[i].getX();
            IDataSet set = ((BarData) mData).getDataSetByIndex(highlight.getDataSetIndex());
            Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);

            int entryIndex = set.getEntryIndex(e);
            float xPos = 0;
            if (mXAxis != null) {
                xPos = mXAxis.mAxisRange;
            } else {
                if (mData == null) {
                    xPos = 0;
                } else {
                    xPos = mData.getDataSetCount();
                }
                xPos = xPos - 1;
            }
            // The bound shrinks with the animation phase, so bars not yet shown get no marker.
            if (xIndex > xPos || xIndex > xPos * mAnimator.getPhaseX())
                continue;
            if (e == null || entryIndex > set.getEntryCount() * mAnimator.getPhaseX())
                continue;

            float[] pos = getMarkerPosition(highlight);

            // 检查是否在绘制区域内，以及下标是否在数据范围内
            if (!mViewPortHandler.isInBounds(pos[0], pos[1]) || xIndex >= date.size() || xIndex < 0)
                continue;

            // The item's time string, passed to DateUtil2 for formatting.
            String valTime = date.get(xIndex).getOccTime();

            String time;

            if ("1440".equals(cat)) {        //去除时分秒
                time = DateUtil2.formatDay(valTime);
            }else {
                time = DateUtil2.formatTime(valTime);  //去除秒
                // Drops the last three characters, e.g. a result ending in "10:30:45" ends in
                // "10:30"; a result shorter than three characters would make substring throw.
                time = time.substring(0, time.length() - 3);
            }

            // setData must come before refreshContent, which only copies the stored text.
            myBottomMarkerView.setData(time);
            myBottomMarkerView.refreshContent(e, mIndicesToHighlight[i]);
            myBottomMarkerView.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            myBottomMarkerView.layout(0, 0,
                    myBottomMarkerView.getMeasuredWidth(),
                    myBottomMarkerView.getMeasuredHeight());
            // The Y of contentHeight minus the height, plus the marker's own offset of height plus
            // 9 dp, puts its top 9 dp below the content bottom.
            myBottomMarkerView.draw(canvas, pos[0] - myBottomMarkerView.getWidth() / 2,
                    mViewPortHandler.contentHeight() - myBottomMarkerView.getHeight());
        }
    }

}
