/*
 * Stand-in for the JianQ MPC2 push client library (com.jianq.mpc2): only the calls the bundled EMAP SDK
 * makes. Starting the service gives this device a token (kept in preferences, so it stays the same);
 * no push connection is opened and no message ever arrives.
 */
package com.jianq.mpc2.client;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MessagePushManager {

    private static final String PREFS = "mpc2_client";
    private static boolean started;
    private static boolean singleProject;
    private static String host;
    private static int port;
    private static int keeperTime = 60;
    private static int notifyLimit = 3;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setSingleProject(Context context, boolean single) {
        singleProject = single;
    }

    public static synchronized void startMpc2Service(Context context, String host, int port) {
        MessagePushManager.host = host;
        MessagePushManager.port = port;
        started = true;
        if (prefs(context).getString("deviceToken", null) == null) {
            prefs(context).edit().putString("deviceToken", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** The device token, or null while the service is not running. */
    public static synchronized String getDeviceToken(Context context) {
        return started ? prefs(context).getString("deviceToken", null) : null;
    }

    public static void register(Context context) {
        prefs(context).edit().putBoolean("registered", true).apply();
    }

    public static synchronized void stopMpc2Service(Context context) {
        started = false;
        prefs(context).edit().putBoolean("registered", false).apply();
    }

    public static void setKeeperTime(Context context, int seconds) {
        keeperTime = seconds;
    }

    public static void setNotifyLimit(Context context, int limit) {
        notifyLimit = limit;
    }
}
