/*
 * Left-hand marker panel for the combined chart. It shows the close, high, low, the change against
 * the first close, and close minus open, each followed by a percent sign. The chart calls setData,
 * then refreshContent, then draw. The constructor registers this view as the chart's value
 * callback, so the content height reaches getOffsetForDrawingAtPoint through setValue before
 * drawing.
 */
package com.aldenex.view.mychart;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.sybetor.app.R;
import com.aldenex.util.NumberFormatUtil;

import java.text.DecimalFormat;

public class MyLeftMarkerView extends MarkerView implements MyComibedChart.ValueCallback{

    private TextView personNum,moneyVol;
    private MPPointF mOffset2 = new MPPointF();
    /**
     * Latest content height from the chart; 0 until setValue first runs.
     */
    private float tempvalue;
    private TextView markerLowest;
    private TextView markerHeight;
    private TextView markerProfit;
    private LinearLayout letfview;
    private Context context;
    private TextView markerTape;
    private TextView marker_rate;
    private DecimalFormat mFormat;
    /**
     * hs300 holds the relative-change fraction; the other values arrive already multiplied by 100
     * by the chart.
     */
    private float colseprice,heightValue,lowValue,hs300,openprice;
    private String date;
    private float lov,pernum;

    public MyLeftMarkerView(Context context, int layoutResource, MyComibedChart chart) {
        super(context, layoutResource);
        this.context = context;
        mFormat = new DecimalFormat("#0.00");
        letfview = (LinearLayout) findViewById(R.id.my_letfview);
        marker_rate = (TextView) findViewById(R.id.marker_rate);
        markerProfit = (TextView) findViewById(R.id.marker_profitRate);
        markerHeight = (TextView) findViewById(R.id.marker_height);
        markerLowest = (TextView) findViewById(R.id.marker_lowest);
        markerTape = (TextView) findViewById(R.id.marker_tape);
        // Registering here is what gives the chart a callback to call when it draws.
        chart.setmValueCallback(this);
    }

    public void setData(float colseprice, float heightValue, float lowValue, float hs300, float openprice){
        this.colseprice = colseprice;
        this.heightValue = heightValue;
        this.lowValue = lowValue;
        this.hs300 = hs300;
        this.openprice = openprice;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int gray = ContextCompat.getColor(context, R.color.gray_dark);
        int profit_no = ContextCompat.getColor(context, R.color.profit_no);
        int red = ContextCompat.getColor(context, R.color.red);
        // Each price is coloured against the open: above it is red, equal is gray, below is
        // profit_no. For example, close 520 with open 500 gives red.
        float value = colseprice - openprice;
        markerProfit.setTextColor(value>0?red:(value==0? gray: profit_no));
        markerProfit.setText(NumberFormatUtil.formatNumber(String.valueOf(colseprice))+"%");

        float value1 = heightValue - openprice;
        markerHeight.setTextColor(value1>0?red:(value1==0? gray: profit_no));
        markerHeight.setText(NumberFormatUtil.formatNumber(String.valueOf(heightValue))+"%");

        float value2 = lowValue - openprice;
        markerLowest.setTextColor(value2>0?red:(value2==0? gray: profit_no));
        markerLowest.setText(NumberFormatUtil.formatNumber(String.valueOf(lowValue))+"%");
        // The fraction is turned into a percent here, so 0.1 becomes 10 before formatting.
        markerTape.setText(NumberFormatUtil.formatNumber(String.valueOf(hs300*100))+"%");
        // The text shows the raw close minus open difference, coloured with the same rule.
        float value3 = colseprice - openprice;
        marker_rate.setTextColor(value3>0?red:(value3==0? gray: profit_no));
        marker_rate.setText(NumberFormatUtil.formatNumber(String.valueOf(value3)) + "%");

    }


    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        // Shifting right by the inner layout's width counters the chart's subtraction of the
        // marker width from contentLeft.
        mOffset2.x = letfview.getWidth();
        // Near the top, when posY is under half the layout height, the marker is pushed down by
        // half its height less 15 px.
        if (posY < letfview.getHeight()/2) {
            mOffset2.y = letfview.getHeight()/2 - 15;
        } else {
            // Otherwise the drawn top lands at tempvalue minus the height. With content height
            // 600, posY 300 and height 80, y is 220, so the marker is drawn at 520 with its bottom
            // at 600.
            mOffset2.y = (int) (tempvalue - posY - letfview.getHeight());
        }
        return mOffset2;
    }

    @Override
    public void setValue(float value) {
        tempvalue = value;
    }
}
