/*
 * Lists the approvers of the next workflow step, one row per Stp_Entity, showing the name, the
 * approval note and the name again as avatar text. A null list is treated as empty, so no rows are
 * produced.
 */
package com.britevel.cre.crv.portal.hr.biz.overtime.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.adapter.BaseViewHolder;
import com.britevel.cre.crv.portal.hr.biz.overtime.model.OvertimeNextModel;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

public class OvertimeNextAdapter extends BaseAdapter {

    private List<OvertimeNextModel.Stp_Entity> mList;
    private Context mContext;

    public OvertimeNextAdapter(Context context, List<OvertimeNextModel.Stp_Entity> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public OvertimeNextModel.Stp_Entity getItem(int position) {
        if (mList != null) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.overtime_next_item, null);
        }

        // getItem returns null only when mList is null, and getCount is then 0, so no row position
        // asks for an entry.
        OvertimeNextModel.Stp_Entity model = getItem(position);

        TextView mPersonName = (TextView) BaseViewHolder.get(convertView,
                R.id.name_tv);
        mPersonName.setText(model.NAME);
        TextView statuTv = (TextView) BaseViewHolder.get(convertView,
                R.id.status_tv);
        TextView causeTv = (TextView) BaseViewHolder.get(convertView,
                R.id.cause_tv);
        CircleTextImageView ctImageView = (CircleTextImageView) BaseViewHolder
                .get(convertView, R.id.avatar);

        causeTv.setText(model.CRC_APPR_NOTE);
        // Only the status colour is set here; this adapter writes no text to the status view.
        statuTv.setTextColor(Color.parseColor("#72c366"));
        ctImageView.setText(model.NAME);

        return convertView;
    }

    static class ViewHold {
        public TextView show;
        public ImageView imageView;
    }
}
