/*
 * Wraps a ViewPager whose adapter, when looping, reports the data size times LOOP_ROUNDS pages and
 * maps every position back to a data index by modulo. setPages installs the adapter and jumps to
 * the middle round, so the user can swipe far in either direction. The internal page listener
 * translates positions the same way before forwarding them to the caller's listener. setCanLoop
 * changes the page count in place and keeps the shown item.
 */
package com.aldenex.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pages, one per data item: the creator gives a Holder for each page, which makes the
 * page's view and fills it with its item. By default the pages loop (the last is followed by the
 * first again).
 */
public class ConvenientBanner<T> extends FrameLayout {
    /** How many times the pages repeat while looping; the banner starts in the middle. */
    private static final int LOOP_ROUNDS = 300;

    private ViewPager viewPager;
    private CBViewHolderCreator<Holder<T>> creator;
    /**
     * setPages replaces this with the caller's list itself, so later changes to that list are seen
     * here.
     */
    private List<T> datas = new ArrayList<>();
    private boolean canLoop = true;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(toRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator<Holder<T>> creator, List<T> datas) {
        this.creator = creator;
        this.datas = datas;
        viewPager.setAdapter(new BannerAdapter());
        // Must follow setAdapter, because setCurrentItem needs the new adapter's page count.
        resetPosition();
        return this;
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (viewPager.getAdapter() != null) {
            // The data index is read before the count changes, then the pager moves to the same
            // item within the new range.
            int current = toRealPosition(viewPager.getCurrentItem());
            viewPager.getAdapter().notifyDataSetChanged();
            // With 4 items and data index 2 showing, turning looping on moves to 4 * 150 + 2 =
            // 602. Turning it off moves to 0 + 2 = 2.
            viewPager.setCurrentItem(firstPosition() + current, false);
        }
        return this;
    }

    /**
     * The listener gets the item's position in the data list, also while looping.
     */
    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    private boolean looping() {
        // With one item or none there is no looping, so a single page cannot be swiped into copies
        // of itself.
        return canLoop && datas.size() > 1;
    }

    private int firstPosition() {
        // Returns the start of the middle round: 5 items give 5 * 150 = 750, which maps to data
        // index 0.
        return looping() ? datas.size() * (LOOP_ROUNDS / 2) : 0;
    }

    private void resetPosition() {
        viewPager.setCurrentItem(firstPosition(), false);
    }

    private int toRealPosition(int position) {
        // The modulo maps looping positions back to data indexes: with 5 items, position 752 is
        // index 2. Without looping, positions already equal indexes, and empty data gives 0.
        return datas.isEmpty() ? 0 : position % datas.size();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return looping() ? datas.size() * LOOP_ROUNDS : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int realPosition = toRealPosition(position);
            // Each instantiated page gets a new holder and view with nothing reused. destroyItem
            // later removes that view from the container.
            Holder<T> holder = creator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), realPosition, datas.get(realPosition));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after setCanLoop changes the count.
            return POSITION_NONE;
        }
    }
}
