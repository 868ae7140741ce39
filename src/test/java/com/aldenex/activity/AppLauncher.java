package com.aldenex.activity;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app here (README: the start command): the backend stand-in, the launcher activity
 * under the real MyBaseApp, the guide pages passed as a user does, then MainActivity; prints the
 * texts on screen and writes target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        TestHost.server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.viewPager);
        for (int i = 1; i < pager.getAdapter().getCount(); i++) pager.setCurrentItem(i);
        splash.findViewById(R.id.guide_jump_2).performClick();
        MainActivity main = TestHost.next(splash, MainActivity.class);
        TestHost.waitFor(() -> TestHost.texts(main.getWindow().getDecorView()).contains("%"));
        System.out.println("=== " + main.getClass().getSimpleName() + " ===\n" + TestHost.texts(main.getWindow().getDecorView()));
        TestHost.shot(main, "target/main.png");
    }
}
