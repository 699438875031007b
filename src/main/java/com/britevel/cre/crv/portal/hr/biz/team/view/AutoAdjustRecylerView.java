/*
 * Adapters call onItemClicked. It starts a smooth scroll that brings the target item to the center
 * of the list, then notifies the registered listener.
 */
package com.britevel.cre.crv.portal.hr.biz.team.view;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 横向列表：点击一项时回调，并把该项平滑滚动到中间（速度 pxPerMillsec 像素/毫秒）。
 */
public class AutoAdjustRecylerView extends RecyclerView {
    private AutoAdjustItemClickListener mItemClickListener;
    /**
     * The scroller converts this to milliseconds per pixel. With the default of 1, a 400 px scroll
     * takes about 400 ms.
     */
    private float mPxPerMillsec = 1f;

    public AutoAdjustRecylerView(Context context) {
        super(context);
    }

    public AutoAdjustRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoAdjustRecylerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItemClickListener(AutoAdjustItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setPxPerMillsec(float pxPerMillsec) {
        mPxPerMillsec = pxPerMillsec;
    }

    /** 由适配器在一项被点击时调用。 */
    public void onItemClicked(View view, int position) {
        // Without a layout manager no scroll runs, but the listener below is still called.
        if (getLayoutManager() != null) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    // Returns the box center minus the view center. Box 0..1000 and view 800..1000
                    // give 500 - 900 = -400, which moves the view 400 px toward the start so the
                    // two centers meet.
                    return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Inverts the speed: 2 px/ms gives 0.5 ms per pixel.
                    return 1f / mPxPerMillsec;
                }
            };
            scroller.setTargetPosition(position);
            getLayoutManager().startSmoothScroll(scroller);
        }
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view, position);
        }
    }
}
