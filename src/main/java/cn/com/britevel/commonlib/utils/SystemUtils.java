package cn.com.britevel.commonlib.utils;

import android.content.Context;
import android.provider.Settings;

public class SystemUtils {
    /** The device's id (Settings.Secure.ANDROID_ID), or "" when there is none. */
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
