// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): candle data sets.
package com.github.mikephil.charting.data;

public class CandleData extends ChartData<CandleDataSet> {

	public CandleData(CandleDataSet... dataSets) {
		super(dataSets);
	}
}
