/*
 * Marker panel drawn under a highlighted point, showing an amount and a count scaled into Chinese
 * units. The chart calls setData, then refreshContent, then draw. refreshContent overwrites the
 * stored amount with its scaled value, so setData has to run before every refresh.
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

import java.text.DecimalFormat;

public class MyMiddleMarkerView extends MarkerView {

    private TextView personNum,moneyVol;
    private MPPointF mOffset2 = new MPPointF();

    private LinearLayout middleview;
    private float moneyVolValue;
    private long personNumValue;
    private final int dip2pxRight;
    private Context context;
    private DecimalFormat mFormat;
    private final int windowWidth;

    public MyMiddleMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        // Screen width, used by getOffsetForDrawingAtPoint to detect the right edge.
        windowWidth = DensityUtil.getWindowWidth(context);
        dip2pxRight = DensityUtil.dip2px(context,138);
        //保留两位小数
        mFormat = new DecimalFormat("#0.00");
        middleview = (LinearLayout) findViewById(R.id.my_middleview);
        moneyVol = (TextView) findViewById(R.id.marker_vol);
        personNum = (TextView) findViewById(R.id.marker_personNum);

    }
    public void setData(float v, long longvalue){
        moneyVolValue = v;
        personNumValue = longvalue;
    }
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The amount keeps two decimals after scaling: 25000 becomes 2.50万, 300000000 becomes
        // 3.00亿, and 500 stays 500.00元.
        if (moneyVolValue>=100000000){
            moneyVolValue/=100000000;
            moneyVol.setText(mFormat.format(moneyVolValue)+"亿");
        }else if (moneyVolValue>=10000){
            moneyVolValue/=10000;
            moneyVol.setText(mFormat.format(moneyVolValue)+"万");
        }else {
            moneyVol.setText(mFormat.format(moneyVolValue)+"元");
        }
        // The count uses long division, which truncates: 123456 shows as 12万.
        if (personNumValue>=100000000){
            personNum.setText(personNumValue/100000000 +"亿");
        }else if (personNumValue>=10000){
            personNum.setText(personNumValue/10000 +"万");
        }else {
            personNum.setText(personNumValue +"笔");
        }

    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        // Within 81 px of the left edge, the marker shifts right by a third of its width.
        if (posX<81){
            mOffset2.x = middleview.getWidth()/3;
        }else if (windowWidth-(middleview.getWidth()/2+posX)<middleview.getWidth()){
            mOffset2.x = -(middleview.getWidth()/3)-35;
        }else{
            mOffset2.x = 0;
        }
        // Shifting down by its own height places the marker below the y the chart passes.
        mOffset2.y = middleview.getHeight();
        return mOffset2;
    }
}
