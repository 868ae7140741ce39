// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): a vertical layout of
// a loading header, the refreshable view and a loading footer. It keeps the mode, the listener and the
// refreshing state; a drag past the top (or the end) of the view, or setRefreshing(), starts a refresh and
// calls the listener, and onRefreshComplete() ends it. The headers are the project's FrameAnimationLayout.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.FrameAnimationLayout;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends of the view may be pulled to refresh. */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum Orientation {
		VERTICAL
	}

	/** Called when a pull from the start (down) or from the end (up) starts a refresh. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** A pull this far (in dp) refreshes on release. */
	private static final int REFRESH_DISTANCE_DP = 64;

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mTouchSlop;
	private final float mRefreshDistance;

	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private OnRefreshListener2<T> mOnRefreshListener2;

	/** The end being dragged, or null when no pull is going on. */
	private Mode mPullingFrom;
	private float mInitialY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mHeaderLayout = new FrameAnimationLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
		mFooterLayout = new FrameAnimationLayout(context, Mode.PULL_FROM_END, Orientation.VERTICAL, a);
		a.recycle();
		mRefreshableView = createRefreshableView(context, attrs);

		mHeaderLayout.setVisibility(View.GONE);
		mFooterLayout.setVisibility(View.GONE);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its first item from the top, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its last item to the bottom, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Starts a refresh as a pull would: from the end when the mode is PULL_FROM_END, else from the
	 * start. Does nothing while a refresh is going on.
	 */
	public final void setRefreshing() {
		if (!mRefreshing) {
			startRefreshing(mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
		}
	}

	/** Ends the refresh and hides the loading header or footer. */
	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			resetLoadingLayouts();
		}
	}

	/** The labels of both the header and the footer. */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeaderLayout.setLastUpdatedLabel(label);
				mFooterLayout.setLastUpdatedLabel(label);
			}

			@Override
			public void setPullLabel(CharSequence pullLabel) {
				mHeaderLayout.setPullLabel(pullLabel);
				mFooterLayout.setPullLabel(pullLabel);
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				mHeaderLayout.setRefreshingLabel(refreshingLabel);
				mFooterLayout.setRefreshingLabel(refreshingLabel);
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				mHeaderLayout.setReleaseLabel(releaseLabel);
				mFooterLayout.setReleaseLabel(releaseLabel);
			}
		};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = event.getY();
				mPullingFrom = null;
				break;
			case MotionEvent.ACTION_MOVE:
				startPullIfReady(event.getY() - mInitialY);
				break;
			default:
				break;
		}
		return mPullingFrom != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		float dy = event.getY() - mInitialY;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Taken when the view below did not, so that a pull can still follow.
				mInitialY = event.getY();
				mPullingFrom = null;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mPullingFrom == null) {
					startPullIfReady(dy);
				}
				if (mPullingFrom != null) {
					LoadingLayout layout = loadingLayoutFor(mPullingFrom);
					float distance = Math.abs(dy);
					layout.onPull(distance / mRefreshDistance);
					if (distance >= mRefreshDistance) {
						layout.releaseToRefresh();
					} else {
						layout.pullToRefresh();
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mPullingFrom != null) {
					Mode from = mPullingFrom;
					mPullingFrom = null;
					if (Math.abs(dy) >= mRefreshDistance) {
						startRefreshing(from);
					} else {
						resetLoadingLayouts();
					}
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (mPullingFrom != null) {
					mPullingFrom = null;
					resetLoadingLayouts();
				}
				return true;
			default:
				return mPullingFrom != null;
		}
	}

	/** Starts a pull when the drag has gone past the touch slop toward an end the mode allows. */
	private void startPullIfReady(float dy) {
		if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mPullingFrom = Mode.PULL_FROM_START;
		} else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mPullingFrom = Mode.PULL_FROM_END;
		} else {
			return;
		}
		LoadingLayout layout = loadingLayoutFor(mPullingFrom);
		layout.setVisibility(View.VISIBLE);
		layout.pullToRefresh();
	}

	private void startRefreshing(Mode from) {
		mRefreshing = true;
		LoadingLayout layout = loadingLayoutFor(from);
		layout.setVisibility(View.VISIBLE);
		layout.refreshing();
		if (mOnRefreshListener2 != null) {
			if (from == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void resetLoadingLayouts() {
		mHeaderLayout.reset();
		mHeaderLayout.setVisibility(View.GONE);
		mFooterLayout.reset();
		mFooterLayout.setVisibility(View.GONE);
	}

	private LoadingLayout loadingLayoutFor(Mode from) {
		return from == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
	}
}
