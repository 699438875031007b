package com.britevel.cre.crv.portal.ers.view.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.britevel.cre.crv.portal.ers.view.swipe.SwipeLayout;
import com.britevel.cre.crv.portal.ers.view.swipe.interfaces.SwipeAdapterInterface;

/**
 * An adapter of SwipeLayout rows: generateView makes a new row, fillValues binds a position to it.
 * A row handed over to another position is closed first, so an open menu does not move along.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        View swipe = v.findViewById(getSwipeLayoutResourceId(position));
        if (swipe instanceof SwipeLayout && convertView != null && ((SwipeLayout) swipe).isOpen()) {
            ((SwipeLayout) swipe).close();
        }
        fillValues(position, v);
        return v;
    }
}
