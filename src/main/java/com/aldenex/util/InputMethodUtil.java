package com.aldenex.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of an activity's window.
 */
public class InputMethodUtil {

    private InputMethodUtil() {
    }

    /**
     * Closes the keyboard for the focused view, or for the window when nothing has focus. A null
     * activity (a fragment no longer attached) is ignored.
     */
    public static void hide(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hide(activity);
    }

    public static void hideSoftInput(Activity activity) {
        hide(activity);
    }
}
