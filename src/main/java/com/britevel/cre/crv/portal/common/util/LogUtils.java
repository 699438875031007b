/*
 * Writes app log lines under one tag through android.util.Log. i, d and v are dropped while DEBUG
 * is false, but w and e always log. String.valueOf turns a null message into the text "null".
 */
package com.britevel.cre.crv.portal.common.util;

import android.util.Log;

/** App log, tag "portal"; DEBUG switches i/d/v off. */
public class LogUtils {
    public static boolean DEBUG = true;
    private static final String TAG = "portal";

    public static void i(String msg) {
        if (DEBUG) Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        if (DEBUG) Log.v(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
