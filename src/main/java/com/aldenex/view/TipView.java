/*
 * Turns a list of HTML strings into single-line TextViews inside a ViewFlipper and flips through
 * them every 3000 ms. Each change slides the new line up from one view height below while the old
 * line leaves one height above, over 500 ms. Loading a new list and every change of the displayed
 * child update the view's tag to the TextView now shown.
 */
package com.aldenex.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * One-line notices (HTML text) that roll upwards one after the other every three seconds. The
 * view's tag is the TextView on screen, so a click handler can read which notice was tapped.
 */
public class TipView extends ViewFlipper {

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * The Y values are fractions of the animated view's own height, so 1 is one full height.
     */
    private Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setTipList(List<String> tips) {
        // Stopping and clearing first makes a new list replace the old one instead of being added
        // to it.
        stopFlipping();
        removeAllViews();
        for (String tip : tips) {
            TextView textView = new TextView(getContext());
            textView.setText(Html.fromHtml(tip));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(textView);
        }
        // For an empty list there is no current view, so the tag becomes null.
        setTag(getCurrentView());
        // A single notice stays still, and an empty list shows nothing.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
        setTag(getCurrentView());
    }
}
