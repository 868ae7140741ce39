// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): maps chart values to pixels (value
// matrix, then the view-port touch matrix, then the content offset) and back.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

public class Transformer {

	protected Matrix mMatrixValueToPx = new Matrix();
	protected Matrix mMatrixOffset = new Matrix();
	protected ViewPortHandler mViewPortHandler;
	private final Matrix mPixelToValueMatrixBuffer = new Matrix();

	public Transformer(ViewPortHandler viewPortHandler) {
		this.mViewPortHandler = viewPortHandler;
	}

	/** The value range [xChartMin, xChartMin + deltaX] x [yChartMin, yChartMin + deltaY] fills the content area. */
	public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
		float scaleX = mViewPortHandler.contentWidth() / deltaX;
		float scaleY = mViewPortHandler.contentHeight() / deltaY;
		if (Float.isInfinite(scaleX) || Float.isNaN(scaleX))
			scaleX = 0;
		if (Float.isInfinite(scaleY) || Float.isNaN(scaleY))
			scaleY = 0;
		mMatrixValueToPx.reset();
		mMatrixValueToPx.postTranslate(-xChartMin, -yChartMin);
		mMatrixValueToPx.postScale(scaleX, -scaleY);
	}

	public void prepareMatrixOffset() {
		mMatrixOffset.reset();
		mMatrixOffset.postTranslate(mViewPortHandler.offsetLeft(),
				mViewPortHandler.getChartHeight() - mViewPortHandler.offsetBottom());
	}

	public void pointValuesToPixel(float[] pts) {
		mMatrixValueToPx.mapPoints(pts);
		mViewPortHandler.getMatrixTouch().mapPoints(pts);
		mMatrixOffset.mapPoints(pts);
	}

	public void rectValueToPixel(RectF r) {
		mMatrixValueToPx.mapRect(r);
		mViewPortHandler.getMatrixTouch().mapRect(r);
		mMatrixOffset.mapRect(r);
	}

	public void pixelsToValue(float[] pixels) {
		Matrix tmp = mPixelToValueMatrixBuffer;
		tmp.reset();
		mMatrixOffset.invert(tmp);
		tmp.mapPoints(pixels);
		mViewPortHandler.getMatrixTouch().invert(tmp);
		tmp.mapPoints(pixels);
		if (mMatrixValueToPx.invert(tmp))
			tmp.mapPoints(pixels);
	}
}
