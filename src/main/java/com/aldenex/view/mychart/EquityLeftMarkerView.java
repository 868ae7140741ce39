/*
 * A MarkerView that shows the open, high, low and close values of one highlighted item. The chart
 * calls setData, then refreshContent, then draw. refreshContent formats each value with
 * NumberFormatUtil and colours high, low and close by comparing each with open. The constructor
 * registers this view as the chart's ValueCallback, so tempvalue holds the content height that
 * getOffsetForDrawingAtPoint uses to nudge the marker away from the top and bottom edges.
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

/**
 * 自定义左标签显示价格
 */
public class EquityLeftMarkerView extends MarkerView implements EquityComibedChart.ValueCallback {
    private Context context;
    private TextView personNum;
    private TextView moneyVol;
    private TextView markerProfit;    //开盘价
    /**
     * Last content height sent by the chart; 0 until the first setValue.
     */
    private float tempvalue;
    private TextView markerHeight;    //最高
    private TextView markerLowest;     //最低
    private TextView markerTape;       //收盘价
    private TextView markerTime;
    private DecimalFormat mFormat;
    private MPPointF mOffset2 = new MPPointF();
    private LinearLayout letfview;
    private String date;
    private float pernum;
    private float lov;
    private float openprice;
    private float heightValue;
    private float lowValue;
    private float closeprice;

    public EquityLeftMarkerView(Context context, int layoutResource, EquityComibedChart combinedChart) {
        super(context, layoutResource);
        this.context = context;
        mFormat = new DecimalFormat("#0.00");
        letfview = (LinearLayout) findViewById(R.id.equity_letfview);
        markerProfit = (TextView) findViewById(R.id.marker_profitRate);
        markerHeight = (TextView) findViewById(R.id.marker_height);
        markerLowest = (TextView) findViewById(R.id.marker_lowest);
        markerTape = (TextView) findViewById(R.id.marker_tape);


        // setmValueCallback replaces any earlier callback, so the latest left marker built for
        // this chart gets the heights.
        combinedChart.setmValueCallback(this);
    }

    /**
     * 图表数据
     */
    public void setData(float openprice, float heightValue, float lowValue, float closeprice) {
        // Must be called before refreshContent, which reads only these fields.
        this.openprice = openprice;
        this.heightValue = heightValue;
        this.lowValue = lowValue;
        this.closeprice = closeprice;
    }


    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int gray = ContextCompat.getColor(context, R.color.gray_dark);
        int yellow = ContextCompat.getColor(context, R.color.profit_no);
        int red = ContextCompat.getColor(context, R.color.red);

        //开盘价
        markerProfit.setText(NumberFormatUtil.format(String.valueOf(openprice)));


        //最高
        float wave = heightValue - openprice;
        // Red when above open, gray when equal, profit_no colour when below; e.g. open 10 and high
        // 10.5 give 0.5, so red.
        markerHeight.setTextColor(wave > 0 ? red : (wave == 0 ? gray : yellow));
        markerHeight.setText(NumberFormatUtil.format(String.valueOf(heightValue)));

        //最低
        float shock = lowValue - openprice;
        // Same rule for the low, e.g. low 9.8 against open 10 gives -0.2 and the profit_no colour.
        markerLowest.setTextColor(shock > 0 ? red : (shock == 0 ? gray : yellow));
        markerLowest.setText(NumberFormatUtil.format(String.valueOf(lowValue)));

        //收盘价，按涨跌着色
        float lovNum = closeprice - openprice;
        // Close is coloured by the same comparison, so a rising item shows red and a falling one
        // profit_no.
        markerTape.setTextColor(lovNum > 0 ? red : (lovNum == 0 ? gray : yellow));
        markerTape.setText(NumberFormatUtil.format(String.valueOf(closeprice)));

    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float xpos, float ypos) {
        // The X offset is the inner layout's width, added to the X the chart passes to draw.
        mOffset2.x = letfview.getWidth();
        // Example: content height 400 and view height 60: Y at or beyond 340 shifts up 20, Y at or
        // below 60 shifts down 20, anything between is not shifted. The thirds use integer
        // division.
        if (tempvalue - letfview.getHeight() <= ypos)
            mOffset2.y = -letfview.getHeight() / 3;
        else if (ypos <= letfview.getHeight())
            mOffset2.y = letfview.getHeight() / 3;
        else
            mOffset2.y = 0;

        return mOffset2;
    }

    @Override
    public void setValue(float value) {
        // Called by the chart before each draw with the current content height.
        tempvalue = value;
    }
}
