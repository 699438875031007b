package com.britevel.cre.crv.portal;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.Server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared test helpers: the replacement server, and waiting for the app's background requests. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the replacement server in this JVM unless one is already running. */
    public static void server() {
        try {
            Server.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            main.idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in " + timeoutMs + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            main.idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Runs the main looper for ms of real and looper time, letting requests finish. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            main.idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Signs in as the program does from its start: launches the launcher activity, taps through the guide
     * on a first start, waits for the login screen's version check, types the user and password (unless
     * a remembered password logs in by itself) and taps login; returns the home screen it opens (fails
     * when login doesn't get there, e.g. on a wrong password).
     */
    public static Activity signIn(String user, String pwd) {
        server();
        Application app = RuntimeEnvironment.getApplication();
        Activity current = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        current = start(nextStarted(5000));
        if (current.getClass().getSimpleName().equals("GuideActivity")) {
            current.findViewById(R.id.guide_btn_start).performClick();
            current = start(nextStarted(5000));
        }
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        }, 10000);
        Intent home = pollStarted();
        if (home == null) {
            rearmButterKnifeClicks();
            ((EditText) current.findViewById(R.id.login_et_userName)).setText(user);
            ((EditText) current.findViewById(R.id.login_et_password)).setText(pwd);
            current.findViewById(R.id.login_btn_ok).performClick();
            home = nextStarted(20000);
        }
        if (!home.getComponent().getClassName().endsWith(".newhome.activity.HomeActivity")) {
            fail("login opened " + home.getComponent());
        }
        Activity activity = start(home);
        settle(500);
        return activity;
    }

    /**
     * ButterKnife ignores clicks while its static debounce flag is down; the flag is raised again by a
     * runnable posted to the main looper, which is lost when a test ends before it runs, and then every
     * later test's bound clicks (the login button) would be ignored.
     */
    public static void rearmButterKnifeClicks() {
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, built from the folders of the first
     * test that used it; a later test, with its own temporary folders, must have them read again.
     */
    public static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds and resumes the activity an intent names (as the system would start it). */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app started, waiting up to timeoutMs for it. */
    public static Intent nextStarted(long timeoutMs) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = pollStarted()) != null, timeoutMs);
        return next[0];
    }

    /** The next activity the app started, or null; intents without a component (permission requests) are passed over. */
    private static Intent pollStarted() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) return next;
        }
        return null;
    }
}
