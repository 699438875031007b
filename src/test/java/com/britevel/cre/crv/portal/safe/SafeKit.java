package com.britevel.cre.crv.portal.safe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.common.util.AppEncrypt;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.safe.activity.SafeHomeActivity;
import com.britevel.cre.crv.portal.safe.util.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import stubserver.Json;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the safety tests: sign-in as a portal login leaves it, screens, pickers, dialogs. */
final class SafeKit {
    private SafeKit() {
    }

    static String[] user() {
        return user(null);
    }

    /** A user of users.json (the first, or the one with this account): {account, password}. */
    @SuppressWarnings("unchecked")
    static String[] user(String account) {
        try {
            Map<String, Object> all = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(Paths.get("stubs/server/data/users.json")), StandardCharsets.UTF_8));
            for (Object o : (List<Object>) all.get("users")) {
                Map<String, Object> u = (Map<String, Object>) o;
                if (account == null || account.equals(u.get("account"))) return new String[]{(String) u.get("account"), (String) u.get("password")};
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no such user");
    }

    /** Opens the safety home with the given name and password left as a portal login leaves them. */
    static SafeHomeActivity home(String login, String password) {
        TestSupport.server();
        Constants.token = "";
        Constants.funs = "";
        SharePreferencesUtils prefs = SharePreferencesUtils.getInstance();
        prefs.save(RuntimeEnvironment.getApplication(), "userName", login);
        prefs.save(RuntimeEnvironment.getApplication(), "password", AppEncrypt.encrypt(password));
        return Robolectric.buildActivity(SafeHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SafeHomeActivity.class).putExtra("isShowEmail", false)).setup().get();
    }

    /** Portal login through the login screen, then the safety home as the launcher item opens it. */
    static SafeHomeActivity signedIn() {
        String[] u = user();
        TestSupport.signIn(u[0], u[1]);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // started by the portal home; not what these tests open
        }
        Constants.token = "";
        SafeHomeActivity home = Robolectric.buildActivity(SafeHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SafeHomeActivity.class).putExtra("isShowEmail", false)).setup().get();
        TestSupport.waitFor(() -> !Constants.token.isEmpty() && home.findViewById(R.id.safe_home_case_layout).getVisibility() == View.VISIBLE, 10000);
        return home;
    }

    /** Taps a view and opens the screen it started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return open(from);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.settle(100);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks row pos of the choice dialog (safe_report_dialog_list) once it shows. */
    static void choose(int pos) {
        TestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.safe_report_dialog_list) != null;
        }, 10000);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.safe_report_dialog_list);
        list.performItemClick(null, pos, pos);
        TestSupport.settle(100);
    }

    /** Taps a picker field, then its choice. */
    static void pick(Activity a, int id, int pos) {
        tap(a, id);
        choose(pos);
    }

    /** The positive button of the latest alert (confirmations, date dialogs). */
    static void confirm() {
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle(100);
    }

    /** Taps the add-photo view and hands back a small PNG file as the image selector does. */
    static void pickPhoto(Activity a, int addViewId) throws Exception {
        a.findViewById(addViewId).performClick();
        Intent selector = shadowOf(a).getNextStartedActivity();
        assertNotNull("no image selector", selector);
        File f = File.createTempFile("safe", ".png");
        try (OutputStream o = new FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        paths.add(f.getPath());
        shadowOf(a).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    /** Posts form fields to a safety endpoint (setup of records for screens that show them). */
    static String post(String action, String... kv) throws Exception {
        StringBuilder b = new StringBuilder("token=" + Constants.token);
        for (int i = 0; i < kv.length; i += 2)
            b.append('&').append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.BASE_URL + "mobile/" + action + ".action").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
        return new String(readAll(c), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(HttpURLConnection c) throws Exception {
        try (java.io.InputStream in = c.getInputStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** Hands a screen's result back to the screen that started it. */
    static void returnTo(Activity from, Activity to) {
        org.robolectric.shadows.ShadowActivity sh = shadowOf(to);
        shadowOf(from).receiveResult(to.getIntent(), sh.getResultCode(), sh.getResultIntent());
        TestSupport.settle(100);
    }

    /** Taps a row of a list (rows counted without the pull-to-refresh header). */
    static void clickRow(ListView list, int row) {
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
        TestSupport.settle(100);
    }

    static android.widget.ListAdapter own(ListView list) {
        android.widget.ListAdapter a = list.getAdapter();
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Items of a list's own adapter (without the pull-to-refresh header and footer). */
    static int rows(ListView list) {
        android.widget.ListAdapter a = own(list);
        return a == null ? 0 : a.getCount();
    }

    /** The texts of the row views of a list's own adapter, joined. */
    static String rowText(ListView list, int row) {
        return texts(own(list).getView(row, null, list));
    }

    /** The value view beside a row's label in a generated detail or edit form. */
    static TextView field(View v, String label) {
        if (!(v instanceof android.view.ViewGroup)) return null;
        android.view.ViewGroup g = (android.view.ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (i + 1 < g.getChildCount() && c instanceof TextView && !(c instanceof EditText) && label.contentEquals(((TextView) c).getText()))
                return (TextView) g.getChildAt(i + 1);
            TextView t = field(c, label);
            if (t != null) return t;
        }
        return null;
    }

    /** Texts of the non-empty text views under v (folded sections included), each followed by a space. */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().length() == 0 ? "" : ((TextView) v).getText() + " ";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
