/*
 * Lets the top child be dragged left with a ViewDragHelper to uncover the child beneath it. Both
 * touch overrides feed events to the helper, whose callbacks capture only the surface and keep it
 * between 0 and minus the menu width. A release or close() starts a settle that computeScroll
 * advances each frame. open() and onLayout reapply the open offset, so the open flag is the state
 * both paths share.
 */
package com.britevel.cre.crv.portal.ers.view.swipe;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A row that slides sideways: the last child is the surface, the first child the menu lying under
 * it at the right edge (layout_gravity right). Dragging the surface to the left uncovers the menu;
 * letting go snaps it open or closed.
 */
public class SwipeLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    /**
     * Set on release as well as by open() and close(), so a layout pass after a drag keeps the
     * snapped position.
     */
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getSurfaceView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return menuWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // With a 200 px menu a raw left of -260 becomes -200 and 30 becomes 0; with fewer
                // than two children the range is 0 and nothing moves.
                return Math.max(-menuWidth(), Math.min(0, left));
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // A leftward fling opens and a rightward one closes; with no velocity the halfway
                // point decides: for a 200 px menu, a left of -120 opens and -80 closes.
                boolean toOpen = xvel < 0 || (xvel == 0 && child.getLeft() < -menuWidth() / 2);
                open = toOpen;
                dragHelper.settleCapturedViewAt(toOpen ? -menuWidth() : 0, 0);
                invalidate();
            }
        });
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int menuWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open = true;
        // There is no animation here: the next onLayout places the surface already shifted.
        requestLayout();
    }

    /** Slides the surface back over the menu. */
    public void close() {
        View surface = getSurfaceView();
        open = false;
        // Animates only when the surface is displaced and the helper reports a move to make;
        // otherwise a layout pass resets it, because onLayout no longer applies the offset.
        if (surface != null && surface.getLeft() != 0 && dragHelper.smoothSlideViewTo(surface, 0, 0)) {
            invalidate();
        } else {
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface != null && open) {
            // super.onLayout puts every child back at its gravity position, so the open offset has
            // to be applied again after it.
            surface.offsetLeftAndRight(-menuWidth());
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
        if (intercept && getParent() != null) {
            // Once a drag starts, the parent can no longer take over the rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the later events of the gesture coming here, and the helper needs
        // them to track the drag.
        return true;
    }
}
