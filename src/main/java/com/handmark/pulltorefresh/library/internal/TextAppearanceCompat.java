/*
 * Applies a text-appearance style resource to a TextView, choosing between the context-taking call
 * and the newer one by the running API level.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.os.Build;
import android.widget.TextView;

public class TextAppearanceCompat {

    public static void setTextAppearance(TextView textView, Context context, int resId) {
        // The one-argument setTextAppearance exists only from API 23 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context, resId);
        } else {
            textView.setTextAppearance(resId);
        }
    }
}
