// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): a data set drawn as a line with a circle
// on each point.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

	private float mCircleRadius = Utils.convertDpToPixel(8f);
	private int mCircleColor = Color.rgb(140, 234, 255);
	private boolean mDrawCircleHole = true;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	/** Radius in dp. */
	public void setCircleRadius(float radius) {
		mCircleRadius = Utils.convertDpToPixel(radius);
	}

	public float getCircleRadius() {
		return mCircleRadius;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	public int getCircleColor() {
		return mCircleColor;
	}

	public void setDrawCircleHole(boolean enabled) {
		mDrawCircleHole = enabled;
	}

	public boolean isDrawCircleHoleEnabled() {
		return mDrawCircleHole;
	}
}
