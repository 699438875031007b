/*
 * Shows the strings of a WheelAdapter as a single-choice list and keeps one of them as the current
 * item. setAdapter wraps the WheelAdapter in a BaseAdapter of centered TextViews and clamps the
 * current index to the new size. A tap on a row goes through setCurrentItem, which checks and
 * scrolls to that row and tells the registered listeners when the index changes.
 */
package com.britevel.cre.crv.portal.hr.base.widget.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择滚轮：列出 WheelAdapter 的各项，点选一项即为当前项（选中显示），并通知变化监听。
 */
public class WheelView extends ListView {
    /**
     * Listeners are called in the order they were added, and only when the index really changes.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean cyclic;
    private Interpolator interpolator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCurrentItem(position);
            }
        });
    }

    public void setAdapter(WheelAdapter wheelAdapter) {
        this.adapter = wheelAdapter;
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // A null wheel adapter shows no rows, so getItem and getView, which are asked only
                // for positions below this count, need no null check.
                return adapter == null ? 0 : adapter.getItemsCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                // setPadding takes pixels, so these 12 units are not scaled by screen density.
                tv.setPadding(0, 12, 0, 12);
                tv.setText(adapter.getItem(position));
                return tv;
            }
        });
        // Clamps a stale index to the new size: a current index of 7 with 5 items becomes 4, and
        // an empty adapter gives 0 with nothing checked.
        if (currentItem >= getCount()) {
            currentItem = Math.max(0, getCount() - 1);
        }
        if (getCount() > 0) {
            setItemChecked(currentItem, true);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** 当前项的文字。 */
    public String getCurrentItemValue() {
        return adapter == null ? null : adapter.getItem(currentItem);
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        if (index < 0 || index >= adapter.getItemsCount()) {
            if (!cyclic) {
                return;
            }
            int count = adapter.getItemsCount();
            // Wraps an out-of-range index when cyclic: with 12 items, -1 becomes 11 and 14 becomes
            // 2. Without cyclic such an index is ignored.
            index = ((index % count) + count) % count;
        }
        int old = currentItem;
        currentItem = index;
        // The row is checked and scrolled to even when the index is unchanged; only the listener
        // calls depend on a change.
        setItemChecked(index, true);
        setSelection(index);
        if (old != index) {
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, index);
            }
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }
}
