/*
 * Turns a list of approval records into approve_detail_item rows that show the approver's name,
 * avatar text, action, note, time and a status icon. Each row's subviews are found through
 * BaseViewHolder.get on the recycled convertView. The icon depends on the action text, and the
 * connector line is hidden on the last row.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.adapter;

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
import com.britevel.cre.crv.portal.hr.biz.leave.model.LeavelDetailModel;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

public class LeaveDetailAdapter extends BaseAdapter {
    Context mContext;
    List<LeavelDetailModel.Dtld_Entity> mList;
    public LeaveDetailAdapter(Context context,
                              List<LeavelDetailModel.Dtld_Entity> list) {
        mContext = context;
        mList = list;

    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for an item that getItem would
        // return as null.
        return mList !=null ? mList.size() : 0;
    }

    @Override
    public LeavelDetailModel.Dtld_Entity getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; later calls rebind the same views.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R
                    .layout.approve_detail_item, null);
        }
        LeavelDetailModel.Dtld_Entity entity = getItem(position);
        TextView name_tv = BaseViewHolder.get(convertView, R.id.name_tv);
        name_tv.setText(entity.NAME);
        TextView status_tv = BaseViewHolder.get(convertView, R.id.status_tv);
        ImageView left_imageview = BaseViewHolder.get(convertView, R.id
                .left_imageview) ;
        TextView cause = BaseViewHolder.get(convertView, R.id.cause_tv);
        View line = BaseViewHolder.get(convertView, R.id.approve_view);
        CircleTextImageView avatar = BaseViewHolder.get(convertView, R.id.avatar);
        // Hides the connector on the final row only, for example position 2 of three entries;
        // other rows set it back to VISIBLE because a recycled view may still have it hidden.
        if (position == getCount() - 1) {
            line.setVisibility(View.INVISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        cause.setText(entity.CRC_APPR_NOTE);
        status_tv.setText(entity.CRC_APPR_ACT);
        status_tv.setTextColor(Color.parseColor("#72c366"));
        // Sets a default icon that the branch below always replaces: "通过" gives flow_ok, "拒绝"
        // gives flow_reject, and any other value, including null, gives flow_pending.
        left_imageview.setImageResource(R.drawable.flow_ok);
        avatar.setText(entity.NAME);

        if ("通过".equals(entity.CRC_APPR_ACT)) {
            left_imageview.setImageResource(R.drawable.flow_ok);

        } else if (("拒绝".equals(entity.CRC_APPR_ACT))) {
            left_imageview.setImageResource(R.drawable.flow_reject);
        } else {
            left_imageview.setImageResource(R.drawable.flow_pending);
        }
        TextView time = BaseViewHolder.get(convertView, R.id.time);
        // Passes APPROVEDTTM to DateUtils.string2String with the source pattern
        // "yyyy-MM-dd-HH.mm.ss.S" and the display pattern "yyyy-MM-dd-HH:mm:ss".
        time.setText(DateUtils.string2String(entity.APPROVEDTTM, "yyyy-MM-dd-HH.mm.ss.S", "yyyy-MM-dd-HH:mm:ss"));

        return convertView;
    }

    static class ViewHold {
        public ImageView imageView;
        public TextView show;
    }
}
