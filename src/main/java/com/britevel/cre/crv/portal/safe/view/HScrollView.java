/*
 * Passes every scroll position change to the registered listeners after the normal scroll
 * handling, so other views can scroll to match.
 */
package com.britevel.cre.crv.portal.safe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal scroll view that tells its listeners each scroll, so that table rows scroll in step
 * with the header.
 */
public class HScrollView extends HorizontalScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Listeners are called in the order they were added, and a listener added twice is called
     * twice.
     */
    private final List<OnScrollChangedListener> listeners = new ArrayList<>();

    public HScrollView(Context context) {
        super(context);
    }

    public HScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void AddOnScrollChangedListener(OnScrollChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Iterates over a copy, so a listener that adds another listener during the callback does
        // not cause a ConcurrentModificationException.
        for (OnScrollChangedListener listener : new ArrayList<>(listeners)) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
