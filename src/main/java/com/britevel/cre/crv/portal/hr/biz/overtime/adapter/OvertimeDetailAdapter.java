/*
 * Renders an approval history as a vertical timeline, one row per Dtld_Entity showing approver
 * name, action, note, avatar text and time. A null list is treated as empty by getCount and
 * getItem. Each binding sets every view of the row, including the connector's visibility, so a
 * recycled convertView shows nothing left over from the entry it held before.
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
import com.britevel.cre.crv.portal.hr.biz.overtime.model.OvertimelDetailModel;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

public class OvertimeDetailAdapter extends BaseAdapter {

    List<OvertimelDetailModel.Dtld_Entity> mList;
    Context mContext;

    public OvertimeDetailAdapter(Context context, List<OvertimelDetailModel.Dtld_Entity> list) {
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
    public OvertimelDetailModel.Dtld_Entity getItem(int arg0) {
        if (mList != null) {
            return mList.get(arg0);
        }
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // 缓存过的ConvertView为空 需要重新加载
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.approve_detail_item, null);
        }
        OvertimelDetailModel.Dtld_Entity model = getItem(position);

        TextView mPersonName = (TextView) BaseViewHolder.get(convertView,
                R.id.name_tv);
        mPersonName.setText(model.NAME);
        TextView statuTv = (TextView) BaseViewHolder.get(convertView,
                R.id.status_tv);
        ImageView imageView = (ImageView) BaseViewHolder.get(convertView,
                R.id.left_imageview);
        TextView causeTv = (TextView) BaseViewHolder.get(convertView,
                R.id.cause_tv);
        View approveView = BaseViewHolder.get(convertView,
                R.id.approve_view);
        CircleTextImageView ctImageView = (CircleTextImageView) BaseViewHolder
                .get(convertView, R.id.avatar);

        // The connector view is hidden on the last row so the timeline ends at the final approver;
        // the else branch makes it visible again when a recycled last-row view is reused higher
        // up.
        if (position == this.getCount() - 1) {
            approveView.setVisibility(View.INVISIBLE);
        } else {
            approveView.setVisibility(View.VISIBLE);
        }
        causeTv.setText(model.CRC_APPR_NOTE);
        statuTv.setText(model.CRC_APPR_ACT);
        // The status text colour is the same green for every action; only the icon below changes
        // with the action.
        statuTv.setTextColor(Color.parseColor("#72c366"));
        // flow_ok is set first as a default and is then replaced by whichever branch below
        // matches.
        imageView.setImageResource(R.drawable.flow_ok);
        ctImageView.setText(model.NAME);

        // The action is compared with the literal approve and reject values; any other value,
        // including null, falls through to the pending icon.
        if ("通过".equals(model.CRC_APPR_ACT)) {
            imageView.setImageResource(R.drawable.flow_ok);
        } else if ("拒绝".equals(model.CRC_APPR_ACT)) {
            imageView.setImageResource(R.drawable.flow_reject);
        } else {
            imageView.setImageResource(R.drawable.flow_pending);
        }

        TextView timeTv = (TextView) BaseViewHolder.get(convertView, R.id.time);
        // Reformats the stored time from the dotted pattern with a fraction of a second into a
        // pattern with colons between the time fields and no fraction.
        timeTv.setText(DateUtils.string2String(model.APPROVEDTTM, "yyyy-MM-dd-HH.mm.ss.S", "yyyy-MM-dd-HH:mm:ss"));

        return convertView;
    }

    static class ViewHold {
        public TextView show;
        public ImageView imageView;
    }
}
