// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): a left or right y axis, with room in
// percent of the range above and below the data.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

import com.github.mikephil.charting.utils.Utils;

public class YAxis extends AxisBase {

	public enum AxisDependency {
		LEFT, RIGHT
	}

	public enum YAxisLabelPosition {
		OUTSIDE_CHART, INSIDE_CHART
	}

	private AxisDependency mAxisDependency;
	private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
	protected float mSpacePercentTop = 10f;
	protected float mSpacePercentBottom = 10f;

	public YAxis() {
		this(AxisDependency.LEFT);
	}

	public YAxis(AxisDependency position) {
		this.mAxisDependency = position;
		this.mYOffset = 0f;
	}

	public AxisDependency getAxisDependency() {
		return mAxisDependency;
	}

	public void setPosition(YAxisLabelPosition pos) {
		mPosition = pos;
	}

	public YAxisLabelPosition getLabelPosition() {
		return mPosition;
	}

	/** Room above the data, in percent of the range. */
	public void setSpaceTop(float percent) {
		mSpacePercentTop = percent;
	}

	public float getSpaceTop() {
		return mSpacePercentTop;
	}

	public float getSpaceBottom() {
		return mSpacePercentBottom;
	}

	/** Whether the labels take room beside the content. */
	public boolean needsOffset() {
		return isDrawLabelsEnabled() && mPosition == YAxisLabelPosition.OUTSIDE_CHART;
	}

	/** The width the labels take outside the content. */
	public float getRequiredWidthSpace(Paint p) {
		p.setTextSize(getTextSize());
		return Utils.calcTextWidth(p, getLongestLabel()) + getXOffset() * 2f;
	}

	@Override
	public void calculate(float dataMin, float dataMax) {
		float min = mCustomAxisMin ? mAxisMinimum : dataMin;
		float max = mCustomAxisMax ? mAxisMaximum : dataMax;
		float range = Math.abs(max - min);
		if (range == 0f) {
			max = max + 1f;
			min = min - 1f;
		}
		range = Math.abs(max - min);
		if (!mCustomAxisMin)
			mAxisMinimum = min - (range / 100f) * getSpaceBottom();
		if (!mCustomAxisMax)
			mAxisMaximum = max + (range / 100f) * getSpaceTop();
		mAxisRange = Math.abs(mAxisMinimum - mAxisMaximum);
	}
}
