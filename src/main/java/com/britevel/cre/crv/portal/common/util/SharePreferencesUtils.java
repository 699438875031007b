/*
 * Reads and writes settings through one shared instance that holds no state. Each call looks up
 * SharedPreferences via the application context: the default file, unless a file name is passed.
 * Only save and getStringValue have named-file forms, so every other method always uses the
 * default file. Writes use apply, so they reach the in-memory copy at once and disk later.
 */
package com.britevel.cre.crv.portal.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.britevel.cre.crv.portal.common.VanguardApplication;

/**
 * The app's settings, kept in the default SharedPreferences file (or a named file where a
 * file name is given). A missing String reads as "".
 */
public class SharePreferencesUtils {
    private static final SharePreferencesUtils INSTANCE = new SharePreferencesUtils();

    public static SharePreferencesUtils getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public void save(Context context, String key, String value) {
        // apply returns before the write reaches disk, but a read right after it already sees the
        // new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public void save(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public void save(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public void save(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public String getStringValue(String key) {
        // Relies on the static VanguardApplication.context having been set before the first call.
        return getStringValue(VanguardApplication.context, key);
    }

    public String getStringValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public String getStringValue(Context context, String file, String key) {
        return prefs(context, file).getString(key, "");
    }

    public boolean getBooleanValue(Context context, String key) {
        // A missing key reads as false.
        return getBooleanValue(context, key, false);
    }

    public boolean getBooleanValue(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public int getIntValue(Context context, String key) {
        // A missing key reads as 0, so a stored 0 and an absent key can't be told apart here;
        // contairn tells them apart.
        return prefs(context).getInt(key, 0);
    }

    public void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * True when the key exists in the default file, whatever its type or value.
     */
    public boolean contairn(Context context, String key) {
        return prefs(context).contains(key);
    }
}
