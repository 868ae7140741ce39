/*
 * Pull-to-refresh header that shows only its image and plays it as a frame animation while
 * refreshing. The constructor hides the header's text and progress views and centres the inner
 * frame. refreshingImpl takes the header image's drawable when it is an AnimationDrawable and
 * starts it. Releasing, resetting and pulling all stop it, so the frames run only in the
 * refreshing state.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public class FrameAnimationLayout extends LoadingLayout {

	/**
	 * Null until a refresh finds an AnimationDrawable on the header image. After that it keeps the
	 * last one found.
	 */
	private AnimationDrawable mAnimationDrawable;

	public FrameAnimationLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		FrameLayout topLayout = (FrameLayout) findViewById(R.id.fl_inner);
		FrameLayout subLayout = (FrameLayout) findViewById(R.id.fl_ll);
		// These three views are looked up inside fl_inner, while fl_ll is looked up on the whole
		// layout.
		TextView pull_to_refresh_text = (TextView) topLayout.findViewById(R.id.pull_to_refresh_text);
		ProgressBar pull_to_refresh_progress = (ProgressBar) topLayout.findViewById(R.id.pull_to_refresh_progress);
		TextView pull_to_refresh_sub_text = (TextView) topLayout.findViewById(R.id.pull_to_refresh_sub_text);

		pull_to_refresh_text.setVisibility(View.GONE);
		pull_to_refresh_progress.setVisibility(View.GONE);
		pull_to_refresh_sub_text.setVisibility(View.GONE);

		// Centring is set on fl_ll's existing FrameLayout params, which are then reapplied.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) subLayout.getLayoutParams();
		layoutParams.gravity = Gravity.CENTER;
		subLayout.setLayoutParams(layoutParams);
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	protected void pullToRefreshImpl() {

	}

	@Override
	protected void refreshingImpl() {
		// The drawable is read again on every refresh, so an image changed between refreshes is
		// picked up.
		Drawable drawable = mHeaderImage.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			mAnimationDrawable = (AnimationDrawable) drawable;
		}

		// Starts only when the animation is not already running.
		if (mAnimationDrawable != null && !mAnimationDrawable.isRunning()) {
			mAnimationDrawable.start();
		}
	}

	@Override
	protected void releaseToRefreshImpl() {
		// 松开刷新的时候关闭动画
		if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
			mAnimationDrawable.stop();
		}
	}

	@Override
	protected void resetImpl() {
		if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
			mAnimationDrawable.stop();
		}
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_rotate;
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
			mAnimationDrawable.stop();
		}
	}
}
