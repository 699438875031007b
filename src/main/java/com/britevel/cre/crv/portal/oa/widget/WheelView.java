/*
 * A single-choice ListView used as a picker. setCurrentItem, called from code or by a row tap,
 * checks the row, scrolls to it and tells every changing listener when the index really changes.
 */
package com.britevel.cre.crv.portal.oa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevel.cre.crv.portal.oa.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker list: shows the adapter's items, a tap makes an item the current one (shown checked)
 * and tells the changing listeners.
 */
public class WheelView extends ListView {

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private int currentItem = 0;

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

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		setAdapter(adapter);
		// If currentItem is already 0, this reset notifies no listener.
		setCurrentItem(0);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Ignored when there is no adapter or the index is out of range, so currentItem keeps its
		// old value.
		if (getAdapter() == null || index < 0 || index >= getAdapter().getCount()) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		setItemChecked(index, true);
		setSelection(index);
		// Tapping the current row checks it again without notifying anyone.
		if (old != index) {
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}
}
