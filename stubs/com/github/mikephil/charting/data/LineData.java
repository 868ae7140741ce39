// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): line data sets.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {

	public LineData() {
		super();
	}
}
