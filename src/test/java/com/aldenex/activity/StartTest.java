/*
 * Covers start-up: the first-run guide leading to the home tab, the server's splash ad on later
 * runs, and a back press on the splash before the ad's reply comes. It also covers the version
 * check offering and forcing an update. CommonInfo.setInstalled(true) marks a later run. The
 * served JSON in TestHost.server().data is edited by the version test and restored in its finally
 * block.
 */
package com.aldenex.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aldenex.base.MyBaseApp;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.util.StorageUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void leaveScreens() {
        TestHost.leaveScreens();
    }

    @Test
    public void firstRunPassesTheGuideToTheHomeTab() throws Exception {
        TestHost.server();
        // The application must be MyBaseApp, so its own start-up ran before the screens are built.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyBaseApp);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.viewPager);
        // The pager moves to its third page before that page's jump button is clicked.
        pager.setCurrentItem(2);
        splash.findViewById(R.id.guide_jump_2).performClick();
        MainActivity main = TestHost.next(splash, MainActivity.class);
        // The home tab counts as shown once its text includes the index name.
        TestHost.waitFor(() -> TestHost.texts(main.getWindow().getDecorView()).contains("上证指数"));
    }

    @Test
    public void laterRunShowsTheServersSplashAd() throws Exception {
        TestHost.server();
        // Marking the app installed sends the splash down the later-run path with the ad instead
        // of the guide.
        CommonInfo.getInstance().setInstalled(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The skip countdown becomes visible only after the ad has arrived.
        TestHost.waitFor(() -> splash.findViewById(R.id.time_jump).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.open_welcome_iv).performClick();
        // The ad's click starts the web screen with the URL and title taken from the server's ad.
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals("https://www.app.example/guide", web.getStringExtra("url"));
        assertEquals("新手指南", web.getStringExtra("title"));
    }

    @Test
    public void backOnTheSplashBeforeTheAdLeavesTheAppForGood() throws Exception {
        TestHost.server();
        CommonInfo.getInstance().setInstalled(true);
        // the ad reply is still to come when back is pressed
        CountDownLatch busy = TestHost.holdNetwork();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed and the splash is destroyed while the reply is still held.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Three seconds of main-looper time pass, so any delayed jump from the splash would have
        // run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The held reply is released only after the screen is gone.
        busy.countDown();
        // Nothing was started: the app stays left.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void versionCheckOffersOrForcesTheUpdate() throws Exception {
        JSONObject version = TestHost.server().data.getJSONObject("version");
        try {
            // Raising max to 2 makes the served version newer than the app's, so an update is
            // offered; min stays 0 for now, so it isn't forced.
            version.put("max", 2);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The home tab may show its own dialogs too: the update offer is looked for among all.
            TestHost.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                    && d.findViewById(R.id.version_update) != null));
            // Tapping the offer's image downloads the served file with its progress dialog, then
            // hands it to the package installer (this phone allows installing it).
            shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
            // The started-activity queue is emptied so the install intent is the next one read.
            shadowOf(main).clearNextStartedActivities();
            ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.version_update) != null)
                    .findFirst().get().findViewById(R.id.version_update).performClick();
            TextView progress = MoneyTest.dialogShowing("去浏览器下载").findViewById(R.id.down_cur_value);
            // peekNextStartedActivity leaves the intent queued for the checks below.
            TestHost.waitFor(() -> progress.getText().toString().equals("100/100")
                    && shadowOf(main).peekNextStartedActivity() != null);
            // The expected bytes are the served document under "/img/file/" plus the version's
            // "audio" field. ISO-8859-1 turns each char into one byte, so the saved apk is
            // compared byte for byte.
            byte[] served = TestHost.server().data.getJSONObject("docs")
                    .getString("/img/file/" + version.getString("audio")).getBytes(StandardCharsets.ISO_8859_1);
            assertArrayEquals(served, Files.readAllBytes(Paths.get(StorageUtil.getRootDir(main), "app-update.apk")));
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // Old dialogs are dismissed and the screen is finished so the next search finds only
            // the new screen's dialog.
            for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
            main.finish();

            // Raising min to 2 makes the update compulsory.
            version.put("min", 2);
            Robolectric.buildActivity(MainActivity.class).setup();
            MoneyTest.dialogShowing("请立即升级最新版APP");
        } finally {
            // The served version is restored even when a check fails, so later tests see max 1 and
            // min 0.
            version.put("max", 1);
            version.put("min", 0);
        }
    }
}
