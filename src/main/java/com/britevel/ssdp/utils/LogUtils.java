package com.britevel.ssdp.utils;

import android.util.Log;

/**
 * The SDK's log; debug lines only while DEBUG is on (RABSSDP.LogOn).
 */
public class LogUtils {

    private static final String TAG = "RABSSDP";
    public static boolean DEBUG = false;

    public static void d(String msg) {
        if (DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
