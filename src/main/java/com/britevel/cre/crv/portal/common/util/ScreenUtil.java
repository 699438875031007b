/*
 * Reads screen metrics through an application context that each getInstance call wraps in a new
 * instance. dp2px uses the context passed to it and rounds to the nearest pixel: 7 dp at density
 * 1.5 gives 10.5 + 0.5, truncated to 11.
 */
package com.britevel.cre.crv.portal.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
    private final Context context;

    private ScreenUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ScreenUtil getInstance(Context context) {
        return new ScreenUtil(context);
    }

    public int getScreenWidth() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
