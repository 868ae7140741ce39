/*
 * Checks the annotation binding that BaseActivity applies to every screen. A @ViewId field gets
 * the view whose id has the field's name, or the viewId it gives. A @Click method receives clicks
 * for the id named like the method, for an id list, or for a single id.
 */
package com.aldenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import com.cc.activity.BaseActivity;
import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The binding rules every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class ViewBinderTest {
    @After
    public void leaveScreens() {
        TestHost.leaveScreens();
    }

    @LayoutId(R.layout.activity_login)
    public static class Bound extends BaseActivity {
        /**
         * With no viewId, the field name title_name must match the name of an id in the login
         * layout.
         */
        @ViewId
        TextView title_name;
        @ViewId(viewId = R.id.login_err)
        TextView err;
        final List<Integer> clicked = new ArrayList<>();

        /**
         * No ids are given, so the method name back is matched to R.id.back.
         */
        @Click
        void back(View v) {
            clicked.add(v.getId());
        }

        @Click(ids = {R.id.login_qq, R.id.login_wx})
        void share(View v) {
            clicked.add(v.getId());
        }

        @Click(R.id.login_weibo)
        void weibo(View v) {
            clicked.add(v.getId());
        }
    }

    @Test
    public void bindsByFieldNameOrGivenIdAndDispatchesClicks() {
        Bound a = Robolectric.buildActivity(Bound.class).setup().get();
        assertSame(a.findViewById(R.id.title_name), a.title_name);
        assertSame(a.findViewById(R.id.login_err), a.err);
        // login_wx is clicked before login_qq, unlike their declared order, so the list shows
        // calls recorded in click order, one per click.
        for (int id : new int[] {R.id.back, R.id.login_wx, R.id.login_qq, R.id.login_weibo}) a.findViewById(id).performClick();
        assertEquals(List.of(R.id.back, R.id.login_wx, R.id.login_qq, R.id.login_weibo), a.clicked);
    }
}
