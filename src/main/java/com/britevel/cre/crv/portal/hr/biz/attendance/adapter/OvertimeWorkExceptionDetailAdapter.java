/*
 * Shows one overtime exception entity as label and value rows, labels from
 * overtime_work_exception_key and values built once in the constructor in the same order. getCount
 * follows the label array, so the seven values must cover every label.
 */
package com.britevel.cre.crv.portal.hr.biz.attendance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.adapter.BaseViewHolder;
import com.britevel.cre.crv.portal.hr.biz.attendance.model.OvertimeWorkModel;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;

public class OvertimeWorkExceptionDetailAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private String[] key;
    private String[] value;
    private OvertimeWorkModel.Ot_Entity entity;

    public OvertimeWorkExceptionDetailAdapter(Context context,
                                              OvertimeWorkModel.Ot_Entity entity) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        key = context.getResources().getStringArray(R.array.overtime_work_exception_key);
        this.entity = entity;
        // Entries 1 and 6 are always blank; the real time is converted only when non-empty, so a
        // missing punch shows blank, while the plan time is always converted from HH.mm.ss.s to
        // HH:mm:ss.
        value = new String[]{entity.CRC_OVERTIME_DT, "", entity.CRC_PUNCH_TYPE,
                DateUtils.string2String(entity.CRC_PLAN_TM, "HH.mm.ss.s", "HH:mm:ss"),
                TextUtils.isEmpty(entity.CRC_REAL_TM) ? "" : DateUtils.string2String(entity.CRC_REAL_TM, "HH.mm.ss.s", "HH:mm:ss"),
                entity.CRC_OVERTIME_CLASS, ""};
    }

    @Override
    public int getCount() {
        return key.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than a data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.exception_item, null);
        }

        TextView key_tv = (TextView) BaseViewHolder.get(convertView, R.id.key_tv);
        TextView value_tv = (TextView) BaseViewHolder.get(convertView, R.id.value_tv);

        key_tv.setText(key[position]);
        value_tv.setText(value[position]);
        return convertView;
    }
}
