// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): a chart of bars from 0 to each value;
// a highlighted bar is drawn over in its set's highlight color.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class BarChart extends Chart<BarData> {

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The pixel rectangle of one bar. */
	private RectF barRect(IDataSet<? extends Entry> set, Entry e) {
		float half = mData.getBarWidth() / 2f;
		RectF r = new RectF(e.getX() - half, e.getY() * mAnimator.getPhaseY(), e.getX() + half, 0f);
		getTransformer(set.getAxisDependency()).rectValueToPixel(r);
		return r;
	}

	@Override
	protected void drawData(Canvas c) {
		mRenderPaint.setStyle(Paint.Style.FILL);
		for (IBarDataSet set : mData.getDataSets()) {
			// One color per set; MPAndroidChart colors each bar from the set's color list by
			// index.
			mRenderPaint.setColor(set.getColor());
			int count = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
			for (int i = 0; i < count; i++)
				c.drawRect(barRect(set, set.getEntryForIndex(i)), mRenderPaint);
		}
	}

	@Override
	protected void drawHighlight(Canvas c, IDataSet<? extends Entry> set, Entry e, float x, float y) {
		mRenderPaint.setStyle(Paint.Style.FILL);
		mRenderPaint.setColor(set.getHighLightColor());
		// Alpha is fixed at 120; MPAndroidChart uses the set's highlight alpha, 120 by default.
		mRenderPaint.setAlpha(120);
		c.drawRect(barRect(set, e), mRenderPaint);
		mRenderPaint.setAlpha(255);
	}
}
