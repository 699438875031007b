package com.britevel.cre.crv.portal.jira;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.common.util.AppEncrypt;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.jira.bean.IssuesBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the jira tests: the signed-in user, and reading and clicking the screens' views. */
final class JiraScreens {
    private JiraScreens() {
    }

    /** What a login leaves for the issue tracker: the login name and the encrypted password. */
    static void signIn(String user, String password) {
        SharePreferencesUtils.getInstance().save(RuntimeEnvironment.getApplication(), "userName", user);
        SharePreferencesUtils.getInstance().save(RuntimeEnvironment.getApplication(), "user_jira_password_str", AppEncrypt.encrypt(password));
    }

    /**
     * A click, then the main looper run: a click through ButterKnife's listener blocks every other
     * one (in any screen, and in the next test) until the looper has run.
     */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The issue keys a list shows. */
    static List<String> keys(ListView list) {
        List<String> keys = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) keys.add(((IssuesBean) adapter.getItem(i)).getKey());
        return keys;
    }

    /** All texts under a view, joined by "|". */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Clicks the entry showing the text in the newest window of the screen that has one (a popup, a dialog). */
    static boolean clickInPopup(Activity screen, String text) {
        ShadowWindowManagerImpl wm = Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE));
        List<View> windows = new ArrayList<>(wm.getViews());
        Collections.reverse(windows);
        for (View window : windows) {
            View v = find(window, text);
            while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            if (v != null) {
                click(v);
                return true;
            }
        }
        return false;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
