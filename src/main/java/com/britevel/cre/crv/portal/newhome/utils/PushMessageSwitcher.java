package com.britevel.cre.crv.portal.newhome.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;
import android.widget.TextView;

/**
 * The home news tab's one-line push-message ticker (a text switcher); forcePause() stops it.
 */
public class PushMessageSwitcher extends TextSwitcher {

    public PushMessageSwitcher(Context context) {
        this(context, null);
    }

    public PushMessageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new TextView(context));
        addView(new TextView(context));
    }

    /** Stops the switching animations. */
    public void forcePause() {
        clearAnimation();
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).clearAnimation();
    }
}
