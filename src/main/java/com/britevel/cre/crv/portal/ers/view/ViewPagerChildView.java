package com.britevel.cre.crv.portal.ers.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The ViewPager of the full-screen picture viewer. Zooming pictures (PhotoView) can hand it
 * multi-touch events whose pointer index is gone, which ViewPager answers with an
 * IllegalArgumentException; such an event is just not intercepted.
 */
public class ViewPagerChildView extends ViewPager {

    public ViewPagerChildView(Context context) {
        super(context);
    }

    public ViewPagerChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
