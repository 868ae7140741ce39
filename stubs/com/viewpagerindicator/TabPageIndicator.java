// Stand-in for the ViewPagerIndicator library (com.viewpagerindicator): a HorizontalScrollView with one
// tab TextView per page of the bound ViewPager, titled by the adapter's getPageTitle, each at least as wide
// as its title: they share the room left, and the row scrolls when they don't fit. Clicking a tab shows
// its page; the selected tab is marked selected and bold, follows the pager, and is scrolled into view.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Binds the pager: the indicator becomes its page listener and makes a tab per page. */
	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** Told of the pager's page changes after the indicator. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/** Remakes the tabs from the adapter's pages and titles. */
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title != null ? title : "");
		}
		if (mSelectedTabIndex > count - 1) {
			mSelectedTabIndex = Math.max(count - 1, 0);
		}
		if (count > 0) {
			setCurrentItem(mSelectedTabIndex);
		}
		requestLayout();
	}

	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			final TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == item;
			tab.setSelected(selected);
			tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			if (selected) {
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	private void addTab(final int index, CharSequence title) {
		TextView tab = new TextView(getContext());
		int padH = (int) (16 * getResources().getDisplayMetrics().density);
		int padV = (int) (12 * getResources().getDisplayMetrics().density);
		tab.setPadding(padH, padV, padH, padV);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine(true);
		tab.setText(title);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(index);
			}
		});
		mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
