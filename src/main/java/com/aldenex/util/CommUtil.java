/*
 * Static helpers for Android apps: debug logging, network, Wi-Fi and SIM checks, clipboard and
 * drawable access, Base64 conversion to a Bitmap, and Base64 round trips of serialized lists. They
 * also hold view helpers that detect a navigation bar, resize text or LinearLayout heights across
 * a view tree, grow a ListView to fit every row, and show a red underlined clickable text. The
 * methods share no state except the DEBUG flag, so they can be called in any order.
 */
package com.aldenex.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.util.AppUtil;
import com.sybetor.app.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CommUtil {

    /**
     * Gates logI, logD and logE; because it is true, all three always write to Log.
     */
    private static final boolean DEBUG = true;

    /**
     * Runtime.exec only starts the process; the exit code is never read. Only an IOException
     * raised while starting it is caught and logged.
     */
    public static void chmod(String permission, String path) {
        try {
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            logE("CommUtil (chmod) --> ", e.toString());
        }
    }

    public static void logI(String TAG, String str) {
        if (DEBUG)
            Log.i(TAG, str);
    }

    public static void logD(String TAG, String str) {
        if (DEBUG)
            Log.d(TAG, str);
    }

    public static void logE(String TAG, String str) {
        if (DEBUG)
            Log.e(TAG, str);
    }


    /**
     * 判断手机是否有网络连接
     *
     * @return boolean
     */
    public static boolean isNetworkOk(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means there is no network at all, so it reports false; otherwise
        // it returns the active network's connected flag.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null)
            return false;
        else {
            return info.isConnected();
        }
    }


    /**
     * 检测sim卡是否可用
     */
    public static boolean isSIMCanUse(Context ctx) {
        // Stays false if getting the service or reading the SIM state throws, so any failure reads
        // as an unusable SIM.
        boolean isCanuse = false;
        try {
            TelephonyManager mgr = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            isCanuse = TelephonyManager.SIM_STATE_READY == mgr.getSimState();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isCanuse;
    }


    public static boolean isWifiConnected(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // Queries the Wi-Fi network entry itself rather than the active network, so the result
        // does not depend on which network is currently the default.
        NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if(network.isConnected()){
            return true;
        }else{
            return false;
        }
    }

    public static boolean notEmpty(Collection collection){
        // Null and empty both give false; only a collection with at least one element gives true.
        if(collection != null && collection.size() > 0){
            return true;
        }else{
            return false;
        }
    }

    public static boolean notEmpty(Map map){
        if(map != null && map.size() > 0){
            return true;
        }else{
            return false;
        }
    }

    public static Drawable getDrawable(Context context, int id){
        Drawable d;
        // On API 21 and later, the theme-aware overload resolves theme attributes in the drawable;
        // older versions use the overload without a theme.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            d = context.getResources().getDrawable(id, context.getTheme());
        else
            d = context.getResources().getDrawable(id);

        return d;
    }

    public static void copyTextToBoard(String text) {

        // Null or empty text leaves the clipboard unchanged.
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clipboard = (ClipboardManager) AppUtil.getApp()
                    .getSystemService(Activity.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
    }

    /***
     * 将base64的字符串转化为Bitmap格式
     *
     * @param avatar base64格式的字符串
     */
    public static Bitmap stringtoBitmap(String avatar) {
        Bitmap bitmap = null;
        try {
            // Malformed Base64 throws and is caught, and bytes that are not an image make
            // decodeByteArray return null, so a null result can mean either case.
            byte[] b = Base64.decode(avatar, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 判断底部虚拟导航栏是否存在
     */
    public static boolean navigationBarExist(Activity activity) {
        boolean result = false;
        if (activity != null) {
            WindowManager windowManager = activity.getWindowManager();
            Display d = windowManager.getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            // Below API 17 the real metrics are never filled in and stay 0. Both differences are
            // then negative, so the result is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                d.getRealMetrics(realDisplayMetrics);
            }
            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            // For example, a real size of 1080x2340 and a usable size of 1080x2214 give a height
            // difference of 126, so the result is true.
            result = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;

        }
        return result;
    }


    /**
     * Serializes the list with Java serialization and Base64-encodes it with DEFAULT flags, which
     * adds line breaks. Any non-serializable element throws an IOException, and then null is
     * returned. String2List reverses this.
     */
    public static String List2String(List list){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(list);
            String welcome = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            oos.close();

            return welcome;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static List String2List(String welcome){
        List list = new ArrayList();
        ObjectInputStream buf = null;
        try {
            // A null input (NPE on getBytes), bad Base64 or a class that can't be read are all
            // caught, and the empty list is returned, so failure looks like an empty list.
            byte[] base64Bytes = Base64.decode(welcome.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream byteArrInputG2 = new ByteArrayInputStream(base64Bytes);
            buf = new ObjectInputStream(byteArrInputG2);
            list = (List) buf.readObject();
            buf.close();

        }catch (Exception e){
            e.printStackTrace();
        }

        return list;
    }

    public static void setViewSize(ViewGroup parent, float size) {
        // Depth first: nested groups are handled before the child itself is checked.
        // setTextSize(float) takes the size in sp.
        for (int i = 0, n = parent.getChildCount(); i < n; i++) {
            View childView = parent.getChildAt(i);
            if (childView instanceof ViewGroup) {
                setViewSize((ViewGroup) childView, size);
            }
            if (childView instanceof TextView) {
                ((TextView) childView).setTextSize(size);
            } else if (childView instanceof EditText) {
                ((EditText) childView).setTextSize(size);
            }
        }
    }

    public static void setViewHeight(ViewGroup parent, int size) {
        for (int i = 0, n = parent.getChildCount(); i < n; i++) {
            View childView = parent.getChildAt(i);
            // The cast below needs the parent to supply LinearLayout.LayoutParams; any other
            // params type throws ClassCastException.
            if (childView instanceof LinearLayout) {
                LinearLayout layou = (LinearLayout) childView;
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layou
                        .getLayoutParams();
                linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                linearParams.weight = 1;
                linearParams.height = size;
                linearParams.gravity = Gravity.CENTER;
                layou.setLayoutParams(linearParams);
            }
            // Recursion skips LinearLayouts, so LinearLayouts nested inside a resized LinearLayout
            // keep their own params.
            if (childView instanceof ViewGroup
                    && !(childView instanceof LinearLayout)) {
                setViewHeight((ViewGroup) childView, size);
            }
        }
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if(listView == null) return;

        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // MeasureSpec 0 is UNSPECIFIED in both directions, so each row reports its natural
            // height, independent of the list's current size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    public static void showUnderTextLine(final Context context, String italic, TextView tv,
                                         ClickableSpan clickableSpan) {

        SpannableString spans = new SpannableString(italic);
        final ClickableSpan target = clickableSpan;
        // The parameter is replaced by a wrapper, and the caller's span is kept in target. Because
        // updateDrawState does not call super, the theme link color is replaced by R.color.red.
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (target != null)
                    target.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.red));
                ds.setUnderlineText(true);
            }
        };

        // The span covers the whole string and gives it red underlined text; its onClick passes
        // clicks on to the given span, if any.
        spans.setSpan(clickableSpan, 0, italic.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spans);
        // Without LinkMovementMethod, touches on the TextView never reach the span's onClick.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
