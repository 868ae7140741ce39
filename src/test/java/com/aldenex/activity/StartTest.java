package com.aldenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.aldenex.base.MyBaseApp;
import com.aldenex.pojo.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstRunPassesTheGuideToTheHomeTab() throws Exception {
        TestHost.server();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyBaseApp);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        splash.findViewById(R.id.guide_jump_2).performClick();
        MainActivity main = TestHost.next(splash, MainActivity.class);
        TestHost.waitFor(() -> TestHost.texts(main.getWindow().getDecorView()).contains("上证指数"));
    }

    @Test
    public void logInThroughTheLoginScreen() throws Exception {
        TestHost.login("demo", "demo123");
        assertEquals("demo", UserInfo.getInstance().getUsername());
    }
}
