/*
 * Boots the app under Robolectric as a runnable program and steps through its first screens. run()
 * restores the saved settings, launches the launcher activity, then calls follow() after each
 * action to move current to whatever activity was started. It passes the guide and the login form
 * only when a user name is given, then waits for a new screen or a dialog. Last, it prints the
 * visible texts, writes the PNG and saves the settings for the next start.
 */
package com.britevel.cre.crv.portal;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start in its host, Robolectric (not a test: run it with mvn test -Dstart, see the README).
 * It creates the Application from the manifest, launches the launcher activity and follows the screens it
 * opens; on the guide it taps start; on the login screen, given -Dstart.user and -Dstart.password, it logs in.
 * Then it prints the texts the current screen shows and saves a PNG of it (-Dstart.png). The app's saved
 * settings are kept for the next start, so a later start opens the login screen (or logs in by itself when
 * the password was remembered).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * The activity treated as on screen; only launch results assigned here by run() and follow()
     * replace it.
     */
    private Activity current;

    @Test
    public void run() throws Exception {
        TestSupport.server();
        // With an empty user, the guide and login steps are skipped and the first screen reached
        // is shown.
        String user = System.getProperty("start.user", "");
        String password = System.getProperty("start.password", "");
        Application app = RuntimeEnvironment.getApplication();
        // Restoring comes before the launch, so the first activity already reads the saved
        // settings.
        restorePreferences(app);
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        current = launch(main);
        follow();
        if (current.getClass().getSimpleName().equals("GuideActivity") && !user.isEmpty()) {
            current.findViewById(R.id.guide_btn_start).performClick();
            follow();
        }
        if (current.getClass().getSimpleName().equals("LoginActivityCombine") && !user.isEmpty()) {
            // The login screen may open another screen on its own after a delay, so this wait and
            // follow pick that up before the form is filled.
            TestSupport.settle(1500);
            follow();
            ((EditText) current.findViewById(R.id.login_et_userName)).setText(user);
            ((EditText) current.findViewById(R.id.login_et_password)).setText(password);
            // Boolean.getBoolean reads the system property start.remember and is true only for the
            // text "true".
            if (Boolean.getBoolean("start.remember")) ((CheckBox) current.findViewById(R.id.login_cb_password)).setChecked(true);
            current.findViewById(R.id.login_btn_ok).performClick();
            long end = System.currentTimeMillis() + 20000;
            // Stops at the first of three events: 20 seconds pass, an activity is started, or any
            // dialog exists.
            while (System.currentTimeMillis() < end && !follow() && ShadowDialog.getLatestDialog() == null) {
                TestSupport.settle(200);
            }
            TestSupport.settle(3000);
            follow();
        }
        TestSupport.settle(3000);
        follow();
        System.out.println("=== screen: " + current.getClass().getName());
        print(current.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog:");
            print(dialog.getWindow().getDecorView());
        }
        View root = current.getWindow().getDecorView();
        // Math.max keeps the size at 1 or more, since createBitmap throws for a zero width or
        // height, as on a view not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Defaults to target/screen.png; missing parent directories are created first.
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== saved " + png.getAbsolutePath());
        // Saved after the screen is captured, so the next start sees every setting this run wrote.
        savePreferences(app);
    }

    /** The app's saved settings live on between starts in target/start-preferences.properties, and its
     *  no-backup files (the key of its stored data) in target/start-files (-Dstart.fresh=true starts as on
     *  a new device). */
    private static final File PREFERENCES = new File("target/start-preferences.properties");
    /**
     * Holds copies of the app's no-backup files between starts.
     */
    private static final File FILES = new File("target/start-files");

    /**
     * Copies only regular files at the top level, skipping subdirectories and overwriting files of
     * the same name; a missing source directory returns without creating the target.
     */
    private static void copyFiles(File from, File to) throws Exception {
        File[] files = from.listFiles();
        if (files == null) return;
        to.mkdirs();
        for (File f : files) {
            if (f.isFile()) Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void restorePreferences(Application app) throws Exception {
        // With start.fresh, or with nothing saved yet, the app starts with no restored settings;
        // no-backup files are restored only when the settings file exists.
        if (Boolean.getBoolean("start.fresh") || !PREFERENCES.exists()) return;
        copyFiles(FILES, app.getNoBackupFilesDir());
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(PREFERENCES)) {
            saved.load(in);
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (String key : saved.stringPropertyNames()) {
            String value = saved.getProperty(key);
            // Each value is a one-letter type, a colon, then the text, so "i:3" becomes putInt 3;
            // any other letter, such as "s", stores a string. savePreferences always writes this
            // form, so the value has at least two characters.
            String type = value.substring(0, 1), text = value.substring(2);
            if (type.equals("b")) editor.putBoolean(key, Boolean.parseBoolean(text));
            else if (type.equals("i")) editor.putInt(key, Integer.parseInt(text));
            else if (type.equals("l")) editor.putLong(key, Long.parseLong(text));
            else if (type.equals("f")) editor.putFloat(key, Float.parseFloat(text));
            else editor.putString(key, text);
        }
        // commit writes synchronously, so the settings are in place before the first activity
        // starts.
        editor.commit();
    }

    private static void savePreferences(Application app) throws Exception {
        Properties saved = new Properties();
        for (Map.Entry<String, ?> e : PreferenceManager.getDefaultSharedPreferences(app).getAll().entrySet()) {
            Object v = e.getValue();
            // For example, Boolean true is saved as "b:true"; null values and string sets are left
            // out, so they do not survive to the next start.
            String type = v instanceof Boolean ? "b" : v instanceof Integer ? "i" : v instanceof Long ? "l" : v instanceof Float ? "f" : "s";
            if (v != null && !(v instanceof Set)) saved.setProperty(e.getKey(), type + ":" + v);
        }
        try (FileOutputStream out = new FileOutputStream(PREFERENCES)) {
            saved.store(out, "the app's saved settings after the last start");
        }
        // The no-backup files are copied out after the settings, mirroring the restore step.
        copyFiles(app.getNoBackupFilesDir(), FILES);
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        // Loads the activity class named by the intent's component; asSubclass throws
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume with the original intent, so the activity sees its
        // extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launches the activities the current one started; true when it moved on. */
    private boolean follow() throws ClassNotFoundException {
        boolean moved = false;
        TestSupport.settle(300);
        Intent next;
        // Drains every started-activity intent in order, skipping intents with no component, so
        // the last explicit one becomes current.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue;
            current = launch(next);
            moved = true;
            TestSupport.settle(300);
        }
        return moved;
    }

    private static void print(View v) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!v.isShown()) return;
        // 0x80 is the password variation bit of the input type, so the text of password fields is
        // never printed.
        if (v instanceof TextView && !(v instanceof EditText && (((EditText) v).getInputType() & 0x80) != 0)) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) System.out.println(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
