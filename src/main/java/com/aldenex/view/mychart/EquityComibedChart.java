/*
 * A CombinedChart with a MyYAxis left axis whose drawMarkers draws two custom markers for each
 * highlight in place of the library's single marker. A left marker shows the open, high, low and
 * close of the matching EquityChart item; it is placed at the left content edge at the highlight's
 * height. A middle marker shows that item's volume, centred on the highlight near the bottom of
 * the content area. setMarker must supply both views and the item list before highlights are
 * drawn. The object set with setmValueCallback receives the content height before each left-marker
 * draw; EquityLeftMarkerView registers itself there.
 */
package com.aldenex.view.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.aldenex.vo.EquityChart;

import java.util.List;

/**
 * 自定义股权交易图
 */
public class EquityComibedChart extends CombinedChart{
    private EquityLeftMarkerView myMarkerViewLeft;
    /**
     * Items indexed by the integer X of a highlight; a null element makes the markers show zeros.
     */
    List<EquityChart> data;
    private EquityMiddleMarkerView myMiddleMarkerView;
    /**
     * Receives the content height before each left-marker draw.
     */
    private ValueCallback mValueCallback;



    public void setmValueCallback(ValueCallback valueCallback){
        mValueCallback = valueCallback;
    }

    public EquityComibedChart(Context context) {
        super(context);
    }

    public EquityComibedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EquityComibedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // init runs from the superclass constructor, so the left axis and its renderer are
        // replaced before any layout or drawing; the renderer reuses the existing left
        // transformer.
        mAxisLeft = new MyYAxis(YAxis.AxisDependency.LEFT);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    }

    public void setMarker(EquityLeftMarkerView myMarkerViewLeft, EquityMiddleMarkerView middleMarkerView, List<EquityChart> data){
        this.myMarkerViewLeft = myMarkerViewLeft;
        this.data = data;
        this.myMiddleMarkerView = middleMarkerView;
    }

    @Override
    public MyYAxis getAxisLeft() {
        // The cast relies on init having installed a MyYAxis.
        return (MyYAxis) super.getAxisLeft();
    }

    public interface ValueCallback {
        public void setValue(float value);
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        // 如果设置了markerview 并且有高亮的值, draw该对象;
        if (!isDrawMarkersEnabled() || !valuesToHighlight())
            return;
        for (int i = 0; i < mIndicesToHighlight.length; i++) {
            Highlight highlight = mIndicesToHighlight[i];
            // The highlight X is truncated to an index into data, e.g. 12.7 becomes 12.
            int xIndex = (int) mIndicesToHighlight[i].getX();
            IDataSet set = ((CombinedData) mData).getDataSetByIndex(highlight.getDataSetIndex());
            Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);

            int entryIndex = set.getEntryIndex(e);
            float xPos = 0;
            // The upper X bound is the axis range when an X axis exists, otherwise the data set
            // count minus one.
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
            // During an animation the bound scales with phaseX, e.g. range 100 at phase 0.5 skips
            // highlights beyond X 50.
            if (xIndex > xPos || xIndex > xPos * mAnimator.getPhaseX())
                continue;
            // Skips null entries and entries past the animated share of the set.
            if (e == null || entryIndex > set.getEntryCount() * mAnimator.getPhaseX())
                continue;

            // Pixel position of the highlight on the canvas.
            float[] pos = getMarkerPosition(highlight);

            // 检查是否在绘制区域内，以及下标是否在数据范围内
            if (!mViewPortHandler.isInBounds(pos[0], pos[1]) || xIndex >= data.size() || xIndex < 0)
                continue;

            //添加数据到leftmarkview
            long vol = 0;
            float first = 0;
            float last = 0;
            float high = 0;
            float low = 0;


            // With a null element all five values stay 0.
            if (data.get(xIndex) != null) {
                first = data.get(xIndex).getFirst();
                last = data.get(xIndex).getLast();
                high = data.get(xIndex).getHigh();
                low = data.get(xIndex).getLow();
                vol = data.get(xIndex).getVol();
            }

            // setData must come before refreshContent, which reads the stored values.
            myMarkerViewLeft.setData(first, high, low, last);
            myMarkerViewLeft.refreshContent(e, mIndicesToHighlight[i]);
            // Measuring with UNSPECIFIED and laying out at 0,0 gives the marker its natural size,
            // so getWidth and getHeight are valid for the draw position below.
            myMarkerViewLeft.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            myMarkerViewLeft.layout(0, 0, myMarkerViewLeft.getMeasuredWidth(),
                    myMarkerViewLeft.getMeasuredHeight());

            // The left marker uses this height in getOffsetForDrawingAtPoint to keep itself inside
            // the content area.
            mValueCallback.setValue(mViewPortHandler.contentHeight());
            // The X puts the marker's right edge at the content's left edge and the Y centres it
            // on the highlight; MarkerView.draw then adds the marker's own offset.
            myMarkerViewLeft.draw(canvas, mViewPortHandler.contentLeft() - myMarkerViewLeft.getWidth(),
                    pos[1] - myMarkerViewLeft.getHeight() / 2);

            myMiddleMarkerView.setData(vol);
            myMiddleMarkerView.refreshContent(e, mIndicesToHighlight[i]);
            myMiddleMarkerView.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            myMiddleMarkerView.layout(0, 0,
                    myMiddleMarkerView.getMeasuredWidth(),
                    myMiddleMarkerView.getMeasuredHeight());
            // Centred horizontally on the highlight at half its height above the content bottom,
            // before its own offset is added.
            myMiddleMarkerView.draw(canvas, pos[0] - myMiddleMarkerView.getWidth() / 2,
                    mViewPortHandler.contentHeight() - myMiddleMarkerView.getHeight() / 2);
        }
    }

}
