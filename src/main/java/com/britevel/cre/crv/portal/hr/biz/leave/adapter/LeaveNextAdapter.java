/*
 * Shows next-step approver entries as leave_next_item rows with the approver's name, avatar text
 * and note. Subviews are found through BaseViewHolder.get on a recycled or newly inflated row.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.adapter.BaseViewHolder;
import com.britevel.cre.crv.portal.hr.biz.leave.model.LeaveNextModel;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

public class LeaveNextAdapter extends BaseAdapter {

    Context mContext;
    List<LeaveNextModel.Stp_Entity> mList;

    public LeaveNextAdapter(Context context,
                            List<LeaveNextModel.Stp_Entity> list) {
        mContext = context;
        mList = list;

    }

    @Override
    public int getCount() {
        // A null list yields no rows, which keeps getView from receiving a null entity.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public LeaveNextModel.Stp_Entity getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only for the first use of a row; recycled rows are rebound with the
        // current entity.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.leave_next_item , null);

        }
        LeaveNextModel.Stp_Entity entity = getItem(position);
        TextView name_tv = BaseViewHolder.get(convertView, R.id.name_tv);
        name_tv.setText(entity.NAME);
        TextView status_tv = BaseViewHolder.get(convertView, R.id.status_tv);
        TextView cause = BaseViewHolder.get(convertView, R.id.cause_tv);
        CircleTextImageView avatar = BaseViewHolder.get(convertView, R.id.avatar);
        cause.setText(entity.CRC_APPR_NOTE);
        // Only the text colour of status_tv is set here; its text is left untouched by this
        // adapter.
        status_tv.setTextColor(Color.parseColor("#72c366"));
        avatar.setText(entity.NAME);

        return convertView;
    }
}
