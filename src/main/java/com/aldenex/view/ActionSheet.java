/*
 * Builds a bottom dialog whose content is created in code each time showMenu() runs: a white
 * column of item rows with 1px dividers, then a cancel row below a margin. Callers add items, set
 * the listener and set the cancel title first, then call showMenu(). Each row captures its index,
 * so the listener gets the position in the order items were added.
 */
package com.aldenex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS-style menu sliding from the bottom: one row per item and a cancel row under them. A tap on
 * an item closes the sheet and reports the item's index.
 */
public class ActionSheet extends Dialog {
    private List<String> items = new ArrayList<>();
    private CharSequence cancelTitle = "取消";
    private ItemClickListener itemClickListener;

    public ActionSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Set this before showMenu, since the cancel row reads cancelTitle only when it is built.
     */
    public void setCancelButtonTitle(int resId) {
        cancelTitle = getContext().getString(resId);
    }

    /**
     * Appends to the list, so repeated calls add more rows, and duplicate titles become separate
     * rows.
     */
    public void addItems(String... titles) {
        for (String title : titles) {
            items.add(title);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void showMenu() {
        Context context = getContext();
        int pad = dp(8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        LinearLayout itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            // A divider goes before every row but the first, so n items get n - 1 lines.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(0xffdddddd);
                itemsLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // Copied into a final local because the anonymous listener cannot capture the changing
            // loop variable.
            final int index = i;
            itemsLayout.addView(createRow(items.get(i), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, so it is already closing when the listener
                    // runs.
                    dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index);
                    }
                }
            }));
        }
        root.addView(itemsLayout);
        TextView cancel = createRow(cancelTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancel.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = pad;
        root.addView(cancel, cancelParams);
        // Calling showMenu again rebuilds and replaces the whole content view from the current
        // items.
        setContentView(root);

        Window window = getWindow();
        // A transparent window background lets the root padding show as a gap around the white
        // panels.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        show();
    }

    private TextView createRow(CharSequence text, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        row.setTextColor(0xff007aff);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, dp(12), 0, dp(12));
        row.setOnClickListener(listener);
        return row;
    }

    /**
     * Converts dp to pixels with the display density and truncates the result. For example, 8dp at
     * density 1.33 is 10.64, giving 10px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    public interface ItemClickListener {
        void onItemClick(int item);
    }
}
