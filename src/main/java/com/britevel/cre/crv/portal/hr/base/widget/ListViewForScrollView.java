/*
 * Adds no behaviour: each of the three constructors passes its arguments straight to
 * NoScrollListView, so layouts that use this class get the same view under another name.
 */
package com.britevel.cre.crv.portal.hr.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.britevel.cre.crv.portal.newhome.utils.NoScrollListView;

/**
 * 嵌在 ScrollView 中的 ListView：HR 的名字，行为即 NoScrollListView（按全部行的高度测量，不自行滚动）。
 */
public class ListViewForScrollView extends NoScrollListView {
    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
