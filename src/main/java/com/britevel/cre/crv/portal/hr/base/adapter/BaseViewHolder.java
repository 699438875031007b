/*
 * Caches the child views of a list or grid row in a SparseArray kept as the row's tag, so a child
 * found by id is reused on later getView calls instead of being searched for again.
 */
package com.britevel.cre.crv.portal.hr.base.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 类描述: 模版通用方法 用于优化listView和GridView的代码
 *            ListView和GridView代码优化，避免每次getView时都要调用findViewById，该方法能通过Tag保持
 *对相应id的View的引用，并且供给其他model的适配器调用。
 *调用示例: T view = BaseViewHolder.get(view,viewId);
 */
public class BaseViewHolder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int viewId) {
        // The tag must be unused or must already hold this cache; any other tag object makes this
        // cast fail.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(viewId);
        if (childView == null) {
            childView = view.findViewById(viewId);
            viewHolder.put(viewId, childView);
        }
        return (T) childView;
    }
}
