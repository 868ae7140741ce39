// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): what an axis shows (labels, grid, line),
// its range and its current label values.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;

public abstract class AxisBase {

	protected IAxisValueFormatter mAxisValueFormatter;
	private int mGridColor = Color.GRAY;
	private int mTextColor = Color.BLACK;
	private float mTextSize = Utils.convertDpToPixel(10f);
	protected float mXOffset = Utils.convertDpToPixel(5f);
	protected float mYOffset = Utils.convertDpToPixel(5f);
	private DashPathEffect mGridDashPathEffect = null;
	protected boolean mDrawGridLines = true;
	protected boolean mDrawAxisLine = true;
	protected boolean mDrawLabels = true;
	private int mLabelCount = 6;
	protected boolean mForceLabels = false;
	protected float mGranularity = 1.0f;
	protected boolean mGranularityEnabled = false;
	protected boolean mCustomAxisMin = false;
	protected boolean mCustomAxisMax = false;
	protected float mSpaceMin = 0.f;
	protected float mSpaceMax = 0.f;

	/** The label values, set by the axis renderer from the visible range. */
	public float[] mEntries = new float[]{};
	public int mEntryCount;
	/** Digits after the point used by the default label format. */
	public int mDecimals;
	public float mAxisMaximum = 0f;
	public float mAxisMinimum = 0f;
	public float mAxisRange = 0f;

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return mDrawAxisLine;
	}

	public void setDrawLabels(boolean enabled) {
		mDrawLabels = enabled;
	}

	public boolean isDrawLabelsEnabled() {
		return mDrawLabels;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public int getGridColor() {
		return mGridColor;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public float getTextSize() {
		return mTextSize;
	}

	public float getXOffset() {
		return mXOffset;
	}

	public float getYOffset() {
		return mYOffset;
	}

	/** Dashed grid lines; lengths in dp. */
	public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
		mGridDashPathEffect = new DashPathEffect(new float[]{
				Utils.convertDpToPixel(lineLength), Utils.convertDpToPixel(spaceLength)}, phase);
	}

	public DashPathEffect getGridDashPathEffect() {
		return mGridDashPathEffect;
	}

	/** count is kept within 2..25; force: exactly count labels, evenly spread from the minimum to the maximum. */
	public void setLabelCount(int count, boolean force) {
		mLabelCount = Math.max(2, Math.min(25, count));
		mForceLabels = force;
	}

	public int getLabelCount() {
		return mLabelCount;
	}

	public boolean isForceLabelsEnabled() {
		return mForceLabels;
	}

	/** The smallest step between two labels. */
	public void setGranularity(float granularity) {
		mGranularity = granularity;
		mGranularityEnabled = true;
	}

	public float getGranularity() {
		return mGranularity;
	}

	public boolean isGranularityEnabled() {
		return mGranularityEnabled;
	}

	public void setValueFormatter(IAxisValueFormatter f) {
		mAxisValueFormatter = f;
	}

	/** The formatter set, or one that shows mDecimals digits. */
	public IAxisValueFormatter getValueFormatter() {
		if (mAxisValueFormatter != null)
			return mAxisValueFormatter;
		return new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				StringBuilder pattern = new StringBuilder("###,###,###,##0");
				if (mDecimals > 0)
					pattern.append('.');
				for (int i = 0; i < mDecimals; i++)
					pattern.append('0');
				return new DecimalFormat(pattern.toString()).format(value);
			}
		};
	}

	public String getFormattedLabel(int index) {
		if (index < 0 || index >= mEntries.length)
			return "";
		return getValueFormatter().getFormattedValue(mEntries[index], this);
	}

	/** The longest of the current labels. */
	public String getLongestLabel() {
		String longest = "";
		for (int i = 0; i < mEntryCount; i++) {
			String text = getFormattedLabel(i);
			if (text != null && longest.length() < text.length())
				longest = text;
		}
		return longest;
	}

	/** Fixes the axis minimum instead of taking it from the data. */
	public void setAxisMinimum(float min) {
		mCustomAxisMin = true;
		mAxisMinimum = min;
		mAxisRange = Math.abs(mAxisMaximum - min);
	}

	/** Same as setAxisMinimum. */
	public void setAxisMinValue(float min) {
		setAxisMinimum(min);
	}

	/** Extra room, in x units, before the smallest value. */
	public void setSpaceMin(float mSpaceMin) {
		this.mSpaceMin = mSpaceMin;
	}

	/** Extra room, in x units, after the largest value. */
	public void setSpaceMax(float mSpaceMax) {
		this.mSpaceMax = mSpaceMax;
	}

	/** Sets the axis range from the data range, the spaces and any fixed minimum/maximum. */
	public void calculate(float dataMin, float dataMax) {
		float min = mCustomAxisMin ? mAxisMinimum : (dataMin - mSpaceMin);
		float max = mCustomAxisMax ? mAxisMaximum : (dataMax + mSpaceMax);
		float range = Math.abs(max - min);
		if (range == 0f) {
			max = max + 1f;
			min = min - 1f;
		}
		mAxisMinimum = min;
		mAxisMaximum = max;
		mAxisRange = Math.abs(max - min);
	}
}
