/*
 * Static helpers that build, configure and size dialogs described by a ConfigBean; each reads
 * fields of the bean and writes results back into it. A typical path is ensureContext to pick a
 * usable context, then createDialog or createLoadingDialog to fill the bean's dialog, then
 * applyCancelable, then applyStyle. applyStyle either styles an alert dialog's buttons or sizes
 * the plain dialog's window. StyledDialog.context is the shared fallback whenever a bean has no
 * context, its Activity is destroyed, or a color is resolved without a context, so it has to be
 * set before any such fallback happens.
 */
package com.aldenex.dialoglib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.aldenex.dialoglib.view.StyledDialog;

public class DialogHelper {
    /**
     * 安全show Dialog
     */
    public static void showDialogSafely(Dialog dialog) {
        try {
            dialog.show();
        } catch (Exception e) {
            // WindowManager$BadTokenException will be caught and the app would
            // not display
        }
    }

    /**
     * 弹窗-按钮动态资源 (文字大小,文字颜色)
     */
    public static void setButtonStyle(ConfigBean styledDialog) {
        Button button1 = styledDialog.alertDialog.getButton(Dialog.BUTTON_POSITIVE); //默认确定按钮
        Button button2 = styledDialog.alertDialog.getButton(Dialog.BUTTON_NEGATIVE); //默认取消按钮
        Button button3 = styledDialog.alertDialog.getButton(Dialog.BUTTON_NEUTRAL); //默认中立按钮
        // Nothing is styled unless the positive and negative buttons both exist.
        if (button1 == null || button2 == null) return;
        button1.setTextSize(styledDialog.btnTxtSize);
        button2.setTextSize(styledDialog.btnTxtSize);
        button3.setTextSize(styledDialog.btnTxtSize);
        // A color value of 0 keeps that button's default color; any other value is treated as a
        // color resource id and resolved through the fallback context.
        if (styledDialog.btn1Color != 0)
            button1.setTextColor(DialogHelper.getThemeColor(null, styledDialog.btn1Color));
        if (styledDialog.btn2Color != 0)
            button2.setTextColor(DialogHelper.getThemeColor(null, styledDialog.btn2Color));
        if (styledDialog.btn3Color != 0)
            button3.setTextColor(DialogHelper.getThemeColor(null, styledDialog.btn3Color));
    }

    /**
     * Returns the same bean, with its context replaced by StyledDialog.context when it is null or
     * when it is an Activity that has been destroyed. The destroyed check needs API 17, so on
     * older versions an Activity context is kept as is.
     */
    public static ConfigBean ensureContext(ConfigBean styledDialog) {
        if (styledDialog.context == null) {
            styledDialog.context = StyledDialog.context;
        } else {
            if (styledDialog.context instanceof Activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Activity activity = (Activity) styledDialog.context;
                    /*防止因为弹窗附着的上下文错误导致闪退/*/
                    if (activity.isDestroyed())
                        styledDialog.context = StyledDialog.context;
                }
            }
        }
        return styledDialog;
    }

    public static ConfigBean createDialog(ConfigBean styledDialog) {

            Dialog dialog = new Dialog(styledDialog.context);
            // The title bar is dropped here, before any content is set, because Android rejects
            // window feature requests once content exists.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            styledDialog.dialog = dialog;

        return styledDialog;
    }

    public static ConfigBean createLoadingDialog(ConfigBean styledDialog) {
        styledDialog.dialog = new Dialog(styledDialog.context, R.style.dialog_loading);
        return styledDialog;
    }

    public static ConfigBean applyCancelable(ConfigBean styledDialog) {
        // When both an alert dialog and a plain dialog are set, only the alert dialog receives the
        // flags.
        if (styledDialog.alertDialog != null) {
            styledDialog.alertDialog.setCancelable(styledDialog.cancelable);
            styledDialog.alertDialog.setCanceledOnTouchOutside(styledDialog.outsideTouchable);
        } else if (styledDialog.dialog != null) {
            styledDialog.dialog.setCancelable(styledDialog.cancelable);
            styledDialog.dialog.setCanceledOnTouchOutside(styledDialog.outsideTouchable);
        }
        return styledDialog;

    }

    public static void applyStyle(ConfigBean styledDialog) {
        if (styledDialog.alertDialog != null) {
            setButtonStyle(styledDialog);
        } else {
            // Any bean without an alert dialog is treated as a plain dialog and has its window
            // sized.
            setWindowLayout(styledDialog.context, styledDialog.dialog, styledDialog.viewHeight, styledDialog);
        }
    }

    public static void setWindowLayout(Context context, Dialog dialog, int viewHeight, ConfigBean style) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            // A fully transparent window background lets the content's own background show
            // through.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams params = window.getAttributes();
            int screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            int screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            // Example: on a 1080 by 1920 display the width is 1015 pixels and the height cap is
            // 1728 pixels.
            int dialogWidth = (int) (screenWidth * 0.94);

            int maxHeight = (int) (screenHeight * 0.90);

            // 类型14的弹窗宽度自适应
            if (style.type != 14) {
                params.width = dialogWidth;
            } else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Height stays wrap content unless the view height passed in exceeds 90% of the
            // screen, in which case it is fixed at that cap.
            if (viewHeight > maxHeight)
                params.height = maxHeight;
            if (context instanceof Activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Activity activity = (Activity) context;
                    /*防止因为弹窗附着的上下文错误导致闪退/*/
                    if (activity.isDestroyed())
                        context = StyledDialog.context;
                }
            } else {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;//非Activity上下文时使用TOAST窗口类型
            }
            // Hands the edited parameters to the dialog so its window applies them.
            dialog.onWindowAttributesChanged(params); // 设置属性
        }
    }

    /**
     * 计算自定义view的高度(纯View,若view带有layout则会计算不正确)
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int height = params.height;
        int weight = params.width;
        int childWidthSpec;
        int childHeightSpec;
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so only an explicit pixel size is
        // measured exactly; anything else is measured UNSPECIFIED and the view takes its natural
        // size.
        if (height > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        if (weight > 0) {
            childWidthSpec = View.MeasureSpec.makeMeasureSpec(weight, View.MeasureSpec.EXACTLY);
        } else {
            childWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Sums the measured heights of the title view and every further view; a null or empty array
     * yields just the title's height.
     */
    public static int measureTotalHeight(View titleView, View... viewarray) {
        int peripheralButtonHeight, totalHeight = 0;
        measureView(titleView);
        peripheralButtonHeight = titleView.getMeasuredHeight();
        if (viewarray != null && viewarray.length > 0)
            for (View view : viewarray) {
                measureView(view);
                peripheralButtonHeight = peripheralButtonHeight + view.getMeasuredHeight();
            }
        totalHeight = totalHeight + peripheralButtonHeight;
        return totalHeight;
    }

    /**
     * 获取自定义主题颜色
     */
    public static int getThemeColor(Context context, int resid) {
        // Resolves resid through the Resources of the given context, or of StyledDialog.context
        // when none is given; an id that is not a color resource throws.
        if (context == null)
            context = StyledDialog.context;
        return context.getResources().getColor(resid);
    }

}
