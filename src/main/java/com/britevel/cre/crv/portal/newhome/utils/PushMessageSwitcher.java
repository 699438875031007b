package com.britevel.cre.crv.portal.newhome.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line ticker of push messages: shows each message in turn every few seconds.
 */
public class PushMessageSwitcher extends TextSwitcher {
    private static final long INTERVAL = 3000;
    private final List<String> messages = new ArrayList<>();
    private int index;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!running || messages.isEmpty()) return;
            index = (index + 1) % messages.size();
            setText(messages.get(index));
            postDelayed(this, INTERVAL);
        }
    };

    public PushMessageSwitcher(Context context) {
        this(context, null);
    }

    public PushMessageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new TextView(context));
        addView(new TextView(context));
    }

    public void setMessages(List<String> list) {
        forcePause();
        messages.clear();
        if (list != null) messages.addAll(list);
        index = 0;
        if (!messages.isEmpty()) {
            setCurrentText(messages.get(0));
            running = true;
            postDelayed(next, INTERVAL);
        }
    }

    /** Stops the ticker. */
    public void forcePause() {
        running = false;
        removeCallbacks(next);
    }
}
