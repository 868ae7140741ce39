package com.aldenex.view;

import android.content.Context;

/**
 * The app's toast: like android.widget.Toast, but showing one replaces the one on screen.
 */
public class Toast {
    private final android.widget.Toast toast;

    private Toast(android.widget.Toast toast) {
        this.toast = toast;
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return new Toast(android.widget.Toast.makeText(context, text, duration));
    }

    public void show() {
        MyToast.show(toast);
    }
}
