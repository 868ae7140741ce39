/*
 * Lays its children side by side in a row and scrolls its own content sideways, from 0 (closed) to
 * menuWidth (menu fully shown). onMeasure sizes the first child from the parent's specs, gives
 * each later child the content's height, and sums their widths into menuWidth, which touch
 * handling uses as the scroll limit. A touch passes through onInterceptTouchEvent and then
 * onTouchEvent, which share downX, downY, lastX and dragging; a mostly horizontal move past touch
 * slop starts a drag. On release the row settles with a 250 ms Scroller animation that
 * computeScroll steps frame by frame.
 */
package com.aldenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row with a hidden menu: the first child is the row's content, as wide as the row; the other
 * children (the menu buttons) sit to its right and are revealed by swiping the row to the left.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Drives the settle animation; computeScroll reads its position on each frame.
     */
    private final Scroller scroller;
    private final int touchSlop;
    /**
     * Sum of the measured widths of the visible menu children, and the largest scrollX the row
     * allows.
     */
    private int menuWidth;
    private float downX, downY, lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reset before summing; otherwise each measure pass would add to the previous total.
        menuWidth = 0;
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Index 0 is taken as the content. If it is GONE, contentHeight stays 0 and the menu
            // children are measured 0 high.
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                contentWidth = child.getMeasuredWidth();
                contentHeight = child.getMeasuredHeight();
            } else {
                LayoutParams lp = child.getLayoutParams();
                // A positive fixed width is used exactly; MATCH_PARENT and WRAP_CONTENT (negative
                // values) measure the child unconstrained, at its natural width.
                int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                // Relies on child 0 having been measured earlier in the loop, so contentHeight is
                // already set.
                child.measure(widthSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
                menuWidth += child.getMeasuredWidth();
            }
        }
        // The row's height is the content's height, whatever the height spec allows.
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), contentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are placed left to right from x = 0, so the menu starts just past the right
            // edge and comes into view only as scrollX grows. GONE children take no space.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Fresh gesture state; stopping a running settle lets a new drag start from
                // wherever the row is.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a horizontal drag is detected, returning true moves the rest of the gesture
                // to onTouchEvent and cancels it for the child.
                if (startDragIfNeeded(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content of an open row closes the menu instead of clicking.
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    smoothScrollTo(0);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                scroller.forceFinished(true);
                // Claims the down so the moves that follow come here when no child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfNeeded(ev);
                }
                if (dragging) {
                    // A finger moving left raises scrollX. With scrollX 40, lastX 200 and x 170,
                    // the new value is 70, clamped to the range 0 to menuWidth.
                    int scrollX = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, scrollX)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Open when more than half of the menu shows, else close.
                    smoothScrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0);
                    dragging = false;
                } else if (ev.getAction() == MotionEvent.ACTION_UP && getScrollX() > 0) {
                    smoothScrollTo(0);
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    // A tap on a closed row counts as the row's click.
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startDragIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // The move must pass the slop and be more horizontal than vertical; a vertical move leaves
        // the list free to scroll.
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            // Restarting from here keeps the slop distance from showing up as a jump when the drag
            // begins.
            lastX = ev.getX();
            // Keep the list from scrolling while the row is swiped.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returns the field, not the test, so once set it stays true for the rest of the gesture.
        return dragging;
    }

    private void smoothScrollTo(int x) {
        // Animates from the current scroll to x over 250 ms; invalidate causes a redraw, which
        // calls computeScroll.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // True while the animation runs; each invalidate asks for another frame until it ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    /**
     * Closes the menu at once, without animation.
     */
    public void quickClose() {
        // Stops the animation first; otherwise computeScroll would keep moving the row after the
        // jump to 0.
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }
}
