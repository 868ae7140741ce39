/*
 * A MarkerView that shows one preformatted string, stored by setData and shown by refreshContent.
 * Its offset shifts it horizontally near the screen edges and drops it below the draw point.
 */
package com.aldenex.view.mychart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.sybetor.app.R;
import com.aldenex.util.DensityUtil;

public class MyBottomMarkerView extends MarkerView {
    private TextView markerTv;
    private Context context;
    private String data;
    private final int windowWidth;
    private final int dip2pxRight;
    private final int dip2px;
    private MPPointF mOffset2 = new MPPointF();

    public MyBottomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        // Screen width in pixels, read once at construction.
        windowWidth = DensityUtil.getWindowWidth(context);
        // 100 dp in pixels; X positions within this distance of the right screen edge count as
        // near the edge.
        dip2pxRight = DensityUtil.dip2px(context, 100);
        dip2px = DensityUtil.dip2px(context, 9);
        markerTv = (TextView) findViewById(R.id.marker_tv);
        // TextView.setTextSize(float) reads the value as sp.
        markerTv.setTextSize(11);
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        markerTv.setText(data);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float xpos, float ypos) {
        // X below 81 pixels shifts right by a third of the text width; X past windowWidth minus
        // 100 dp shifts left by a third.
        if (xpos < 81) {
            mOffset2.x = markerTv.getWidth() / 3;
        } else if (xpos > windowWidth - dip2pxRight) {
            mOffset2.x = -(markerTv.getWidth() / 3);
        } else
            mOffset2.x = 0;


        // Example: text height 30 px and 9 dp at 27 px give a downward offset of 57 px.
        mOffset2.y = markerTv.getHeight() + dip2px;   //额外下移9dp

        return mOffset2;
    }
}
