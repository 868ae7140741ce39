/*
 * Bar chart that draws one bottom marker showing a time string for each highlighted bar, in place
 * of the library's default markers. setMarker must supply the marker view, the history list and a
 * type code before highlights are drawn. drawMarkers applies range, animation and viewport filters
 * and also bounds the x index against the list. It then uses the type code to pick which time
 * field of that row to show.
 */
package com.aldenex.view.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.aldenex.vo.FundChart;

import java.util.List;

public class MyFundBarChart extends BarChart {

    private MyBottomMarkerView myBottomMarkerView;
    private List<FundChart.FundChartHisData> data;
    /**
     * Chooses the label field: "0" uses occTime, while "1" and "2" use startTime.
     */
    private String curtype;

    public MyFundBarChart(Context context) {
        super(context);
    }

    public MyFundBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFundBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMarker(MyBottomMarkerView myBottomMarkerView,List<FundChart.FundChartHisData> data,String curtype) {
        this.myBottomMarkerView = myBottomMarkerView;
        this.data = data;
        this.curtype = curtype;
    }

    @Override
    protected void drawMarkers(Canvas canvas) {


        // if drawing markers is disabled or nothing is highlighted
        if (!isDrawMarkersEnabled() || !valuesToHighlight())
            return;

        for (int i = 0; i < mIndicesToHighlight.length; i++) {

            Highlight highlight = mIndicesToHighlight[i];
            // The truncated x is the index into data.
            int xIndex = (int) mIndicesToHighlight[i].getX();

            IDataSet set = ((BarData)mData).getDataSetByIndex(highlight.getDataSetIndex());

            Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);

            int entryIndex = set.getEntryIndex(e);

            float mAxisRange;
            if (mXAxis != null){
                mAxisRange = mXAxis.mAxisRange;
            }else {
                // Without an x axis, the range falls back to the data set count minus one.
                mAxisRange = (mData == null? 0.f : mData.getDataSetCount()) - 1f;
            }

            if (xIndex > mAxisRange){
                continue;
            }

            if (xIndex > mAxisRange * mAnimator.getPhaseX()){
                continue;
            }

            // Skips a missing entry, or one past the share of the set's entries that the animation
            // has revealed.
            if (e == null || entryIndex > set.getEntryCount() * mAnimator.getPhaseX())
                continue;
            final float[] pos = getMarkerPosition(highlight);
            // Skips points outside the viewport and any x outside 0 to size-1 of data, so the
            // later list read stays in range.
            if (!mViewPortHandler.isInBounds(pos[0], pos[1]) || xIndex >= data.size() || xIndex < 0){
                continue;
            }else {
                String d="";
                // Any other code leaves the label as the empty string. curtype must not be null,
                // since a switch on a null String throws.
                switch (curtype){
                    case "0":
                        d= data.get(xIndex).getOccTime();
                        break;
                    case "1":
                        d = data.get(xIndex).getStartTime();
                        break;
                    case "2":
                        d = data.get(xIndex).getStartTime();
                        break;
                }
                myBottomMarkerView.setData(d);
                myBottomMarkerView.refreshContent(e, mIndicesToHighlight[i]);
                myBottomMarkerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                myBottomMarkerView.layout(0, 0, myBottomMarkerView.getMeasuredWidth(), myBottomMarkerView.getMeasuredHeight());
                // Centres the marker on the bar's x, with its bottom edge on the content height.
                myBottomMarkerView.draw(canvas, pos[0] - myBottomMarkerView.getWidth()/2, mViewPortHandler.contentHeight() - myBottomMarkerView.getHeight());
            }
        }
    }
}
