/*
 * Shows one normal-shift exception entity as label and value rows, taking labels from the
 * exception_key string array and building the values once in the constructor in matching order.
 * getCount follows the label array, so each position indexes both arrays, and the seven values
 * must cover every label.
 */
package com.britevel.cre.crv.portal.hr.biz.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.adapter.BaseViewHolder;
import com.britevel.cre.crv.portal.hr.biz.attendance.model.TheNormalWorkModel;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;

public class NormalWorkExceptionDetailAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private String[] key;
    private String[] value;
    private TheNormalWorkModel.Normal_Entity entity;

    public NormalWorkExceptionDetailAdapter(Context context,
                                            TheNormalWorkModel.Normal_Entity entity) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Labels come from resources while values are fixed below, so reordering one side without
        // the other pairs rows wrongly.
        key = context.getResources().getStringArray(R.array.exception_key);
        this.entity = entity;
        // Plan and real times are converted from pattern HH.mm.ss.s to HH:mm:ss; a late or early
        // count of exactly "0" shows blank, while any other value is passed through.
        value = new String[]{entity.CRC_SHIFT_DATE, entity.CRC_SHIFT_ID, entity.CRC_PUNCH_TYPE,
                DateUtils.string2String(entity.CRC_PLAN_TM, "HH.mm.ss.s", "HH:mm:ss"),
                DateUtils.string2String(entity.CRC_REAL_TM, "HH.mm.ss.s", "HH:mm:ss"), entity.CRC_ABNORMAIL_DESC,
                "0".equals(entity.CRC_LATE_EARLY_NUM) ? "" : entity.CRC_LATE_EARLY_NUM};
    }

    @Override
    public int getCount() {
        return key.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a data object.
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
