// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): a labelled list of entries with its x/y
// range and style. The list given is kept, not copied, so callers may refill it and call notifyDataSetChanged.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {

	protected List<T> mValues;
	private String mLabel;
	protected float mYMax = -Float.MAX_VALUE;
	protected float mYMin = Float.MAX_VALUE;
	protected float mXMax = -Float.MAX_VALUE;
	protected float mXMin = Float.MAX_VALUE;
	private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
	private int mColor = Color.rgb(140, 234, 255);
	private int mHighLightColor = Color.rgb(255, 187, 115);
	private float mHighlightLineWidth = Utils.convertDpToPixel(0.5f);
	private boolean mHighlightEnabled = true;

	public DataSet(List<T> values, String label) {
		this.mValues = values == null ? new ArrayList<T>() : values;
		this.mLabel = label;
		calcMinMax();
	}

	@Override
	public void calcMinMax() {
		mYMax = -Float.MAX_VALUE;
		mYMin = Float.MAX_VALUE;
		mXMax = -Float.MAX_VALUE;
		mXMin = Float.MAX_VALUE;
		for (T e : mValues) {
			mXMin = Math.min(mXMin, e.getX());
			mXMax = Math.max(mXMax, e.getX());
			calcMinMaxY(e);
		}
	}

	@Override
	public void calcMinMaxY(float fromX, float toX) {
		mYMax = -Float.MAX_VALUE;
		mYMin = Float.MAX_VALUE;
		// Only entries whose x lies inside [fromX, toX] count here, whatever their order.
		// MPAndroidChart instead finds the two ends by search in x-sorted entries and may also
		// count the nearest entry just outside each end.
		for (T e : mValues) {
			if (e.getX() >= fromX && e.getX() <= toX)
				calcMinMaxY(e);
		}
	}

	/** Widens the y range by one entry. */
	protected void calcMinMaxY(T e) {
		mYMin = Math.min(mYMin, e.getY());
		mYMax = Math.max(mYMax, e.getY());
	}

	@Override
	public float getYMin() {
		return mYMin;
	}

	@Override
	public float getYMax() {
		return mYMax;
	}

	@Override
	public float getXMin() {
		return mXMin;
	}

	@Override
	public float getXMax() {
		return mXMax;
	}

	@Override
	public int getEntryCount() {
		return mValues.size();
	}

	@Override
	public T getEntryForIndex(int index) {
		return mValues.get(index);
	}

	@Override
	public T getEntryForXValue(float xValue, float closestToY) {
		// Scans every entry, so the list need not be sorted by x, unlike MPAndroidChart, which
		// searches by bisection and expects entries sorted by x. An empty list gives null.
		T closest = null;
		for (T e : mValues) {
			if (closest == null) {
				closest = e;
				continue;
			}
			float dx = Math.abs(e.getX() - xValue);
			float bestDx = Math.abs(closest.getX() - xValue);
			if (dx < bestDx || (dx == bestDx && !Float.isNaN(closestToY)
					&& Math.abs(e.getY() - closestToY) < Math.abs(closest.getY() - closestToY)))
				closest = e;
		}
		return closest;
	}

	@Override
	public int getEntryIndex(T e) {
		return mValues.indexOf(e);
	}

	@Override
	public void notifyDataSetChanged() {
		calcMinMax();
	}

	@Override
	public String getLabel() {
		return mLabel;
	}

	public void setAxisDependency(YAxis.AxisDependency dependency) {
		mAxisDependency = dependency;
	}

	@Override
	public YAxis.AxisDependency getAxisDependency() {
		return mAxisDependency;
	}

	public void setColor(int color) {
		mColor = color;
	}

	@Override
	public int getColor() {
		return mColor;
	}

	public void setHighLightColor(int color) {
		mHighLightColor = color;
	}

	@Override
	public int getHighLightColor() {
		return mHighLightColor;
	}

	/** Width in dp of the highlight cross lines. */
	public void setHighlightLineWidth(float width) {
		mHighlightLineWidth = Utils.convertDpToPixel(width);
	}

	@Override
	public float getHighlightLineWidth() {
		return mHighlightLineWidth;
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}

	@Override
	public boolean isHighlightEnabled() {
		return mHighlightEnabled;
	}

	/** The stand-in's charts draw no value texts, so this and the value text settings are not kept. */
	public void setDrawValues(boolean enabled) {
	}

	public void setValueTextSize(float size) {
	}

	public void setValueTextColor(int color) {
	}
}
