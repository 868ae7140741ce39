package com.aldenex.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.URL;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.aldenex.pojo.UserInfo;
import com.cc.util.AppUtil;
import com.cc.util.AsynHttpUtil;

import org.simple.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/**
 * The host's part for tests and the launcher: the backend stand-in on this machine, waiting for
 * replies on the main looper, and reading what a screen shows.
 */
public final class TestHost {
    private static BackendServer server;

    private TestHost() {
    }

    /** One stand-in for the whole run, on the port the base_url setting names. */
    public static synchronized BackendServer server() throws Exception {
        if (server == null) {
            String url = RuntimeEnvironment.getApplication().getString(R.string.base_url);
            server = BackendServer.start(new URL(url).getPort());
        }
        // With all its threads started, the pool queues every request until a thread takes it,
        // so waitForReplies counts it from the moment it is sent.
        pool().prestartAllCoreThreads();
        return server;
    }

    /** Logs in through LoginActivity as a user does; the seeded users are in stubs/server/data.json. */
    public static LoginActivity login(String name, String password) throws Exception {
        server();
        UserInfo.getInstance().setUserLogined(false);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.login_userName)).setText(name);
        ((TextView) a.findViewById(R.id.login_passWord)).setText(password);
        a.findViewById(R.id.login_btnLogin).performClick();
        waitFor(() -> UserInfo.getInstance().isUserLogined());
        return a;
    }

    /**
     * Screens of a finished test stay registered on the event bus and in AppUtil's list, and
     * would answer the next test's replies: every test class lets them go after each test.
     */
    public static void leaveScreens() {
        waitForReplies();
        for (Activity a : new ArrayList<>(AppUtil.getActivities())) {
            EventBus.getDefault().unregister(a);
            if (a instanceof FragmentActivity)
                for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
                    EventBus.getDefault().unregister(f);
            AppUtil.removeActivity(a);
        }
    }

    /** Runs the main looper until the condition holds: replies come back on network threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until every request sent so far (through AsynHttpUtil's pool) has been
     * answered and its reply delivered: a test waits for its own reply, not for state that an
     * earlier test may have left.
     */
    public static void waitForReplies() {
        ThreadPoolExecutor pool = pool();
        pool.prestartAllCoreThreads();
        // quiet on two checks in a row: a request passes from the queue to its thread in between
        int[] quiet = {0};
        waitFor(() -> (pool.getTaskCount() == pool.getCompletedTaskCount() ? ++quiet[0] : (quiet[0] = 0)) >= 2);
    }

    /** Keeps every network thread busy, so no request is answered until the latch is counted down. */
    static CountDownLatch holdNetwork() {
        CountDownLatch busy = new CountDownLatch(1);
        for (int i = 0; i < pool().getCorePoolSize(); i++) {
            pool().execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            });
        }
        return busy;
    }

    private static ThreadPoolExecutor pool() {
        try {
            Field field = AsynHttpUtil.class.getDeclaredField("pool");
            field.setAccessible(true);
            return (ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the given one started last, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Every visible text under the view, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Draws the activity's window to a PNG file. */
    public static void shot(Activity a, String file) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
