// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): the data sets of one chart and their
// combined x/y range, per y axis.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {

	protected float mYMax = -Float.MAX_VALUE;
	protected float mYMin = Float.MAX_VALUE;
	protected float mXMax = -Float.MAX_VALUE;
	protected float mXMin = Float.MAX_VALUE;
	protected float mLeftAxisMax = -Float.MAX_VALUE;
	protected float mLeftAxisMin = Float.MAX_VALUE;
	protected float mRightAxisMax = -Float.MAX_VALUE;
	protected float mRightAxisMin = Float.MAX_VALUE;
	protected List<T> mDataSets;

	public ChartData() {
		mDataSets = new ArrayList<T>();
	}

	@SafeVarargs
	public ChartData(T... dataSets) {
		mDataSets = new ArrayList<T>(Arrays.asList(dataSets));
		notifyDataChanged();
	}

	/** Call after the data sets changed (each set's own notifyDataSetChanged first). */
	public void notifyDataChanged() {
		calcMinMax();
	}

	/** Limits every set's y range to the entries with x in [fromX, toX]. */
	public void calcMinMaxY(float fromX, float toX) {
		for (T set : mDataSets)
			set.calcMinMaxY(fromX, toX);
		calcMinMax();
	}

	/** Combines the ranges the data sets hold now. */
	protected void calcMinMax() {
		mYMax = -Float.MAX_VALUE;
		mYMin = Float.MAX_VALUE;
		mXMax = -Float.MAX_VALUE;
		mXMin = Float.MAX_VALUE;
		mLeftAxisMax = -Float.MAX_VALUE;
		mLeftAxisMin = Float.MAX_VALUE;
		mRightAxisMax = -Float.MAX_VALUE;
		mRightAxisMin = Float.MAX_VALUE;
		for (T set : mDataSets) {
			if (set.getEntryCount() == 0)
				continue;
			mYMax = Math.max(mYMax, set.getYMax());
			mYMin = Math.min(mYMin, set.getYMin());
			mXMax = Math.max(mXMax, set.getXMax());
			mXMin = Math.min(mXMin, set.getXMin());
			if (set.getAxisDependency() == YAxis.AxisDependency.LEFT) {
				mLeftAxisMax = Math.max(mLeftAxisMax, set.getYMax());
				mLeftAxisMin = Math.min(mLeftAxisMin, set.getYMin());
			} else {
				mRightAxisMax = Math.max(mRightAxisMax, set.getYMax());
				mRightAxisMin = Math.min(mRightAxisMin, set.getYMin());
			}
		}
	}

	public int getDataSetCount() {
		return mDataSets.size();
	}

	/** The y minimum of one axis; an axis without data sets takes the other axis' range. */
	public float getYMin(YAxis.AxisDependency axis) {
		if (axis == YAxis.AxisDependency.LEFT)
			return mLeftAxisMin == Float.MAX_VALUE ? mRightAxisMin : mLeftAxisMin;
		return mRightAxisMin == Float.MAX_VALUE ? mLeftAxisMin : mRightAxisMin;
	}

	public float getYMax(YAxis.AxisDependency axis) {
		if (axis == YAxis.AxisDependency.LEFT)
			return mLeftAxisMax == -Float.MAX_VALUE ? mRightAxisMax : mLeftAxisMax;
		return mRightAxisMax == -Float.MAX_VALUE ? mLeftAxisMax : mRightAxisMax;
	}

	public float getXMin() {
		return mXMin;
	}

	public float getXMax() {
		return mXMax;
	}

	public List<T> getDataSets() {
		return mDataSets;
	}

	public T getDataSetByIndex(int index) {
		if (index < 0 || index >= mDataSets.size())
			return null;
		return mDataSets.get(index);
	}

	/** The data set a highlight points at, or null. */
	public T getDataSetByHighlight(Highlight highlight) {
		return getDataSetByIndex(highlight.getDataSetIndex());
	}

	/** The entry closest to the highlight's x in its data set, or null. */
	public Entry getEntryForHighlight(Highlight highlight) {
		T set = getDataSetByHighlight(highlight);
		return set == null ? null : set.getEntryForXValue(highlight.getX(), highlight.getY());
	}

	public void addDataSet(T d) {
		if (d == null)
			return;
		mDataSets.add(d);
		calcMinMax();
	}

	public boolean contains(T dataSet) {
		return mDataSets.contains(dataSet);
	}

	public boolean removeDataSet(T d) {
		boolean removed = mDataSets.remove(d);
		if (removed)
			calcMinMax();
		return removed;
	}

	/** Removes all data sets. */
	public void clearValues() {
		mDataSets.clear();
		notifyDataChanged();
	}

	public int getEntryCount() {
		int count = 0;
		for (T set : mDataSets)
			count += set.getEntryCount();
		return count;
	}
}
