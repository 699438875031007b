/*
 * Static helpers for the news screens: centred short toasts, removal from a shared activity list,
 * dp-to-pixel conversion, screen size lookups, and a text filter that strips fixed substrings.
 * activityStack is the only state, and because it is static, one list is shared by every caller in
 * the process.
 */
package com.britevel.cre.crv.portal.news.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

public class Util {
    protected static List<Activity> activityStack = new LinkedList<Activity>();

    public static void Toast(Context context, int strId) {
        Toast(context, context.getString(strId));
    }

    public static void Toast(Context context, String str) {
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // 移除activity
    public static void remove(Activity _activity) {
        if (activityStack.contains(_activity)) {
            activityStack.remove(_activity);
        }
    }

    // 根据dip值，获取手机上实际的像素int值
    public static int dip2px(Context _context, float _dpValue) {
        final float scale = _context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, which is 5px.
        return (int) (_dpValue * scale + 0.5f);
    }

    // 获取手机的屏幕宽度
    public static int getScreenWidth(Context _context) {
        return ((WindowManager) _context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    // 获取手机的屏幕高度
    public static int getScreenHeight(Context _context) {
        return ((WindowManager) _context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
    }

    public static String guolv(String text) {
        // Each loop repeats until the substring is gone, so pieces that join up after a removal
        // are removed too: "crcrvv" becomes "crv", then "". A null text throws
        // NullPointerException at the first contains.
        while (text.contains("CN="))
            text = text.replace("CN=", "");
        while (text.contains("/O=crv"))
            text = text.replace("/O=crv", "");
        while (text.contains("\\/O=crv"))
            text = text.replace("\\/O=crv", "");
        // This matches a backslash followed by the letter n, not a newline character.
        while (text.contains("\\n"))
            text = text.replace("\\n", "");
        while (text.contains("crv"))
            text = text.replace("crv", "");
        while (text.contains("/"))
            text = text.replace("/", "");
        while (text.contains("\\"))
            text = text.replace("\\", "");
        return text;
    }

}
