/*
 * Adapts a list of positions to a Spinner and shows each entry's JOBCODE_DESCR. The closed spinner
 * and its drop-down use different platform layouts but share row(), which inflates a view only
 * when none is recycled and then sets its text.
 */
package com.britevel.cre.crv.portal.hr.biz.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.hr.biz.team.model.EmploymentNumberModel;

import java.util.List;

/**
 * 岗位下拉：显示岗位名称（主岗/兼岗）。
 */
public class PositionsAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<EmploymentNumberModel.Emp_Num_Entity> mList;

    /**
     * Keeps the caller's list without copying it, so changes the caller makes later appear after
     * notifyDataSetChanged.
     */
    public PositionsAdapter(Context context, List<EmploymentNumberModel.Emp_Num_Entity> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives no rows, so getItem and row are never asked for a position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    private View row(int layout, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of both platform layouts is a TextView, which the cast below relies on.
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position).JOBCODE_DESCR);
        return convertView;
    }
}
