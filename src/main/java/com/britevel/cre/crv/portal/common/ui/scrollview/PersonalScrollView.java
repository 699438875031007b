/*
 * Stretches a caller-given ImageView while the user drags down with the ScrollView already at its
 * top, then restores the image's first measured height on release. dispatchTouchEvent notes where
 * the gesture starts and onTouchEvent changes the image's layout height. setImageView must be
 * called first; until then the view behaves as a plain ScrollView.
 */
package com.britevel.cre.crv.portal.common.ui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/** A ScrollView whose header image stretches while the page is pulled down at the top. */
public class PersonalScrollView extends ScrollView {
    private ImageView imageView;
    /**
     * Image height seen at the first stretch, or -1 before any; it is read once and reused for
     * every later gesture.
     */
    private int baseHeight = -1;
    private float downY = -1;

    public PersonalScrollView(Context context) {
        super(context);
    }

    public PersonalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // a child may take the DOWN, so it is noted here
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (imageView != null) {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0 && downY >= 0 && lp != null) {
                        if (baseHeight < 0) baseHeight = imageView.getHeight();
                        // Half the drag distance is added: a 200px pull on a 300px image makes it
                        // 400px.
                        float dy = (ev.getRawY() - downY) / 2;
                        if (dy > 0) {
                            lp.height = (int) (baseHeight + dy);
                            imageView.setLayoutParams(lp);
                            // Consumes the move so the ScrollView does not also scroll while the
                            // image grows.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    if (baseHeight >= 0 && lp != null) {
                        lp.height = baseHeight;
                        imageView.setLayoutParams(lp);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
