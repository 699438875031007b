/*
 * Drives the login screen under Robolectric against the stub server and checks what each outcome
 * leaves behind: the next activity started, alert dialogs and toasts, and values in shared
 * preferences. Most tests build the screen through login(), which starts the server and lets the
 * version check finish before any typing or clicking; the first test goes through
 * TestSupport.signIn instead. The @After hook clears the server's app-version entry so the update
 * test cannot leak a newer version into later tests. Preferences are read back through pref(), so
 * assertions see what the app actually stored, including the encrypted password.
 */
package com.britevel.cre.crv.portal.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.common.manager.Info;
import com.britevel.cre.crv.portal.common.util.AppEncrypt;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.newhome.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login from the start: success, refusal, remembered password, update prompt, input checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Credentials the stub server accepts; the remembered-password test types the name in upper
     * case and still expects exactly USER back in the field.
     */
    static final String USER = "zhangsan", PASSWORD = "Zs@2026&ok";

    /**
     * JUnit runs this after every test, failing ones included, so a version put into the server
     * state by the update test is gone before the next login screen checks it.
     */
    @After
    public void noUpdate() throws Exception {
        Server.start().state.remove("home.appVersion");
    }

    /**
     * Reads what the app saved under key; the refused-login test expects an empty string for a
     * value the app never wrote.
     */
    private static String pref(String key) {
        return SharePreferencesUtils.getInstance().getStringValue(RuntimeEnvironment.getApplication(), key);
    }

    /** The login screen, its version check answered. */
    private static LoginActivityCombine login() {
        // Started before the activity is built, so the version check made during setup has an
        // answer.
        TestSupport.server();
        LoginActivityCombine login = Robolectric.buildActivity(LoginActivityCombine.class).setup().get();
        // Lets the version check come back before the caller acts; the update test relies on its
        // dialog already showing when login() returns.
        TestSupport.settle(1500);
        TestSupport.rearmButterKnifeClicks();
        return login;
    }

    /**
     * Sets both fields directly; empty or blank strings pass through as they are, which the
     * input-check test needs.
     */
    private static void type(Activity a, String user, String pwd) {
        ((EditText) a.findViewById(R.id.login_et_userName)).setText(user);
        ((EditText) a.findViewById(R.id.login_et_password)).setText(pwd);
    }

    @Test
    public void goodLoginReachesHomeAndLeavesTheUser() {
        // signIn goes the whole way to the home screen; the assertions then read back what the
        // successful answer left in preferences and static fields.
        Activity home = TestSupport.signIn(USER, PASSWORD);
        assertTrue(home instanceof HomeActivity);
        assertEquals(USER, pref("userName"));
        // The password is stored encrypted, so it is compared after decrypt and must round-trip
        // exactly.
        assertEquals(PASSWORD, AppEncrypt.decrypt(pref("password")));
        assertEquals("10001", pref("hr_emplid"));
        assertEquals("张三", pref("hr_empl_name"));
        assertEquals("zhangsan@group-mail.example", pref("user_email"));
        assertEquals("张三", Info.SETTING_USER_NAME);
        assertTrue(com.britevel.cre.crv.portal.oa.net.Constants.cookie.startsWith("PORTAL_SESSION="));
        // The key belongs to this install, not to the app: without it the saved password stays shut.
        String saved = pref("password");
        // The key file lives in the no-backup directory; delete() returning true also proves login
        // wrote it there.
        assertTrue(new File(RuntimeEnvironment.getApplication().getNoBackupFilesDir(), "app_encrypt.key").delete());
        // With the key gone, decrypt yields an empty string rather than the password or an
        // exception.
        assertEquals("", AppEncrypt.decrypt(saved));
    }

    @Test
    public void wrongPasswordShowsTheFailureDialog() {
        LoginActivityCombine login = login();
        type(login, USER, "wrong");
        login.findViewById(R.id.login_btn_ok).performClick();
        // The refusal arrives asynchronously, so the test polls up to ten seconds for a dialog
        // before reading its message.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.startsWith("温馨提示:"));
        // No activity started and no employee id saved: a refused login leaves neither navigation
        // nor user data.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", pref("hr_emplid"));
    }

    @Test
    public void rememberedPasswordLogsInOnTheNextStart() {
        LoginActivityCombine login = login();
        type(login, USER.toUpperCase(), PASSWORD);
        ((CheckBox) login.findViewById(R.id.login_cb_password)).setChecked(true);
        login.findViewById(R.id.login_btn_ok).performClick();
        // Waits up to twenty seconds for home to start; "checked" in preferences records the
        // ticked remember box.
        assertEquals(HomeActivity.class.getName(), TestSupport.nextStarted(20000).getComponent().getClassName());
        assertEquals("checked", pref("isChecked"));

        // A second login screen built directly, with no typing: the saved name and password must
        // fill the fields on their own.
        LoginActivityCombine again = Robolectric.buildActivity(LoginActivityCombine.class).setup().get();
        assertEquals(USER, ((TextView) again.findViewById(R.id.login_et_userName)).getText().toString());
        assertEquals(PASSWORD, ((TextView) again.findViewById(R.id.login_et_password)).getText().toString());
        // Without any click, the remembered credentials start home again and this screen finishes
        // itself.
        Intent next = TestSupport.nextStarted(20000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        // A version the app must treat as newer, so the check offers an update; @After removes it
        // again.
        Server.start().state.put("home.appVersion", "9.9.9");
        login();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新的版本：9.9.9", shadowOf(dialog).getMessage().toString());
        // The negative button dismisses the dialog; settle lets the dismissal take effect before
        // isShowing is read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle(100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginActivityCombine login = login();
        // A name with an empty password is refused by a toast.
        type(login, USER, "");
        login.findViewById(R.id.login_btn_ok).performClick();
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
        TestSupport.settle(300);
        // A name of one space is refused the same way an empty name is.
        type(login, " ", PASSWORD);
        login.findViewById(R.id.login_btn_ok).performClick();
        assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
        // No alert dialog appeared, unlike the refused-login case where the server's answer brings
        // one, so neither click got as far as a login answer.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
