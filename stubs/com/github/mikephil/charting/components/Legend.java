// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): where the legend (a color square and the
// label of each data set) is drawn.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public class Legend {

	/**
	 * Neither this enum nor LegendVerticalAlignment has CENTER, unlike MPAndroidChart, where both
	 * alignments also offer CENTER.
	 */
	public enum LegendHorizontalAlignment {
		LEFT, RIGHT
	}

	public enum LegendVerticalAlignment {
		TOP, BOTTOM
	}

	public enum LegendOrientation {
		HORIZONTAL, VERTICAL
	}

	private boolean mEnabled = true;
	private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
	private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
	private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
	private float mTextSize = Utils.convertDpToPixel(10f);
	private float mFormSize = Utils.convertDpToPixel(8f);
	private float mXOffset = Utils.convertDpToPixel(5f);
	private float mYOffset = Utils.convertDpToPixel(3f);

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setHorizontalAlignment(LegendHorizontalAlignment value) {
		mHorizontalAlignment = value;
	}

	public LegendHorizontalAlignment getHorizontalAlignment() {
		return mHorizontalAlignment;
	}

	public void setVerticalAlignment(LegendVerticalAlignment value) {
		mVerticalAlignment = value;
	}

	public LegendVerticalAlignment getVerticalAlignment() {
		return mVerticalAlignment;
	}

	public void setOrientation(LegendOrientation value) {
		mOrientation = value;
	}

	public LegendOrientation getOrientation() {
		return mOrientation;
	}

	public float getTextSize() {
		return mTextSize;
	}

	public float getFormSize() {
		return mFormSize;
	}

	public float getXOffset() {
		return mXOffset;
	}

	public float getYOffset() {
		return mYOffset;
	}
}
