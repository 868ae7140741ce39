package com.aldenex.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.sybetor.app.R;

/**
 * Touches on a password field: the left icon takes the given (active) image, and a touch on the
 * right icon shows or hides the password, the icon following as btn_see / btn_unsee.
 */
public class DrawableTouchUtil {

    private DrawableTouchUtil() {
    }

    /**
     * @param x          the touch x in the field's own coordinates (MotionEvent.getX)
     * @param right      the field's right edge in its parent (View.getRight)
     * @param leftResId  image for the left icon; 0 keeps the current one
     */
    public static void handleTouch(Context context, EditText editText, float x, float right, int leftResId) {
        Drawable[] drawables = editText.getCompoundDrawables();
        Drawable left = leftResId != 0 ? ContextCompat.getDrawable(context, leftResId) : drawables[0];
        Drawable end = drawables[2];
        if (end != null && x >= right - editText.getLeft() - editText.getPaddingRight() - end.getBounds().width()) {
            boolean show = editText.getTransformationMethod() instanceof PasswordTransformationMethod;
            editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            end = ContextCompat.getDrawable(context, show ? R.mipmap.btn_see : R.mipmap.btn_unsee);
            editText.setSelection(editText.getText().length());
        }
        editText.setCompoundDrawablesWithIntrinsicBounds(left, drawables[1], end, drawables[3]);
    }

    public static void handleDrawableTouch(Context context, EditText editText, float x, float right, int leftResId) {
        handleTouch(context, editText, x, right, leftResId);
    }

    public static void onDrawableTouch(Context context, EditText editText, float x, float right, int leftResId) {
        handleTouch(context, editText, x, right, leftResId);
    }
}
