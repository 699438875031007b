/*
 * ListView that measures itself to the full height of all its rows, so it can sit inside a
 * scrolling parent.
 */
package com.britevel.cre.crv.portal.newhome.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大高度测量，使列表完整展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Shifting right by 2 keeps the size within MeasureSpec's 30-bit size field, because the
        // top two bits hold the mode. With AT_MOST and that bound, ListView reports the total
        // height of all its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
