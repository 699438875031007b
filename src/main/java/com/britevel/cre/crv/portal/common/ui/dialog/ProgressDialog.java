/*
 * Builds its content in code: a vertical, centred box with a ProgressBar above the message text,
 * in the given theme. Taps outside the dialog don't close it.
 */
package com.britevel.cre.crv.portal.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinning wheel with a message, in the given dialog theme. */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        // Theme 0 makes Dialog fall back to the default dialog theme.
        this(context, 0, "加载中...");
    }

    public ProgressDialog(Context context, int theme, String message) {
        super(context, theme);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // 20 dp in pixels; on a screen with density 2.0, the padding is 40 px.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        box.addView(text);
        setContentView(box);
        setCanceledOnTouchOutside(false);
    }
}
