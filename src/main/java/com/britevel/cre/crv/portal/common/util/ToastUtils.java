package com.britevel.cre.crv.portal.common.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** One toast at a time: a new text replaces the one showing. */
public class ToastUtils {
    private static Toast toast;

    public static void showOnBottom(String text, Context context) {
        show(text, context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public static void showOnBetween(String text, Context context) {
        show(text, context, Gravity.CENTER);
    }

    /** At the bottom, shown long (the screen closes right after). */
    public static void showOnBottom2(String text, Context context) {
        show(text, context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Toast.LENGTH_LONG);
    }

    private static void show(String text, Context context, int gravity) {
        show(text, context, gravity, Toast.LENGTH_SHORT);
    }

    private static void show(String text, Context context, int gravity, int duration) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.setGravity(gravity, 0, gravity == Gravity.CENTER ? 0 : 150);
        toast.show();
    }

    /** Forgets the toast (called when a screen is destroyed); a showing one runs out. */
    public static void reset() {
        toast = null;
    }
}
