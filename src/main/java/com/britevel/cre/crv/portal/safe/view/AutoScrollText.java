package com.britevel.cre.crv.portal.safe.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * One-line text that scrolls sideways (marquee), used for the welcome line.
 */
public class AutoScrollText extends TextView {

    public AutoScrollText(Context context) {
        super(context);
    }

    public AutoScrollText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the text and makes the view a looping one-line marquee as wide as the screen allows. */
    public void initScrollTextView(WindowManager windowManager, String text) {
        setText(text);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        if (windowManager != null) {
            setMaxWidth(windowManager.getDefaultDisplay().getWidth());
        }
    }

    /** Starts the scrolling (a marquee runs while the view is selected). */
    public void starScroll() {
        setFocusable(true);
        setSelected(true);
    }
}
