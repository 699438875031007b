/*
 * A GridView that, when its layout height is wrap_content, measures tall enough to show every row
 * instead of scrolling.
 */
package com.britevel.cre.crv.portal.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class WrapGridView extends GridView {
    public WrapGridView(Context context) {
        super(context);
    }

    public WrapGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * GridView's four-argument constructor exists only from API 21, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    public WrapGridView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec;
        ViewGroup.LayoutParams params = getLayoutParams();
        // with wrap_content height, measure all rows so the grid does not scroll
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two
            // to fit in the remaining bits; AT_MOST with this large limit lets the grid take its
            // rows' full height.
            expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        } else {
            expandSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
