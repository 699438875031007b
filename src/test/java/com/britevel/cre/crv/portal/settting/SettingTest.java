/*
 * Drives the settings screens under Robolectric as one fixed user: most tests sign in through
 * TestSupport, open SettingHomeActivity from the home screen's settings button and then act on it
 * with synthetic clicks, touches and dialog buttons. Gesture patterns are entered by draw, which
 * turns pad numbers into touch events, and the outcome is read back from the tip text, toasts,
 * activity results and values held by SharePreferencesUtils under keys prefixed with the user
 * name. The gesture test chains screens itself: it takes each intent the previous screen started,
 * launches it, and hands the verify screen's result back by hand. The update tests depend on the
 * app version the stub server reports.
 */
package com.britevel.cre.crv.portal.settting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.login.LoginActivityCombine;
import com.britevel.cre.crv.portal.settting.gesture.GestureEditActivity;
import com.britevel.cre.crv.portal.settting.gesture.GestureUpdateActivity;
import com.britevel.cre.crv.portal.settting.gesture.GestureVerifyActivity;
import com.britevel.cre.crv.portal.settting.gesture.common.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the home screen: gesture password on / verify / off, logout (which also clears the user's gesture). */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * USER also prefixes every per-user preference key the tests read or seed, such as USER +
     * "_settingGesturePWD"; PASS + "x" style variants are not used here.
     */
    static final String USER = "zhangsan", PASSWORD = "Zs@2026&ok";
    /**
     * One instance for all tests; the screens under test store under the same keys this reads, so
     * seeded values reach them and their writes are visible here.
     */
    private final SharePreferencesUtils prefs = SharePreferencesUtils.getInstance();

    /**
     * Signs in, clicks the settings button, then launches the next started intent (2000 is
     * TestSupport.nextStarted's wait limit); the type check fails fast if the button opened some
     * other screen.
     */
    private static Activity settings() {
        TestSupport.signIn(USER, PASSWORD).findViewById(R.id.home_btn_setting).performClick();
        Activity settings = TestSupport.start(TestSupport.nextStarted(2000));
        assertTrue(settings instanceof SettingHomeActivity);
        return settings;
    }

    /** Draws the points (1..9, row by row) on the gesture pad in the screen's gesture container. */
    static void draw(Activity a, int... points) {
        // Touches go straight to the container's first child, the view that tracks the pattern,
        // bypassing any parent dispatch.
        View line = ((ViewGroup) a.findViewById(R.id.gesture_container)).getChildAt(0);
        // The pad is taken as three equal columns across the first value of getScreenDispaly; if
        // that is 720, each cell is 240 wide.
        int block = AppUtil.getScreenDispaly(a)[0] / 3;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // Cell centres from the pad number: with block 240, point 5 gives column (5-1)%3 = 1
            // and row (5-1)/3 = 1, so x = y = 240 + 120 = 360.
            float x = ((points[i] - 1) % 3) * block + block / 2f, y = ((points[i] - 1) / 3) * block + block / 2f;
            // The first point is a DOWN and the rest MOVEs, all sharing down time t with event
            // times t+i so they stay in order.
            line.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // UP at the last point's coordinates ends the stroke so the screen judges the pattern;
            // a one-point drawing gets DOWN then UP.
            if (i == points.length - 1) line.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Every drawing ends with this settle, so callers check the tip and preferences only after
        // it.
        TestSupport.settle(100);
    }

    /**
     * A zero-length press at height 1; the slide button reacts by x, and the tests tap near the
     * right edge to switch the gesture on and at 0 to switch it off.
     */
    private static void tap(View v, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void gestureIsSetThenAWrongPatternIsRefusedAndTheRightOneTurnsItOff() {
        Activity settings = settings();
        settings.findViewById(R.id.liearlayout_gesture_password).performClick();
        // Built with a controller rather than TestSupport.start so the test can later pause and
        // resume it and feed it the verify result.
        ActivityController<SettingGestureActivity> controller =
                Robolectric.buildActivity(SettingGestureActivity.class, TestSupport.nextStarted(2000)).setup();
        Activity gesture = controller.get();
        View slide = gesture.findViewById(R.id.setting_slide_btn);
        // Switching on first shows an info dialog; only its positive button leads to the edit
        // screen.
        tap(slide, slide.getWidth() - 1);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent editIntent = TestSupport.nextStarted(2000);
        assertEquals(GestureEditActivity.class.getName(), editIntent.getComponent().getClassName());
        Activity edit = TestSupport.start(editIntent);
        // Three points are refused with the minimum-points tip, before any pattern is kept.
        draw(edit, 1, 2, 3);
        assertTrue(((TextView) edit.findViewById(R.id.text_tip)).getText().toString().contains("最少链接4个点"));
        draw(edit, 1, 2, 3, 6);
        // 1-2-3-6 is the first entry; the longer 1-2-3-6-9 as confirmation differs and gives the
        // mismatch tip.
        draw(edit, 1, 2, 3, 6, 9);
        assertTrue(((TextView) edit.findViewById(R.id.text_tip)).getText().toString().contains("不一致"));
        // Repeating 1-2-3-6 matches the first entry, so the screen finishes and stores the points
        // as digits in order, "1236".
        draw(edit, 1, 2, 3, 6);
        assertTrue(edit.isFinishing());
        assertEquals("1236", prefs.getStringValue(edit, USER + "_settingGesturePWD"));
        assertTrue(prefs.getBooleanValue(edit, USER + "_settingGesturePWDState"));

        // Cycling the gesture screen through pause and resume makes it show the now-enabled state,
        // checked by the settings row turning visible.
        controller.pause().resume();
        assertEquals(View.VISIBLE, gesture.findViewById(R.id.liearlayout_gesture_setting).getVisibility());
        tap(slide, 0);
        // Switching off opens the verify screen for a result rather than turning the gesture off
        // at once.
        Intent verifyIntent = shadowOf(gesture).getNextStartedActivityForResult().intent;
        assertEquals(GestureVerifyActivity.class.getName(), verifyIntent.getComponent().getClassName());
        Activity verify = TestSupport.start(verifyIntent);
        draw(verify, 1, 4, 7, 8);
        assertEquals("密码错误", ((TextView) verify.findViewById(R.id.text_tip)).getText().toString());
        // The refused attempt is counted per user; one wrong try leaves the count at 1 and the
        // screen open.
        assertEquals(1, prefs.getIntValue(verify, USER + "_settingGestureWrongCount"));
        assertFalse(verify.isFinishing());
        TestSupport.settle(1500);
        // The right pattern is drawn only after a 1500 settle following the refusal.
        draw(verify, 1, 2, 3, 6);
        assertTrue(verify.isFinishing());
        // 100 is the result code the verify screen uses for a correct pattern.
        assertEquals(100, shadowOf(verify).getResultCode());
        assertEquals("密码正确", ShadowToast.getTextOfLatestToast());
        // Verify was launched on its own, so its result is handed to the gesture screen here with
        // the same intent and code 100; only then is the gesture turned off and the row hidden.
        shadowOf(gesture).receiveResult(verifyIntent, 100, null);
        assertFalse(prefs.getBooleanValue(gesture, USER + "_settingGesturePWDState"));
        assertEquals(View.GONE, gesture.findViewById(R.id.liearlayout_gesture_setting).getVisibility());
    }

    @Test
    public void logoutForgetsThePasswordAndReturnsToLogin() {
        Activity settings = settings();
        // A stored gesture is seeded first so the test can show logout clears it.
        prefs.save(settings, USER + "_settingGesturePWD", "1236");
        prefs.save(settings, USER + "_settingGesturePWDState", true);
        settings.findViewById(R.id.login_out_tv).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定注销吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = TestSupport.nextStarted(3000);
        assertEquals(LoginActivityCombine.class.getName(), login.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // Sign-in keys are read through the application, the per-user gesture keys through the
        // settings activity; logout empties the saved name and password and sets isChecked to
        // "uncheck".
        assertEquals("", prefs.getStringValue(RuntimeEnvironment.getApplication(), "userName"));
        assertEquals("", prefs.getStringValue(RuntimeEnvironment.getApplication(), "password"));
        assertEquals("uncheck", prefs.getStringValue(RuntimeEnvironment.getApplication(), "isChecked"));
        // Logout also clears this user's gesture pattern and switches its state off.
        assertEquals("", prefs.getStringValue(settings, USER + "_settingGesturePWD"));
        assertFalse(prefs.getBooleanValue(settings, USER + "_settingGesturePWDState"));
    }

    @Test
    public void changingTheGestureAsksForTheOldOneFirst() {
        Activity settings = settings();
        prefs.save(settings, USER + "_settingGesturePWD", "1236");
        prefs.save(settings, USER + "_settingGesturePWDState", true);
        // Built without an intent, so the user is known only from the sign-in done by settings().
        Activity change = Robolectric.buildActivity(GestureUpdateActivity.class).setup().get();
        draw(change, 7, 8, 9, 6);
        // The old pattern is asked for first; 7-8-9-6 does not match the seeded "1236".
        assertEquals("密码错误", ((TextView) change.findViewById(R.id.text_tip)).getText().toString());
        TestSupport.settle(1500);
        draw(change, 1, 2, 3, 6);
        // After the right old pattern the tip asks for a new one.
        assertEquals("绘制解锁图案", ((TextView) change.findViewById(R.id.text_tip)).getText().toString());
        draw(change, 7, 5, 3, 6);
        // The new pattern is drawn twice to confirm; 7-5-3-6 crosses the centre diagonally and is
        // stored as "7536".
        draw(change, 7, 5, 3, 6);
        assertTrue(change.isFinishing());
        assertEquals("7536", prefs.getStringValue(change, USER + "_settingGesturePWD"));
    }

    @Test
    public void checkForUpdateSaysLatestWhenTheServerHasNoNewerVersion() {
        Activity settings = settings();
        settings.findViewById(R.id.liearlayout_update).performClick();
        // Passes only while the stub server reports no version newer than the app's; waits up to
        // 10000 for the toast.
        TestSupport.waitFor(() -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void aNewerVersionFoundAfterTheScreenClosedShowsNoDialog() throws Exception {
        // Signs in without opening settings, since the screen is built directly below.
        TestSupport.signIn(USER, PASSWORD);
        // Makes the stub server report a newer version for this test only; the finally block
        // removes it so later tests see the default.
        Server.start().state.put("home.appVersion", "9.9.9");
        try {
            ActivityController<SettingHomeActivity> controller = Robolectric.buildActivity(SettingHomeActivity.class).setup();
            controller.get().findViewById(R.id.liearlayout_update).performClick();
            // The screen is destroyed right after the click, before the version answer can arrive.
            controller.pause().stop().destroy();
            TestSupport.settle(2000);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Either no dialog was ever made or the latest one is not showing.
            assertTrue(dialog == null || !dialog.isShowing());
        } finally {
            Server.start().state.remove("home.appVersion");
        }
    }
}
