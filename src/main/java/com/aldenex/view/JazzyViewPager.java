package com.aldenex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager that turns its pages like the faces of a cube while they are swiped.
 */
public class JazzyViewPager extends ViewPager {

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is -1..1 while a page is (partly) on screen, 0 when centred.
                if (position < -1 || position > 1) {
                    page.setRotationY(0);
                    return;
                }
                page.setPivotX(position < 0 ? page.getWidth() : 0);
                page.setPivotY(page.getHeight() * 0.5f);
                page.setRotationY(90f * position);
            }
        });
    }
}
