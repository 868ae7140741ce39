// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): a data set's entries, ranges and style.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

	void calcMinMax();

	/** Recomputes the y range from the entries with x in [fromX, toX] only. */
	void calcMinMaxY(float fromX, float toX);

	float getYMin();

	float getYMax();

	float getXMin();

	float getXMax();

	int getEntryCount();

	T getEntryForIndex(int index);

	/** The entry with the x closest to xValue; among equal x, the y closest to closestToY (NaN: the first). */
	T getEntryForXValue(float xValue, float closestToY);

	int getEntryIndex(T e);

	void notifyDataSetChanged();

	String getLabel();

	YAxis.AxisDependency getAxisDependency();

	int getColor();

	int getHighLightColor();

	float getHighlightLineWidth();

	boolean isHighlightEnabled();
}
