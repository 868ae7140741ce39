/*
 * A MarkerView that shows a volume scaled to 亿, 万 or 股 units. Its offset shifts it horizontally
 * near the screen edges and moves it down by its own height.
 */
package com.aldenex.view.mychart;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.sybetor.app.R;
import com.aldenex.util.DensityUtil;

/**
 * 自定义中间标签 显示成交量
 */
public class EquityMiddleMarkerView extends MarkerView {
    private TextView personNum;
    private long personNumValue;
    private LinearLayout middleview;
    /**
     * Screen width in pixels, read once at construction.
     */
    private final int windowWidth;
    /**
     * 108 dp in pixels; X positions within this distance of the screen's right edge count as near
     * the edge.
     */
    private final int dip2pxRight;
    private MPPointF mOffset2 = new MPPointF();

    public EquityMiddleMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        windowWidth = DensityUtil.getWindowWidth(context);
        dip2pxRight = DensityUtil.dip2px(context, 108);
        middleview = (LinearLayout) findViewById(R.id.equity_middleview);
        personNum = (TextView) findViewById(R.id.marker_vol);
    }


    /**
     * Must be called before refreshContent, which reads only this value.
     */
    public void setData(long personNumValue) {
        this.personNumValue = personNumValue;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Integer division truncates: 250,000,000 shows "2亿", 56,789 shows "5万", and 9,999 shows
        // "9999股".
        if (personNumValue >= 100000000) {
            int value = (int) (personNumValue / 100000000);
            personNum.setText(value + "亿");
        } else if (personNumValue >= 10000) {
            int value = (int) (personNumValue / 10000);
            personNum.setText(value + "万");
        } else {
            personNum.setText(personNumValue + "股");
        }

    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float xpos, float ypos) {
        // X below 81 pixels shifts right by a third of the width; X past windowWidth minus 108 dp
        // shifts left by a third.
        if (xpos < 81) {
            mOffset2.x = middleview.getWidth() / 3;
        } else if (xpos > windowWidth - dip2pxRight) {
            mOffset2.x = -(middleview.getWidth() / 3);
        } else
            mOffset2.x = 0;


        // With the chart's draw Y of contentHeight minus half the height, this puts the marker's
        // top half its height below the content bottom.
        mOffset2.y = middleview.getHeight();

        return mOffset2;
    }
}
