// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): the chart's content area and its touch
// matrix (pan and zoom), kept within the allowed scale and translation.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {

	protected final Matrix mMatrixTouch = new Matrix();
	protected RectF mContentRect = new RectF();
	protected float mChartWidth = 0f;
	protected float mChartHeight = 0f;
	private float mMinScaleX = 1f;
	private float mMaxScaleX = Float.MAX_VALUE;
	private float mMinScaleY = 1f;
	private float mMaxScaleY = Float.MAX_VALUE;
	private float mScaleX = 1f;
	private float mScaleY = 1f;
	private float mTransX = 0f;
	private float mTransY = 0f;
	protected final float[] matrixBuffer = new float[9];

	/** Keeps the current offsets and fits the content area into the new size. */
	public void setChartDimens(float width, float height) {
		float offsetLeft = offsetLeft();
		float offsetTop = offsetTop();
		float offsetRight = offsetRight();
		float offsetBottom = offsetBottom();
		mChartHeight = height;
		mChartWidth = width;
		restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom);
	}

	public boolean hasChartDimens() {
		return mChartHeight > 0 && mChartWidth > 0;
	}

	public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
		mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
	}

	public float offsetLeft() {
		return mContentRect.left;
	}

	public float offsetRight() {
		return mChartWidth - mContentRect.right;
	}

	public float offsetTop() {
		return mContentRect.top;
	}

	public float offsetBottom() {
		return mChartHeight - mContentRect.bottom;
	}

	public float contentTop() {
		return mContentRect.top;
	}

	public float contentLeft() {
		return mContentRect.left;
	}

	public float contentRight() {
		return mContentRect.right;
	}

	public float contentBottom() {
		return mContentRect.bottom;
	}

	public float contentWidth() {
		return mContentRect.width();
	}

	public float contentHeight() {
		return mContentRect.height();
	}

	public RectF getContentRect() {
		return mContentRect;
	}

	public float getChartWidth() {
		return mChartWidth;
	}

	public float getChartHeight() {
		return mChartHeight;
	}

	public boolean isInBounds(float x, float y) {
		return mContentRect.left <= x + 1 && mContentRect.right >= (int) (x * 100.f) / 100.f - 1
				&& mContentRect.top <= y && mContentRect.bottom >= (int) (y * 100.f) / 100.f;
	}

	/** Takes newMatrix as the touch matrix, limits it, optionally redraws the chart, and copies the result back. */
	public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
		// Callers may pass the touch matrix itself; it is not copied onto itself.
		if (newMatrix != mMatrixTouch)
			mMatrixTouch.set(newMatrix);
		limitTransAndScale(mMatrixTouch, mContentRect);
		if (invalidate)
			chart.invalidate();
		if (newMatrix != mMatrixTouch)
			newMatrix.set(mMatrixTouch);
		return newMatrix;
	}

	/** Moves the view so the given pixel position lands on the top-left corner of the content. */
	public void centerViewPort(float[] transformedPts, View view) {
		Matrix save = new Matrix(mMatrixTouch);
		save.postTranslate(-(transformedPts[0] - offsetLeft()), -(transformedPts[1] - offsetTop()));
		refresh(save, view, true);
	}

	public void limitTransAndScale(Matrix matrix, RectF content) {
		matrix.getValues(matrixBuffer);
		float curTransX = matrixBuffer[Matrix.MTRANS_X];
		float curScaleX = matrixBuffer[Matrix.MSCALE_X];
		float curTransY = matrixBuffer[Matrix.MTRANS_Y];
		float curScaleY = matrixBuffer[Matrix.MSCALE_Y];

		mScaleX = Math.min(Math.max(mMinScaleX, curScaleX), mMaxScaleX);
		mScaleY = Math.min(Math.max(mMinScaleY, curScaleY), mMaxScaleY);

		float width = content == null ? 0f : content.width();
		float height = content == null ? 0f : content.height();
		// Translation runs from 0 (start of the data at the left edge) to -width * (scale - 1).
		float maxTransX = -width * (mScaleX - 1f);
		mTransX = Math.min(Math.max(curTransX, maxTransX), 0f);
		float maxTransY = height * (mScaleY - 1f);
		mTransY = Math.max(Math.min(curTransY, maxTransY), 0f);

		matrixBuffer[Matrix.MTRANS_X] = mTransX;
		matrixBuffer[Matrix.MSCALE_X] = mScaleX;
		matrixBuffer[Matrix.MTRANS_Y] = mTransY;
		matrixBuffer[Matrix.MSCALE_Y] = mScaleY;
		matrix.setValues(matrixBuffer);
	}

	/** 0 means no limit. */
	public void setMaximumScaleX(float xScale) {
		if (xScale == 0.f)
			xScale = Float.MAX_VALUE;
		mMaxScaleX = xScale;
		limitTransAndScale(mMatrixTouch, mContentRect);
	}

	public Matrix getMatrixTouch() {
		return mMatrixTouch;
	}

	public float getTransX() {
		return mTransX;
	}

	public boolean isFullyZoomedOutX() {
		return !(mScaleX > mMinScaleX || mMinScaleX > 1f);
	}
}
