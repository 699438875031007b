/*
 * Measures and places its visible children in rows. Each child goes to the right of the previous
 * one with a fixed gap. A child that would pass the right padding edge starts a new row below the
 * tallest child of the current row. onMeasure and onLayout run the same wrapping walk and skip
 * GONE children, so they must change together or the measured size and the placement disagree.
 */
package com.britevel.cre.crv.portal.safe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout for filter chips: children are placed left to right and wrap to a new line when
 * the width is used up.
 */
public class FixGridLayout extends ViewGroup {

    /**
     * The gap between children in a row and between rows, 8dp in pixels; for example, 24 px at
     * density 3.0.
     */
    private int spacing;

    public FixGridLayout(Context context) {
        this(context, null);
    }

    public FixGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit every child fits on one line; subtracting padding from MAX_VALUE
            // cannot overflow.
            width = Integer.MAX_VALUE;
        }
        int available = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int maxRight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The x > 0 test puts a child wider than the row on a line of its own without an empty
            // row before it. Example: available 300, spacing 24, children 100 wide land at x = 0
            // and x = 124, and the third would end at 348, so it wraps.
            if (x > 0 && x + cw > available) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            x += cw + spacing;
            // x already includes the trailing gap, so the gap is taken off to get the row's real
            // right edge (224 in the example above).
            maxRight = Math.max(maxRight, x - spacing);
            lineHeight = Math.max(lineHeight, ch);
        }
        // The last row is added here because the loop only adds a row's height when it wraps; with
        // no visible children only the vertical padding remains.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // Under EXACTLY the given width is kept. Otherwise the width is the widest row plus
        // padding, for example 224 + 16 + 16 = 256.
        int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : maxRight + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(measuredWidth, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Applies the same wrapping rule to the final width between l and r, using the sizes
        // measured in onMeasure.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (x > 0 && x + cw > available) {
                y += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            // Each child keeps its measured size and sits at the top of its row.
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + cw, y + ch);
            x += cw + spacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
