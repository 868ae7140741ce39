/*
 * Radio button that paints its own button drawable, centered horizontally, after RadioButton's
 * normal drawing. The drawable setter keeps the drawable in a field without passing it to the
 * superclass. drawableStateChanged copies the view state onto it, and onDraw sets its bounds from
 * the view size and gravity, then draws it.
 */
package com.aldenex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

public class CenterRadioButton extends RadioButton {

    private Drawable buttonDrawable;

    private int buttonResId;

    public CenterRadioButton(Context context) {
        super(context);
    }

    public CenterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Draws the button drawable horizontally centered, placed vertically by the gravity
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final Drawable buttonDrawable = this.buttonDrawable;
        if (buttonDrawable != null) {
            // Only the vertical bits of the gravity count, and TOP or no vertical gravity keeps
            // top at 0. Example: a 100 px tall view, a 40 px drawable and CENTER_VERTICAL give top
            // 30 and bottom 70.
            int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int drawableHeight = buttonDrawable.getIntrinsicHeight();
            final int drawableWidth = buttonDrawable.getIntrinsicWidth();

            int top = 0;
            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    top = getHeight() - drawableHeight;
                    break;
                case Gravity.CENTER_VERTICAL:
                    top = (getHeight() - drawableHeight) / 2;
                    break;
            }

            int bottom = top + drawableHeight;
            // Padding is ignored here: a 200 px wide view and a 40 px drawable give left 80 and
            // right 120.
            int left = (getWidth() - drawableWidth) / 2;
            int right = left + drawableWidth;

            buttonDrawable.setBounds(left, top, right, bottom);
            buttonDrawable.draw(canvas);
        }
    }

    @Override
    public void setButtonDrawable(int resid) {
        // Zero always gets through, while repeating the current nonzero id returns without loading
        // the resource again.
        if (resid == 0 || resid != buttonResId) {
            buttonResId = resid;
            setButtonDrawable(buttonResId != 0
                    ? getResources().getDrawable(buttonResId)
                    : null);
        }
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        // A null drawable keeps the current one, and only the state refresh below runs.
        if (d != null) {
            if (buttonDrawable != null) {
                buttonDrawable.setCallback(null);
                unscheduleDrawable(buttonDrawable);
            }
            // The callback lets the drawable ask this view to redraw itself.
            d.setCallback(this);
            d.setState(getDrawableState());
            d.setVisible(getVisibility() == VISIBLE, false);
            buttonDrawable = d;
            buttonDrawable.setState(null);
            setMinHeight(buttonDrawable.getIntrinsicHeight());
        }

        refreshDrawableState();
    }

    // The drawable is drawn here, not by RadioButton, so it follows the checked state from here
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (buttonDrawable != null) {
            buttonDrawable.setState(getDrawableState());
            invalidate();
        }
    }
}
