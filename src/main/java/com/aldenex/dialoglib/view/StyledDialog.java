package com.aldenex.dialoglib.view;

import android.content.Context;

import com.aldenex.dialoglib.ConfigBean;
import com.aldenex.dialoglib.interfaces.DialogActionListener;

/**
 * Entry point of the dialog helpers: each build method fills a ConfigBean, and the caller shows it
 * with ConfigBean.show().
 */
public class StyledDialog {
    /**
     * Fallback context for dialogs whose own context is missing or destroyed. Set by init.
     */
    public static Context context;

    public static void init(Context context) {
        StyledDialog.context = context;
    }

    /**
     * Alert with the buttons "取消" (onFirst) and "确定" (onSecond).
     */
    public static ConfigBean buildIosAlert(Context context, CharSequence title, CharSequence msg, DialogActionListener listener) {
        return buildIosAlert(context, title, msg, "取消", "确定", listener);
    }

    /**
     * Alert with two buttons side by side; an empty text leaves its button out.
     */
    public static ConfigBean buildIosAlert(Context context, CharSequence title, CharSequence msg, CharSequence firstTxt, CharSequence secondTxt, DialogActionListener listener) {
        return build(context, ConfigBean.TYPE_IOS_HORIZONTAL, title, msg, firstTxt, secondTxt, listener);
    }

    /**
     * Alert with the buttons stacked; an empty text leaves its button out.
     */
    public static ConfigBean buildIosAlertVertical(Context context, CharSequence title, CharSequence msg, CharSequence firstTxt, CharSequence secondTxt, DialogActionListener listener) {
        return build(context, ConfigBean.TYPE_IOS_VERTICAL, title, msg, firstTxt, secondTxt, listener);
    }

    public static ConfigBean buildIosAlertVertical(Context context, CharSequence title, CharSequence msg, CharSequence firstTxt, CharSequence secondTxt, boolean cancelable, boolean outsideTouchable, DialogActionListener listener) {
        return buildIosAlertVertical(context, title, msg, firstTxt, secondTxt, listener).setCancelable(cancelable, outsideTouchable);
    }

    public static ConfigBean buildLoading(Context context, CharSequence msg, boolean cancelable, boolean outsideTouchable) {
        ConfigBean bean = new ConfigBean();
        bean.context = context;
        bean.type = ConfigBean.TYPE_LOADING;
        bean.msg = msg;
        return bean.setCancelable(cancelable, outsideTouchable);
    }

    private static ConfigBean build(Context context, int type, CharSequence title, CharSequence msg, CharSequence firstTxt, CharSequence secondTxt, DialogActionListener listener) {
        ConfigBean bean = new ConfigBean();
        bean.context = context;
        bean.type = type;
        bean.title = title;
        bean.msg = msg;
        bean.text1 = firstTxt;
        bean.text2 = secondTxt;
        bean.listener = listener;
        return bean;
    }
}
