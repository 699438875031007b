/*
 * Checks the app's start path: the launcher sends a first start to the two-page guide, the guide's
 * start button opens login and stores the first-start flag as false in shared preferences, and a
 * second launch goes straight to login. The test depends on starting with no stored preferences,
 * which Robolectric gives each test through a fresh application.
 */
package com.britevel.cre.crv.portal.common;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.GuideActivity;
import com.britevel.cre.crv.portal.common.activity.LauncherActivity;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.login.LoginActivityCombine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the guide on the first start, the login screen after. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent launch() {
        // The launcher finishes itself as soon as it has started the next screen, and the intent
        // for that screen is returned.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsGuideThenLoginAndRemembersIt() {
        Intent toGuide = launch();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        View start = guide.findViewById(R.id.guide_btn_start);
        assertEquals(2, pager.getAdapter().getCount());
        // The start button is expected to be visible on the last of the two pages.
        pager.setCurrentItem(1);
        // Runs the posted page-change work so the button's visibility is updated before it is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        Intent toLogin = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivityCombine.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The key is used as the app spells it; contairn proves the key exists, and a default of
        // true on the next line proves the stored value is false.
        assertTrue(SharePreferencesUtils.getInstance().contairn(RuntimeEnvironment.getApplication(), "app_frist_start"));
        assertFalse(SharePreferencesUtils.getInstance().getBooleanValue(RuntimeEnvironment.getApplication(), "app_frist_start", true));

        // the next start goes straight to login
        assertEquals(LoginActivityCombine.class.getName(), launch().getComponent().getClassName());
    }
}
