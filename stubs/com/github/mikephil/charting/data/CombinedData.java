// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): line and candle data shown in one chart.
// Its own data set list is all sub data's sets in drawing order (lines, then candles).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {

	private LineData mLineData;
	private CandleData mCandleData;

	public CombinedData() {
		super();
	}

	public void setData(LineData data) {
		mLineData = data;
		notifyDataChanged();
	}

	public void setData(CandleData data) {
		mCandleData = data;
		notifyDataChanged();
	}

	public LineData getLineData() {
		return mLineData;
	}

	public CandleData getCandleData() {
		return mCandleData;
	}

	/** The sub data that are set, in drawing order; a highlight's data index points into this list. */
	public List<ChartData<?>> getAllData() {
		List<ChartData<?>> data = new ArrayList<ChartData<?>>();
		if (mLineData != null)
			data.add(mLineData);
		if (mCandleData != null)
			data.add(mCandleData);
		return data;
	}

	@Override
	public void notifyDataChanged() {
		for (ChartData<?> data : getAllData())
			data.notifyDataChanged();
		calcMinMax();
	}

	@Override
	protected void calcMinMax() {
		mDataSets.clear();
		mYMax = -Float.MAX_VALUE;
		mYMin = Float.MAX_VALUE;
		mXMax = -Float.MAX_VALUE;
		mXMin = Float.MAX_VALUE;
		mLeftAxisMax = -Float.MAX_VALUE;
		mLeftAxisMin = Float.MAX_VALUE;
		mRightAxisMax = -Float.MAX_VALUE;
		mRightAxisMin = Float.MAX_VALUE;
		for (ChartData<?> data : getAllData()) {
			data.calcMinMax();
			mDataSets.addAll(data.getDataSets());
			mYMax = Math.max(mYMax, data.mYMax);
			mYMin = Math.min(mYMin, data.mYMin);
			mXMax = Math.max(mXMax, data.mXMax);
			mXMin = Math.min(mXMin, data.mXMin);
			mLeftAxisMax = Math.max(mLeftAxisMax, data.mLeftAxisMax);
			mLeftAxisMin = Math.min(mLeftAxisMin, data.mLeftAxisMin);
			mRightAxisMax = Math.max(mRightAxisMax, data.mRightAxisMax);
			mRightAxisMin = Math.min(mRightAxisMin, data.mRightAxisMin);
		}
	}

	/**
	 * The set at the highlight's data set index within the sub data at its data index. A highlight without a data
	 * index (e.g. one made by another chart) takes the first sub data that has such a set.
	 */
	@Override
	public IDataSet<? extends Entry> getDataSetByHighlight(Highlight highlight) {
		List<ChartData<?>> all = getAllData();
		if (highlight.getDataIndex() >= 0) {
			if (highlight.getDataIndex() >= all.size())
				return null;
			return all.get(highlight.getDataIndex()).getDataSetByIndex(highlight.getDataSetIndex());
		}
		for (ChartData<?> data : all) {
			IDataSet<? extends Entry> set = data.getDataSetByIndex(highlight.getDataSetIndex());
			if (set != null)
				return set;
		}
		return null;
	}
}
