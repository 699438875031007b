package com.britevel.cre.crv.portal.hr.biz.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.hr.biz.home.activity.HomeActivity;
import com.britevel.cre.crv.portal.newhome.utils.HomeUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the HR tests: sign in, open HR from the portal's HR item, tap and read. */
public final class HrScreens {
    public static final String USER = "zhangsan", PASSWORD = "Zs@2026&ok";
    public static final String MANAGER = "lisi", MANAGER_PASSWORD = "Lisi#2026";

    private HrScreens() {
    }

    /** Signs in, taps the portal's HR item and waits until the HR menu has its items for the user's role. */
    public static HomeActivity openHr(String user, String password, int items) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity portal = TestSupport.signIn(user, password);
        HomeUtils.startActivity(portal, HomeUtils.getAppData("mobile_hr"), false);
        HomeActivity hr = (HomeActivity) TestSupport.start(TestSupport.nextStarted(5000));
        GridView grid = hr.findViewById(R.id.gridview);
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == items, 10000);
        TestSupport.settle(300);
        return hr;
    }

    /** Taps a row of a list or grid and starts the screen it opens. */
    public static Activity open(Activity from, int listId, int position) {
        android.widget.AbsListView list = from.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return TestSupport.start(TestSupport.nextStarted(5000));
    }

    /** Clicks a view and starts the screen it opens. */
    public static Activity click(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return TestSupport.start(TestSupport.nextStarted(5000));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until a list has rows. */
    public static ListView rows(Activity a, int id, int count) {
        TestSupport.waitFor(() -> {
            ListView list = a.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
        }, 10000);
        return a.findViewById(id);
    }

    /** Waits for a toast with this text. */
    public static void toast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** The latest alert dialog, once it is showing. */
    public static AlertDialog dialog() {
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a dialog button; its listener runs on the main looper. */
    public static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The intent of the next screen started, of the given class. */
    public static Intent started(Class<?> type) {
        Intent next = TestSupport.nextStarted(5000);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }
}
