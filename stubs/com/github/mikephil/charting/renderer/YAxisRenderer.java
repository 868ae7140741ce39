// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): draws a y axis' labels (beside or inside
// the content), horizontal grid lines and axis line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {

	protected YAxis mYAxis;

	public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
		super(viewPortHandler, trans, yAxis);
		this.mYAxis = yAxis;
	}

	/** The pixel y of each label value. */
	private float[] labelPositions() {
		float[] pos = new float[mYAxis.mEntryCount * 2];
		for (int i = 0; i < mYAxis.mEntryCount; i++)
			pos[i * 2 + 1] = mYAxis.mEntries[i];
		mTrans.pointValuesToPixel(pos);
		return pos;
	}

	@Override
	public void renderAxisLabels(Canvas c) {
		// A disabled axis still draws its labels here, unlike MPAndroidChart, which checks
		// isEnabled() first.
		if (!mYAxis.isDrawLabelsEnabled())
			return;
		setupPaints();
		boolean outside = mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
		float xPos;
		if (mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
			mAxisLabelPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
			xPos = outside ? mViewPortHandler.offsetLeft() - mYAxis.getXOffset()
					: mViewPortHandler.offsetLeft() + mYAxis.getXOffset();
		} else {
			mAxisLabelPaint.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
			xPos = outside ? mViewPortHandler.contentRight() + mYAxis.getXOffset()
					: mViewPortHandler.contentRight() - mYAxis.getXOffset();
		}
		float yOffset = Utils.calcTextHeight(mAxisLabelPaint, "A") / 2.5f + mYAxis.getYOffset();
		float[] pos = labelPositions();
		for (int i = 0; i < mYAxis.mEntryCount; i++)
			c.drawText(mYAxis.getFormattedLabel(i), xPos, pos[i * 2 + 1] + yOffset, mAxisLabelPaint);
	}

	@Override
	public void renderGridLines(Canvas c) {
		if (!mYAxis.isDrawGridLinesEnabled())
			return;
		setupPaints();
		float[] pos = labelPositions();
		Path path = new Path();
		for (int i = 0; i < mYAxis.mEntryCount; i++) {
			path.moveTo(mViewPortHandler.contentLeft(), pos[i * 2 + 1]);
			path.lineTo(mViewPortHandler.contentRight(), pos[i * 2 + 1]);
		}
		c.drawPath(path, mGridPaint);
	}

	@Override
	public void renderAxisLine(Canvas c) {
		if (!mYAxis.isDrawAxisLineEnabled())
			return;
		setupPaints();
		float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT
				? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
		c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
	}
}
