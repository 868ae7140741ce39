// Stand-in for the MPAndroidChart library (com.github.mikephil.charting): the x/y drawing phases (0..1) of the
// chart's entry animation.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

public class ChartAnimator {

	private ValueAnimator.AnimatorUpdateListener mListener;
	protected float mPhaseX = 1f;
	protected float mPhaseY = 1f;

	/** listener is told on every animation step, e.g. to redraw the chart. */
	public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
		mListener = listener;
	}

	public void animateXY(int durationMillisX, int durationMillisY) {
		ValueAnimator animatorX = ValueAnimator.ofFloat(0f, 1f);
		animatorX.setDuration(durationMillisX);
		// Each step of either animator tells the listener; MPAndroidChart adds the listener only
		// to the longer animator.
		animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPhaseX = (Float) animation.getAnimatedValue();
				mListener.onAnimationUpdate(animation);
			}
		});
		ValueAnimator animatorY = ValueAnimator.ofFloat(0f, 1f);
		animatorY.setDuration(durationMillisY);
		animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPhaseY = (Float) animation.getAnimatedValue();
				mListener.onAnimationUpdate(animation);
			}
		});
		mPhaseX = 0f;
		mPhaseY = 0f;
		animatorX.start();
		animatorY.start();
	}

	public float getPhaseX() {
		return mPhaseX;
	}

	public float getPhaseY() {
		return mPhaseY;
	}
}
