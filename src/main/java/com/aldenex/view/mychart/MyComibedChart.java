/*
 * Combined chart that draws two custom markers for each highlighted point in place of the
 * library's default: a price panel to the left of the content area and a middle panel under the
 * point. setMarker must supply the marker views, both lists and the first close price before any
 * highlight is drawn, and a value callback must already be registered. For each highlight,
 * drawMarkers drops points that are off range, not yet animated or off screen. It then reads both
 * lists at the highlight's x index, and measures, lays out and draws each marker.
 */
package com.aldenex.view.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.aldenex.vo.FundChart;

import java.util.List;

public class MyComibedChart extends CombinedChart {

    private MyLeftMarkerView myMarkerViewLeft;
    /**
     * History rows for each x index, read at the same index as hsdata to fill both markers.
     */
    List<FundChart.FundChartHisData> data;
    /**
     * Index rows for each x index; each row's close price divided by firstClosePrice gives the
     * relative change.
     */
    List<FundChart.DPChartData> hsdata;
    private float firstClosePrice;
    private MyMiddleMarkerView myMiddleMarkerView;
    /**
     * Receives the content height for every drawn highlight; MyLeftMarkerView registers itself
     * here in its constructor.
     */
    private ValueCallback mValueCallback;

    public void setmValueCallback(ValueCallback mValueCallback) {
        this.mValueCallback = mValueCallback;
    }

    public interface ValueCallback {
        void setValue(float value);
    }
    public MyComibedChart(Context context) {
        super(context);
    }

    public MyComibedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyComibedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before highlights are drawn. The lists are indexed by chart x value, so their
     * positions must line up with the plotted points.
     */
    public void setMarker(MyLeftMarkerView myMarkerViewLeft, MyMiddleMarkerView myMiddleMarkerView, List<FundChart.FundChartHisData> data, List<FundChart.DPChartData> hsdata, float firstClosePrice) {
        this.myMarkerViewLeft = myMarkerViewLeft;
        this.data = data;
        this.hsdata = hsdata;
        this.myMiddleMarkerView = myMiddleMarkerView;
        this.firstClosePrice = firstClosePrice;
    }

    @Override
    protected void drawMarkers(Canvas canvas) {

        // if drawing markers is disabled or nothing is highlighted
        if (!isDrawMarkersEnabled() || !valuesToHighlight())
            return;

        for (int i = 0; i < mIndicesToHighlight.length; i++) {

            Highlight highlight = mIndicesToHighlight[i];
            // The highlight's x is truncated to an int and then used as the list index into both
            // data and hsdata.
            int xIndex = (int) mIndicesToHighlight[i].getX();

            IDataSet set = ((CombinedData)mData).getDataSetByIndex(highlight.getDataSetIndex());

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

            // Hides markers the entry animation has not reached yet: with a range of 100 and a
            // phase of 0.5, any x above 50 is skipped.
            if (xIndex > mAxisRange * mAnimator.getPhaseX()){
                continue;
            }

            if (e == null || entryIndex > set.getEntryCount() * mAnimator.getPhaseX())
                continue;
            final float[] pos = getMarkerPosition(highlight);
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])){
                continue;
            }else {
                float per = 0;
                // Negative indexes, and indexes at or past the end of hsdata, skip the highlight
                // before any list read.
                if (xIndex < 0){
                    continue;
                }
                if (xIndex >= hsdata.size()){
                    continue;
                }
                // A null row leaves per at 0, and so does a row with neither time set. Otherwise
                // per is a fraction, e.g. 3300/3000-1 = 0.1, which the left marker multiplies by
                // 100 when it shows it.
                if (hsdata.get(xIndex) != null){
                    if (hsdata.get(xIndex).getOccTime()==null&&hsdata.get(xIndex).getStartTime()==null){
                        per = 0;
                    }else {
                        per = hsdata.get(xIndex).getClosePrice()/firstClosePrice-1;
                    }
                }
                float colseprice = 0;
                float heigtprice = 0;
                float lowprice = 0;
                float openprice = 0;
                long pernum = 0;
                float vol = 0;
                // Prices are multiplied by 100 before they reach the left marker; a null row
                // leaves every value at 0.
                if (data.get(xIndex)!=null){
                    colseprice = data.get(xIndex).getClose()*100;
                    openprice = data.get(xIndex).getOpen()*100;
                    heigtprice = data.get(xIndex).getHigh()*100;
                    lowprice = data.get(xIndex).getLow()*100;
                    pernum = data.get(xIndex).getInvestNum();
                    vol = data.get(xIndex).getNetValue();
                }
                myMarkerViewLeft.setData(colseprice,heigtprice,lowprice,per,openprice);
                // refreshContent must follow setData because it reads the stored values. The
                // measure with unspecified size and the layout at the origin then size the view to
                // its content, giving the width and height used below; without layout both would
                // be 0.
                myMarkerViewLeft.refreshContent(e, mIndicesToHighlight[i]);
                //第一次测量
                myMarkerViewLeft.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                //根据测量实际大小布局
                myMarkerViewLeft.layout(0, 0, myMarkerViewLeft.getMeasuredWidth(), myMarkerViewLeft.getMeasuredHeight());
                // Sent before draw because the left marker's offset calculation uses this height
                // to place its bottom edge.
                mValueCallback.setValue(mViewPortHandler.contentHeight());
                // Puts the marker's right edge on the content's left edge and centres it
                // vertically on the point.
                float pRight = mViewPortHandler.contentLeft() - myMarkerViewLeft.getWidth();
                float pTop = pos[1] - myMarkerViewLeft.getHeight()/2;
                myMarkerViewLeft.draw(canvas, pRight, pTop);

                // setData must come before refreshContent, since the middle marker rescales its
                // stored amount inside refreshContent.
                myMiddleMarkerView.setData(vol, pernum);
                myMiddleMarkerView.refreshContent(e, mIndicesToHighlight[i]);
                //第一次测量
                myMiddleMarkerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                //根据测量实际大小布局
                myMiddleMarkerView.layout(0, 0, myMiddleMarkerView.getMeasuredWidth(), myMiddleMarkerView.getMeasuredHeight());
                // Centres the middle marker on the point's x and vertically on the content's
                // bottom line.
                float pRight2 = pos[0] - myMiddleMarkerView.getWidth() / 2;
                float pTop2 = mViewPortHandler.contentHeight()-myMiddleMarkerView.getHeight()/2;
                myMiddleMarkerView.draw(canvas, pRight2, pTop2);
            }
        }
    }
}
