package com.britevel.ssdp.utils;

import android.content.Context;
import android.content.Intent;

import com.britevel.ssdp.RABSSDP;

/**
 * Tells the app that the user's token became invalid and the user is logged out.
 */
public class BroadcastUtil {

    public static void notifyLogout(Context context) {
        if (context == null) return;
        Intent intent = new Intent(RABSSDP.LOGOUT_ACTION);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
