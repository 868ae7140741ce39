// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library.internal): the
// loading header/footer. It inflates pull_to_refresh_header_vertical and drives a subclass through the
// pull, release, refreshing and reset states.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.R;

public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	protected final ImageView mHeaderImage;
	protected final ProgressBar mHeaderProgress;
	protected final Mode mMode;
	protected final Orientation mScrollDirection;

	private final TextView mHeaderText;
	private final TextView mSubHeaderText;

	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;

	public LoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context);
		mMode = mode;
		mScrollDirection = scrollDirection;
		// This stub always inflates the vertical layout, whatever mScrollDirection is, unlike the
		// library, which inflates the horizontal one for a horizontal scroll.
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);

		FrameLayout innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
		mHeaderText = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgress = (ProgressBar) innerLayout.findViewById(R.id.pull_to_refresh_progress);
		mSubHeaderText = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_sub_text);
		mHeaderImage = (ImageView) innerLayout.findViewById(R.id.pull_to_refresh_image);

		// This stub uses one set of labels for both modes, unlike the library, which takes its
		// pull-from-bottom labels when mMode is PULL_FROM_END.
		mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);

		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextAppearance)) {
			TextAppearanceCompat.setTextAppearance(mHeaderText, context, attrs.getResourceId(R.styleable.PullToRefresh_ptrHeaderTextAppearance, 0));
		}
		Drawable imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
		if (imageDrawable == null) {
			imageDrawable = context.getResources().getDrawable(getDefaultDrawableResId());
		}
		setLoadingDrawable(imageDrawable);
		reset();
	}

	public final void setLoadingDrawable(Drawable imageDrawable) {
		mHeaderImage.setImageDrawable(imageDrawable);
		onLoadingDrawableSet(imageDrawable);
	}

	/** While pulled: scaleOfLayout is the pulled distance over the distance that starts a refresh. */
	public final void onPull(float scaleOfLayout) {
		onPullImpl(scaleOfLayout);
	}

	public final void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
		pullToRefreshImpl();
	}

	public final void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
		releaseToRefreshImpl();
	}

	public final void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		refreshingImpl();
	}

	public final void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderImage.setVisibility(View.VISIBLE);
		resetImpl();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubHeaderText.setText(label);
		mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	protected abstract int getDefaultDrawableResId();

	protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

	protected abstract void onPullImpl(float scaleOfLayout);

	protected abstract void pullToRefreshImpl();

	protected abstract void refreshingImpl();

	protected abstract void releaseToRefreshImpl();

	protected abstract void resetImpl();
}
