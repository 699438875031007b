/*
 * Draws a scrollable row of text tabs, one per page of a ViewPager's adapter, with one-pixel
 * dividers between tabs and an indicator bar that slides under the current tab while the pager
 * scrolls. setViewPager stores the pager, adds a listener that records currentPosition and
 * currentOffset and then forwards each event to the optional delegate, and builds the tabs through
 * notifyDataSetChanged. onDraw reads those two fields to place the bar. The expand, weight, text
 * size and text colour setters take effect only at the next rebuild, while the indicator and
 * divider setters redraw at once.
 */
package com.britevel.cre.crv.portal.news.common.ui.pagerinditor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, titled by the adapter's page titles, with an indicator line under
 * the selected tab; a tap selects that page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Child index equals page position, and updateSelection, onDraw and the tab click handlers all
     * rely on this.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    private boolean shouldExpand;
    private boolean tabWeightOne;
    private int indicatorHeight = 6;
    private int indicatorColor = 0xFF666666;
    private int dividerColor = 0x1A000000;
    /**
     * Read as sp until setTextSize switches textSizePx on, then read as pixels.
     */
    private int textSize = 14;
    private boolean textSizePx;
    private ColorStateList textColor = ColorStateList.valueOf(Color.BLACK);
    /**
     * The page at the pager's left edge, and the fraction from 0 up to but below 1 scrolled toward
     * the next page; together they place the indicator.
     */
    private int currentPosition;
    private float currentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, so without this neither the dividers nor the
        // indicator would appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                // Only a redraw: the tabs' selected state changes in onPageSelected, not while
                // dragging.
                invalidate();
                if (delegate != null) delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentOffset = 0;
                updateSelection();
                if (delegate != null) delegate.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) delegate.onPageScrollStateChanged(state);
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Keeps a single delegate, so a later call replaces it; it hears each event after the strip's
     * own state is updated.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegate = listener;
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Old tabs are removed first, so with no pager or adapter the strip ends up empty.
        if (pager == null || pager.getAdapter() == null) return;
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getAdapter().getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(24, 0, 24, 0);
            tab.setTextSize(textSizePx ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setTextColor(textColor);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Either flag gives each tab zero width and weight 1, so the tabs split the width
            // evenly; otherwise each tab is as wide as its text plus 24 px padding on each side.
            LinearLayout.LayoutParams lp = (shouldExpand || tabWeightOne)
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, lp);
        }
        // A rebuild raises no page event, so the position is read again from the pager to mark the
        // right tab.
        currentPosition = pager.getCurrentItem();
        updateSelection();
    }

    private void updateSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == currentPosition);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) return;
        int height = getHeight();
        paint.setColor(dividerColor);
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            // A one-pixel line at each tab's right edge except the last, inset 12 px from the top
            // and bottom.
            canvas.drawRect(tab.getRight() - 1, 12, tab.getRight(), height - 12, paint);
        }
        // Clamped to the last tab, so a position past the tab count still finds a view.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        float left = current.getLeft(), right = current.getRight();
        // Both edges move linearly toward the next tab: with offset 0.25, the current tab at 0 to
        // 100 and the next at 100 to 250, the bar runs from 25 to 137.5.
        if (currentOffset > 0 && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentOffset * next.getLeft() + (1 - currentOffset) * left;
            right = currentOffset * next.getRight() + (1 - currentOffset) * right;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    /** Every tab takes an equal share of the width. */
    public void setTabWeightOne(boolean tabWeightOne) {
        this.tabWeightOne = tabWeightOne;
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /** The tabs' text size in pixels. */
    public void setTextSize(int textSizePx) {
        // Also switches the unit to pixels for good. Nothing is rebuilt here, so call it before
        // setViewPager or follow it with notifyDataSetChanged.
        this.textSize = textSizePx;
        this.textSizePx = true;
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
    }
}
