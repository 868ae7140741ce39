// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): the labels of the
// loading header and footer, as getLoadingLayoutProxy() hands them out.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Shown under the main label; empty hides it. */
	void setLastUpdatedLabel(CharSequence label);

	/** Shown while the list is pulled. */
	void setPullLabel(CharSequence pullLabel);

	/** Shown while refreshing. */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/** Shown when letting go would refresh. */
	void setReleaseLabel(CharSequence releaseLabel);
}
