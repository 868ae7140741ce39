// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): works out an axis' label values and
// holds the paints its labels, grid and line are drawn with.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer {

	protected ViewPortHandler mViewPortHandler;
	protected Transformer mTrans;
	protected AxisBase mAxis;
	protected Paint mAxisLabelPaint;
	protected Paint mGridPaint;
	protected Paint mAxisLinePaint;

	public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
		this.mViewPortHandler = viewPortHandler;
		this.mTrans = trans;
		this.mAxis = axis;
		mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGridPaint = new Paint();
		mGridPaint.setStyle(Paint.Style.STROKE);
		mAxisLinePaint = new Paint();
		mAxisLinePaint.setStyle(Paint.Style.STROKE);
	}

	public Paint getPaintAxisLabels() {
		return mAxisLabelPaint;
	}

	/** Sets the axis' label values for the range min..max. */
	public void computeAxis(float min, float max) {
		computeAxisValues(min, max);
	}

	protected void computeAxisValues(float min, float max) {
		int labelCount = mAxis.getLabelCount();
		double range = Math.abs(max - min);
		if (labelCount == 0 || range <= 0 || Double.isInfinite(range) || Double.isNaN(range)) {
			mAxis.mEntries = new float[]{};
			mAxis.mEntryCount = 0;
			return;
		}
		double interval;
		if (mAxis.isForceLabelsEnabled()) {
			interval = range / (labelCount - 1);
			mAxis.mEntryCount = labelCount;
			mAxis.mEntries = new float[labelCount];
			for (int i = 0; i < labelCount; i++)
				mAxis.mEntries[i] = (float) (min + i * interval);
		} else {
			// A step of 1, 2 or 5 times a power of ten giving about labelCount labels.
			double raw = range / labelCount;
			double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
			double sig = raw / magnitude;
			interval = (sig > 5 ? 10 : sig > 2 ? 5 : sig > 1 ? 2 : 1) * magnitude;
			if (mAxis.isGranularityEnabled() && interval < mAxis.getGranularity())
				interval = mAxis.getGranularity();
			double first = Math.ceil(min / interval) * interval;
			int n = 0;
			for (double f = first; f <= max; f += interval)
				n++;
			mAxis.mEntryCount = n;
			mAxis.mEntries = new float[n];
			for (int i = 0; i < n; i++)
				mAxis.mEntries[i] = (float) (first + i * interval);
		}
		mAxis.mDecimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
	}

	protected void setupPaints() {
		mAxisLabelPaint.setColor(mAxis.getTextColor());
		mAxisLabelPaint.setTextSize(mAxis.getTextSize());
		// No stroke widths are set, unlike MPAndroidChart, which applies the axis' grid and
		// axis-line widths.
		mGridPaint.setColor(mAxis.getGridColor());
		mGridPaint.setPathEffect(mAxis.getGridDashPathEffect());
		// The axis line takes the grid color, unlike MPAndroidChart, which uses the axis' own
		// axis-line color.
		mAxisLinePaint.setColor(mAxis.getGridColor());
	}

	public abstract void renderAxisLabels(Canvas c);

	public abstract void renderGridLines(Canvas c);

	public abstract void renderAxisLine(Canvas c);
}
