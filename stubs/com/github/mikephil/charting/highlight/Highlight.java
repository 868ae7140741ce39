// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): one highlighted value (x, y, data set)
// and the pixel position it was last drawn at.
package com.github.mikephil.charting.highlight;

public class Highlight {

	private float mX = Float.NaN;
	private float mY = Float.NaN;
	private int mDataSetIndex;
	/** Index of the sub data in a CombinedData; -1 when not set. */
	private int mDataIndex = -1;
	private float mDrawX;
	private float mDrawY;

	public Highlight(float x, float y, int dataSetIndex) {
		this.mX = x;
		this.mY = y;
		this.mDataSetIndex = dataSetIndex;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public int getDataSetIndex() {
		return mDataSetIndex;
	}

	public int getDataIndex() {
		return mDataIndex;
	}

	public void setDataIndex(int mDataIndex) {
		this.mDataIndex = mDataIndex;
	}

	public void setDraw(float x, float y) {
		this.mDrawX = x;
		this.mDrawY = y;
	}

	public float getDrawX() {
		return mDrawX;
	}

	public float getDrawY() {
		return mDrawY;
	}

	public boolean equalTo(Highlight h) {
		return h != null && this.mDataSetIndex == h.mDataSetIndex && this.mX == h.mX
				&& this.mDataIndex == h.mDataIndex;
	}
}
