/*
 * Supplies plain TextView items from an internal list of strings and builds each view in code
 * instead of from a layout.
 */
package com.britevel.cre.crv.portal.hr.biz.team.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队名称的横向列表（页面创建后未使用，保留为空列表）。
 */
public class TeamHorizontalAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mNames = new ArrayList<String>();

    public TeamHorizontalAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mNames.size();
    }

    @Override
    public Object getItem(int position) {
        return mNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is already a TextView. Any other convertView is
        // ignored and a new TextView is created.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        tv.setText(mNames.get(position));
        return tv;
    }
}
