/*
 * ListView form of the shift table: row 0 is a grey header with the column titles, and every later
 * row shows one shift's date and ID. getCount adds one row for the header, and getItem and getView
 * subtract one to reach the list entry.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.hr.biz.leave.model.LeaveScheduleModel;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
    Context mContext;
    List<LeaveScheduleModel.LeaveScheduleEntity> mList;
    public ScheduleAdapter(Context context,
                           List<LeaveScheduleModel.LeaveScheduleEntity> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows nothing, not even the header; an empty list shows the header alone as
        // a single row.
        return mList !=null ? (mList.size() + 1) : 0;
    }

    @Override
    public LeaveScheduleModel.LeaveScheduleEntity getItem(int position) {
        // The header row has no shift behind it, so it maps to null.
        if (position == 0) {
            return null ;
        }
        // position 0 is the header row
        return mList != null ? mList.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is built on every call and convertView is never reused, so header and data
        // rows cannot be mixed up through recycling.
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        TextView tv_date = new TextView(mContext);
        tv_date.setPadding(20,20,20,20);
        tv_date.setGravity(Gravity.CENTER);
        TextView tv_id = new TextView(mContext);
        tv_id.setPadding(20,20,20,20);
        tv_id.setGravity(Gravity.CENTER);

        // Both cells have weight 1 in the horizontal row, so the two columns split the width
        // equally.
        LinearLayout.LayoutParams layout_date = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams
                .WRAP_CONTENT);
        layout_date.weight = 1;
        LinearLayout.LayoutParams layout_id = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams
                .WRAP_CONTENT);
        layout_id.weight = 1;

        if (position != 0) {
            // Position 1 maps to mList.get(0), so every list entry appears once after the header.
            LeaveScheduleModel.LeaveScheduleEntity entity = mList.get(position - 1);
            tv_date.setTextColor(Color.BLACK);
            tv_id.setTextColor(Color.BLACK);
            tv_date.setText(entity.CRC_SHIFT_DATE);
            tv_id.setText(entity.CRC_SHIFT_ID);

        } else {
            tv_date.setTextColor(Color.parseColor("#727272"));
            tv_id.setTextColor(Color.parseColor("#727272"));
            tv_date.setText("班次日期");
            tv_id.setText("班次ID");
        }

        ll.addView(tv_date, layout_date);
        ll.addView(tv_id, layout_id);
        return ll;
    }

}
