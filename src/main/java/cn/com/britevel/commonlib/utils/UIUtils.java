package cn.com.britevel.commonlib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

public class UIUtils {
    /**
     * Puts a drawable beside a TextView's text: position 1 left, 2 top, 3 right, 4 bottom;
     * a resource id of 0 or less removes the drawables.
     */
    public static void setTextViewDrawables(Context context, TextView textView, int drawableRes, int position) {
        Drawable d = null;
        if (drawableRes > 0) {
            d = ContextCompat.getDrawable(context, drawableRes);
            if (d != null) {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
        }
        textView.setCompoundDrawables(position == 1 ? d : null, position == 2 ? d : null,
                position == 3 ? d : null, position == 4 ? d : null);
    }
}
