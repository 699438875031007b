/*
 * Stores and reads values in the private preferences file "rab_ssdp", choosing the typed
 * SharedPreferences accessor by the runtime class of the value written or of the default given on
 * read. A value must be read back with a default of the same class it was written with; for
 * example, an Integer written here and read with a String default makes getString throw
 * ClassCastException.
 */
package com.britevel.ssdp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values, typed by their default value.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "rab_ssdp";

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Integer, Boolean, Float and Long get their own typed put; any other class, such as a
        // Double 1.5, is stored as the text "1.5", and null goes to putString, which removes the
        // key.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // commit writes to disk on the calling thread before returning.
        editor.commit();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A default of any other class, or null, reads the key as a string, with the default
        // turned to text the same way setParam turns values.
        return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }
}
