// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): bar data sets, the bar width (in x units)
// and grouping of several sets side by side.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarData extends ChartData<IBarDataSet> {

	private float mBarWidth = 0.85f;

	public BarData(IBarDataSet... dataSets) {
		super(dataSets);
	}

	public void setBarWidth(float mBarWidth) {
		this.mBarWidth = mBarWidth;
	}

	public float getBarWidth() {
		return mBarWidth;
	}

	/**
	 * Moves the bars of all sets so that entry i of every set sits in group i, the groups starting at fromX and
	 * each getGroupWidth wide. Changes the entries' x values.
	 */
	public void groupBars(float fromX, float groupSpace, float barSpace) {
		if (mDataSets.size() <= 1)
			throw new RuntimeException("BarData needs to hold at least 2 BarDataSets to allow grouping.");
		int maxEntryCount = 0;
		for (IBarDataSet set : mDataSets)
			maxEntryCount = Math.max(maxEntryCount, set.getEntryCount());
		float interval = getGroupWidth(groupSpace, barSpace);
		for (int i = 0; i < maxEntryCount; i++) {
			float x = fromX + i * interval + groupSpace / 2f;
			for (IBarDataSet set : mDataSets) {
				x += barSpace / 2f + mBarWidth / 2f;
				if (i < set.getEntryCount())
					set.getEntryForIndex(i).setX(x);
				x += mBarWidth / 2f + barSpace / 2f;
			}
		}
		for (IBarDataSet set : mDataSets)
			set.notifyDataSetChanged();
		notifyDataChanged();
	}

	public float getGroupWidth(float groupSpace, float barSpace) {
		return mDataSets.size() * (mBarWidth + barSpace) + groupSpace;
	}
}
