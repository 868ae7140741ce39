// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): a chart's touch handling. A drag pans and
// a two-finger spread zooms the view port's touch matrix; a tap highlights the nearest value (a second tap on it
// clears it); every gesture is reported to the chart's OnChartGestureListener.
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	/**
	 * In MPAndroidChart a double tap also zooms in when double-tap zoom is enabled; here it is
	 * only reported to the listener.
	 */
	public enum ChartGesture {
		NONE, DRAG, PINCH_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
	}

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int PINCH_ZOOM = 2;
	private static final int POST_ZOOM = 3;

	protected ChartGesture mLastGesture = ChartGesture.NONE;
	protected int mTouchMode = NONE;
	protected Highlight mLastHighlighted;
	protected GestureDetector mGestureDetector;
	protected Chart<?> mChart;
	/** The view port's own touch matrix. */
	private Matrix mMatrix;
	private Matrix mSavedMatrix = new Matrix();
	private float mStartX;
	private float mStartY;
	private float mSavedXDist;
	private float mSavedYDist;
	private float mMidX;
	private float mMidY;
	private final float mDragTriggerDist = Utils.convertDpToPixel(3f);

	public ChartTouchListener(Chart<?> chart) {
		this.mChart = chart;
		this.mMatrix = chart.getViewPortHandler().getMatrixTouch();
		this.mGestureDetector = new GestureDetector(chart.getContext(), this);
	}

	public void setLastHighlighted(Highlight high) {
		mLastHighlighted = high;
	}

	private void startAction(MotionEvent me) {
		OnChartGestureListener l = mChart.getOnChartGestureListener();
		if (l != null)
			l.onChartGestureStart(me, mLastGesture);
	}

	private void endAction(MotionEvent me) {
		OnChartGestureListener l = mChart.getOnChartGestureListener();
		if (l != null)
			l.onChartGestureEnd(me, mLastGesture);
	}

	private void disallowParentIntercept(boolean disallow) {
		ViewParent parent = mChart.getParent();
		if (parent != null)
			parent.requestDisallowInterceptTouchEvent(disallow);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mTouchMode == NONE || mTouchMode == DRAG)
			mGestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startAction(event);
				mSavedMatrix.set(mMatrix);
				mStartX = event.getX();
				mStartY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() >= 2) {
					mSavedXDist = Math.abs(event.getX(0) - event.getX(1));
					mSavedYDist = Math.abs(event.getY(0) - event.getY(1));
					if (mSavedXDist > 10f) {
						mSavedMatrix.set(mMatrix);
						mMidX = (event.getX(0) + event.getX(1)) / 2f;
						mMidY = (event.getY(0) + event.getY(1)) / 2f;
						mTouchMode = PINCH_ZOOM;
						disallowParentIntercept(true);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mTouchMode == DRAG) {
					performDrag(event);
				} else if (mTouchMode == PINCH_ZOOM) {
					performZoom(event);
				} else if (mTouchMode == NONE && mChart.isDragEnabled()
						&& Math.hypot(event.getX() - mStartX, event.getY() - mStartY) > mDragTriggerDist) {
					mLastGesture = ChartGesture.DRAG;
					mTouchMode = DRAG;
					mSavedMatrix.set(mMatrix);
					mStartX = event.getX();
					mStartY = event.getY();
					disallowParentIntercept(true);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if (mTouchMode == PINCH_ZOOM)
					mTouchMode = POST_ZOOM;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTouchMode = NONE;
				disallowParentIntercept(false);
				endAction(event);
				break;
		}
		mChart.getViewPortHandler().refresh(mMatrix, mChart, true);
		return true;
	}

	private void performDrag(MotionEvent event) {
		mLastGesture = ChartGesture.DRAG;
		float dX = event.getX() - mStartX;
		float dY = event.getY() - mStartY;
		mMatrix.set(mSavedMatrix);
		mMatrix.postTranslate(dX, dY);
		OnChartGestureListener l = mChart.getOnChartGestureListener();
		if (l != null)
			l.onChartTranslate(event, dX, dY);
	}

	private void performZoom(MotionEvent event) {
		if (event.getPointerCount() < 2)
			return;
		mLastGesture = ChartGesture.PINCH_ZOOM;
		// The x scale is applied even when x scaling is turned off, unlike MPAndroidChart, which
		// checks isScaleXEnabled() as this line does for y.
		float scaleX = Math.abs(event.getX(0) - event.getX(1)) / mSavedXDist;
		float scaleY = mChart.isScaleYEnabled() && mSavedYDist > 10f
				? Math.abs(event.getY(0) - event.getY(1)) / mSavedYDist : 1f;
		ViewPortHandler vph = mChart.getViewPortHandler();
		// The touch matrix works in content coordinates: x from the content's left, y up from its bottom.
		float pivotX = mMidX - vph.offsetLeft();
		float pivotY = -(vph.getChartHeight() - mMidY - vph.offsetBottom());
		mMatrix.set(mSavedMatrix);
		mMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
		OnChartGestureListener l = mChart.getOnChartGestureListener();
		if (l != null)
			l.onChartScale(event, scaleX, scaleY);
	}

	/** A new highlight is selected; tapping the selected one again, or nothing, clears the selection. */
	private void performHighlight(Highlight h) {
		if (h == null || h.equalTo(mLastHighlighted)) {
			mChart.highlightValue(null, true);
			mLastHighlighted = null;
		} else {
			mChart.highlightValue(h, true);
			mLastHighlighted = h;
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		mLastGesture = ChartGesture.SINGLE_TAP;
		OnChartGestureListener l = mChart.getOnChartGestureListener();
		if (l != null)
			l.onChartSingleTapped(e);
		// Every tap highlights here, unlike MPAndroidChart, which does nothing when
		// highlight-per-tap is disabled on the chart.
		performHighlight(mChart.getHighlightByTouchPoint(e.getX(), e.getY()));
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		mLastGesture = ChartGesture.LONG_PRESS;
		OnChartGestureListener l = mChart.getOnChartGestureListener();
		if (l != null)
			l.onChartLongPressed(e);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		mLastGesture = ChartGesture.DOUBLE_TAP;
		OnChartGestureListener l = mChart.getOnChartGestureListener();
		if (l != null)
			l.onChartDoubleTapped(e);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		mLastGesture = ChartGesture.FLING;
		OnChartGestureListener l = mChart.getOnChartGestureListener();
		if (l != null)
			l.onChartFling(e1, e2, velocityX, velocityY);
		return true;
	}
}
