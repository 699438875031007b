package com.britevel.cre.crv.portal.newhome.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The home news tab's scroll view, placed inside the pull-to-refresh layout.
 */
public class PullableScrollView extends ScrollView {
    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
