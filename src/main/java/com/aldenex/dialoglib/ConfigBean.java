/*
 * Holds the settings for one dialog and then builds it. StyledDialog sets the public fields,
 * setCancelable may adjust the two flags, and show chooses a builder by type. Type 1 builds an
 * AlertDialog with its buttons side by side, type 2 builds a plain Dialog with a white rounded
 * card and stacked buttons, and any other type builds the dark loading card. show calls
 * DialogHelper.ensureContext before building, then applyCancelable, showDialogSafely and
 * applyStyle after building, and returns whichever dialog was built.
 */
package com.aldenex.dialoglib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldenex.dialoglib.interfaces.DialogActionListener;

/**
 * What one dialog should look like and do. StyledDialog fills it in, setCancelable may change it,
 * and show builds the dialog, shows it and returns it.
 */
public class ConfigBean {
    /** Title, message and two buttons side by side (an AlertDialog). */
    public static final int TYPE_IOS_HORIZONTAL = 1;
    /** Title, message and the buttons stacked under each other (a plain Dialog). */
    public static final int TYPE_IOS_VERTICAL = 2;
    /** A spinner with a message; 14 makes DialogHelper wrap the window width. */
    public static final int TYPE_LOADING = 14;

    public Context context;
    public int type;
    /**
     * Filled in by DialogHelper.createDialog or createLoadingDialog before buildVertical or
     * buildLoading sets its content view.
     */
    public Dialog dialog;
    /**
     * Set by buildAlert. When it is non-null, show uses and returns it instead of dialog.
     */
    public AlertDialog alertDialog;

    public CharSequence title;
    public CharSequence msg;
    /**
     * text1 is the first button (left, or upper when stacked) and text2 the second. A null or
     * empty text leaves that button out, as decided by TextUtils.isEmpty.
     */
    public CharSequence text1;
    public CharSequence text2;
    /**
     * Receives onFirst or onSecond when a button is tapped. The click handlers call it without a
     * null check, so it must be set whenever a button text is set.
     */
    public DialogActionListener listener;

    /**
     * Both flags default to true. show passes them to DialogHelper.applyCancelable only after the
     * dialog exists.
     */
    public boolean cancelable = true;
    public boolean outsideTouchable = true;

    /**
     * Text size in sp, used only for the stacked buttons that addButton makes.
     */
    public int btnTxtSize = 16;
    public int btn1Color;
    public int btn2Color;
    public int btn3Color;
    /**
     * Written by buildVertical and buildLoading from DialogHelper.measureTotalHeight after the
     * content view is set. buildAlert does not write it.
     */
    public int viewHeight;

    /**
     * Returns this so the call can be chained onto a StyledDialog builder.
     */
    public ConfigBean setCancelable(boolean cancelable, boolean outsideTouchable) {
        this.cancelable = cancelable;
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /**
     * Builds the dialog for its type, shows it and returns it (the AlertDialog for the horizontal
     * alert, the plain Dialog otherwise).
     */
    public Dialog show() {
        // Runs before any builder, because every builder uses context to make views or an
        // AlertDialog.Builder.
        DialogHelper.ensureContext(this);
        if (type == TYPE_IOS_HORIZONTAL) {
            buildAlert();
        } else if (type == TYPE_IOS_VERTICAL) {
            buildVertical();
        } else {
            buildLoading();
        }
        // Comes after building, because for type 1 the AlertDialog does not exist until
        // builder.create.
        DialogHelper.applyCancelable(this);
        Dialog shown = alertDialog != null ? alertDialog : dialog;
        DialogHelper.showDialogSafely(shown);
        DialogHelper.applyStyle(this);
        return shown;
    }

    /**
     * The first button is the negative (left) one and the second the positive (right) one. An
     * empty text leaves its button out.
     */
    private void buildAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        if (!TextUtils.isEmpty(text1)) {
            builder.setNegativeButton(text1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // An AlertDialog closes itself after a button tap, so this handler, unlike the
                    // one in addButton, does not call dismiss.
                    listener.onFirst();
                }
            });
        }
        if (!TextUtils.isEmpty(text2)) {
            builder.setPositiveButton(text2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    listener.onSecond();
                }
            });
        }
        alertDialog = builder.create();
    }

    private void buildVertical() {
        DialogHelper.createDialog(this);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundDrawable(roundRect(Color.WHITE));
        // dp converts to pixels using the screen density, so on a density of 2.0 this padding is
        // 32 px.
        int pad = dp(16);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, dp(8));
        root.addView(titleView);
        TextView msgView = new TextView(context);
        msgView.setText(msg);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        msgView.setTextColor(Color.DKGRAY);
        msgView.setGravity(Gravity.CENTER);
        msgView.setPadding(pad, 0, pad, pad);
        root.addView(msgView);
        if (!TextUtils.isEmpty(text1)) {
            addButton(root, text1, true);
        }
        if (!TextUtils.isEmpty(text2)) {
            addButton(root, text2, false);
        }
        dialog.setContentView(root);
        // Measured after setContentView, so the height covers the title, the message and every
        // added button.
        viewHeight = DialogHelper.measureTotalHeight(root);
    }

    private void addButton(LinearLayout root, CharSequence text, final boolean first) {
        View line = new View(context);
        line.setBackgroundColor(0xffdddddd);
        // Each button gets a divider line above it, one pixel high; this height is not converted
        // from dp.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, btnTxtSize);
        button.setTextColor(0xff007aff);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, dp(12), 0, dp(12));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener finds it
                // already closed.
                dialog.dismiss();
                if (first) {
                    listener.onFirst();
                } else {
                    listener.onSecond();
                }
            }
        });
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds a horizontal translucent black card: a 32dp spinner followed by white message text
     * 12dp to its right. It shows no title and no buttons.
     */
    private void buildLoading() {
        DialogHelper.createLoadingDialog(this);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundDrawable(roundRect(0xcc000000));
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(32), dp(32)));
        TextView msgView = new TextView(context);
        msgView.setText(msg);
        msgView.setTextColor(Color.WHITE);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        msgView.setPadding(dp(12), 0, 0, 0);
        root.addView(msgView);
        dialog.setContentView(root);
        viewHeight = DialogHelper.measureTotalHeight(root);
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(10));
        return drawable;
    }

    /**
     * The result is truncated to an int, so 16dp at a density of 1.33 gives 21.28, which becomes
     * 21 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
