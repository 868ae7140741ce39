// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): a chart of lines and candles (lines drawn
// first). A candle is a high-low line and an open-close body, colored by rising, falling or flat.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class CombinedChart extends Chart<CombinedData> {

	public CombinedChart(Context context) {
		super(context);
	}

	public CombinedChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected List<ChartData<?>> getDataList() {
		return mData.getAllData();
	}

	@Override
	protected void drawData(Canvas c) {
		if (mData.getLineData() != null) {
			for (LineDataSet set : mData.getLineData().getDataSets())
				drawLine(c, set);
		}
		if (mData.getCandleData() != null) {
			for (CandleDataSet set : mData.getCandleData().getDataSets())
				drawCandles(c, set);
		}
	}

	private void drawLine(Canvas c, LineDataSet set) {
		Transformer trans = getTransformer(set.getAxisDependency());
		int count = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
		float[] pts = new float[count * 2];
		for (int i = 0; i < count; i++) {
			Entry e = set.getEntryForIndex(i);
			pts[i * 2] = e.getX();
			pts[i * 2 + 1] = e.getY() * mAnimator.getPhaseY();
		}
		trans.pointValuesToPixel(pts);
		Path path = new Path();
		for (int i = 0; i < count; i++) {
			if (i == 0)
				path.moveTo(pts[0], pts[1]);
			else
				path.lineTo(pts[i * 2], pts[i * 2 + 1]);
		}
		mRenderPaint.setStyle(Paint.Style.STROKE);
		// Fixed at 1dp; MPAndroidChart uses the set's line width.
		mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
		mRenderPaint.setColor(set.getColor());
		c.drawPath(path, mRenderPaint);
		mRenderPaint.setStyle(Paint.Style.FILL);
		// Circles are always drawn, with a white hole of half the radius; MPAndroidChart checks
		// the set's draw-circles flag and uses its hole color and hole radius.
		for (int i = 0; i < count; i++) {
			mRenderPaint.setColor(set.getCircleColor());
			c.drawCircle(pts[i * 2], pts[i * 2 + 1], set.getCircleRadius(), mRenderPaint);
			if (set.isDrawCircleHoleEnabled()) {
				mRenderPaint.setColor(Color.WHITE);
				c.drawCircle(pts[i * 2], pts[i * 2 + 1], set.getCircleRadius() / 2f, mRenderPaint);
			}
		}
	}

	private static int colorOr(int color, int fallback) {
		return color == CandleDataSet.COLOR_NONE ? fallback : color;
	}

	private void drawCandles(Canvas c, CandleDataSet set) {
		Transformer trans = getTransformer(set.getAxisDependency());
		float phaseY = mAnimator.getPhaseY();
		// Fixed here; MPAndroidChart reads the set's bar space, 0.1 by default.
		float barSpace = 0.1f;
		int count = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
		for (int i = 0; i < count; i++) {
			CandleEntry e = set.getEntryForIndex(i);
			float open = e.getOpen() * phaseY;
			float close = e.getClose() * phaseY;
			int color;
			Paint.Style style;
			if (close > open) {
				color = colorOr(set.getIncreasingColor(), set.getColor());
				style = set.getIncreasingPaintStyle();
			} else if (close < open) {
				color = colorOr(set.getDecreasingColor(), set.getColor());
				style = set.getDecreasingPaintStyle();
			} else {
				color = colorOr(set.getNeutralColor(), set.getColor());
				style = Paint.Style.STROKE;
			}
			// {shadow top, shadow bottom, body left/top, body right/bottom}
			float[] pts = {e.getX(), e.getHigh() * phaseY, e.getX(), e.getLow() * phaseY,
					e.getX() - 0.5f + barSpace, Math.max(open, close), e.getX() + 0.5f - barSpace, Math.min(open, close)};
			trans.pointValuesToPixel(pts);

			mRenderPaint.setStyle(Paint.Style.STROKE);
			mRenderPaint.setStrokeWidth(set.getShadowWidth());
			// Otherwise the set color is used; MPAndroidChart first tries the set's shadow color.
			mRenderPaint.setColor(set.getShadowColorSameAsCandle() ? color : set.getColor());
			c.drawLine(pts[0], pts[1], pts[2], pts[3], mRenderPaint);

			mRenderPaint.setColor(color);
			mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
			if (close == open) {
				c.drawLine(pts[4], pts[5], pts[6], pts[5], mRenderPaint);
			} else {
				mRenderPaint.setStyle(style);
				c.drawRect(pts[4], pts[5], pts[6], pts[7], mRenderPaint);
			}
		}
	}
}
