// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): a data set of candles; its y range spans
// the lows and highs.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {

	/** A candle color left at this value is drawn in the set's color. */
	public static final int COLOR_NONE = 0x00112233;

	private float mShadowWidth = Utils.convertDpToPixel(3f);
	private int mIncreasingColor = COLOR_NONE;
	private int mDecreasingColor = COLOR_NONE;
	private int mNeutralColor = COLOR_NONE;
	private Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
	private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;
	private boolean mShadowColorSameAsCandle = false;

	public CandleDataSet(List<CandleEntry> yVals, String label) {
		super(yVals, label);
	}

	@Override
	protected void calcMinMaxY(CandleEntry e) {
		mYMin = Math.min(mYMin, e.getLow());
		mYMax = Math.max(mYMax, e.getHigh());
	}

	/** Width in dp of the high-low line. */
	public void setShadowWidth(float width) {
		mShadowWidth = Utils.convertDpToPixel(width);
	}

	public float getShadowWidth() {
		return mShadowWidth;
	}

	/** Close above open. */
	public void setIncreasingColor(int color) {
		mIncreasingColor = color;
	}

	public int getIncreasingColor() {
		return mIncreasingColor;
	}

	/** Close below open. */
	public void setDecreasingColor(int color) {
		mDecreasingColor = color;
	}

	public int getDecreasingColor() {
		return mDecreasingColor;
	}

	/** Close equal to open. */
	public void setNeutralColor(int color) {
		mNeutralColor = color;
	}

	public int getNeutralColor() {
		return mNeutralColor;
	}

	public void setIncreasingPaintStyle(Paint.Style style) {
		mIncreasingPaintStyle = style;
	}

	public Paint.Style getIncreasingPaintStyle() {
		return mIncreasingPaintStyle;
	}

	public void setDecreasingPaintStyle(Paint.Style style) {
		mDecreasingPaintStyle = style;
	}

	public Paint.Style getDecreasingPaintStyle() {
		return mDecreasingPaintStyle;
	}

	/** true: the high-low line takes the candle's color; false: the set's color. */
	public void setShadowColorSameAsCandle(boolean shadowColorSameAsCandle) {
		mShadowColorSameAsCandle = shadowColorSameAsCandle;
	}

	public boolean getShadowColorSameAsCandle() {
		return mShadowColorSameAsCandle;
	}
}
