package com.aldenex.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows guide images as full-screen overlays on an activity's window. Each tap on a guide counts
 * one step and tells the GuideCallback the new count, so the caller can add the next guide.
 */
public class GuideViewUtils {
    private static GuideViewUtils instance;

    private int tempCount;
    private GuideCallback myGuideCallback;

    public interface GuideCallback {
        void showNextGuide(int tempCount);
    }

    private GuideViewUtils() {
    }

    public static GuideViewUtils getInstance() {
        if (instance == null) {
            instance = new GuideViewUtils();
        }
        return instance;
    }

    public void setTempCount(int tempCount) {
        this.tempCount = tempCount;
    }

    public void setMyGuideCallback(GuideCallback myGuideCallback) {
        this.myGuideCallback = myGuideCallback;
    }

    /**
     * @param imgRes         引导图
     * @param removeOnClick  点击后是否移除该引导图（false 时留在下一张引导图下面）
     */
    public void addView(Activity activity, int imgRes, final boolean removeOnClick) {
        if (activity == null) return;
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final ImageView guide = new ImageView(activity);
        guide.setScaleType(ImageView.ScaleType.FIT_XY);
        guide.setImageResource(imgRes);
        guide.setClickable(true);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeOnClick) {
                    decorView.removeView(guide);
                }
                guide.setOnClickListener(null);
                tempCount++;
                if (myGuideCallback != null) {
                    myGuideCallback.showNextGuide(tempCount);
                }
            }
        });
        decorView.addView(guide, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
