// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): draws the x axis' labels (for the
// visible range), vertical grid lines and axis line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {

	protected XAxis mXAxis;

	public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
		super(viewPortHandler, trans, xAxis);
		this.mXAxis = xAxis;
	}

	/** When zoomed in, labels are worked out for the visible x range only. */
	@Override
	public void computeAxis(float min, float max) {
		if (mViewPortHandler.contentWidth() > 10 && !mViewPortHandler.isFullyZoomedOutX()) {
			float[] pts = {mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
					mViewPortHandler.contentRight(), mViewPortHandler.contentTop()};
			mTrans.pixelsToValue(pts);
			min = pts[0];
			max = pts[2];
		}
		super.computeAxis(min, max);
	}

	private float[] labelPositions() {
		float[] pos = new float[mXAxis.mEntryCount * 2];
		for (int i = 0; i < mXAxis.mEntryCount; i++)
			pos[i * 2] = mXAxis.mEntries[i];
		mTrans.pointValuesToPixel(pos);
		return pos;
	}

	@Override
	public void renderAxisLabels(Canvas c) {
		if (!mXAxis.isDrawLabelsEnabled())
			return;
		setupPaints();
		mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
		// Any position but BOTTOM draws above the content, unlike MPAndroidChart, which also
		// places the inside and both-sided positions.
		float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
				? mViewPortHandler.contentBottom() + mXAxis.getYOffset() + Utils.calcTextHeight(mAxisLabelPaint, "Q")
				: mViewPortHandler.contentTop() - mXAxis.getYOffset();
		float[] pos = labelPositions();
		for (int i = 0; i < mXAxis.mEntryCount; i++) {
			String label = mXAxis.getFormattedLabel(i);
			float x = pos[i * 2];
			if (mXAxis.isAvoidFirstLastClippingEnabled()) {
				float width = Utils.calcTextWidth(mAxisLabelPaint, label);
				if (i == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
					if (x + width / 2 > mViewPortHandler.getChartWidth())
						x -= width / 2;
				} else if (i == 0) {
					x += width / 2;
				}
			}
			// Every label is drawn, unlike MPAndroidChart, which skips labels whose x lies outside
			// the content bounds.
			c.drawText(label, x, y, mAxisLabelPaint);
		}
	}

	@Override
	public void renderGridLines(Canvas c) {
		if (!mXAxis.isDrawGridLinesEnabled())
			return;
		setupPaints();
		float[] pos = labelPositions();
		Path path = new Path();
		for (int i = 0; i < mXAxis.mEntryCount; i++) {
			path.moveTo(pos[i * 2], mViewPortHandler.contentBottom());
			path.lineTo(pos[i * 2], mViewPortHandler.contentTop());
		}
		c.drawPath(path, mGridPaint);
	}

	@Override
	public void renderAxisLine(Canvas c) {
		if (!mXAxis.isDrawAxisLineEnabled())
			return;
		setupPaints();
		float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
				? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();
		c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
	}
}
