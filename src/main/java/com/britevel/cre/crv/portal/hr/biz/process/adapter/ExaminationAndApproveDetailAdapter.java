/*
 * Lays out the approval history of a leave request from LeavelDetailModel entries, one row per
 * step with approver name, action, note and time. A null list is treated as empty. Unlike the
 * other approval detail adapters here, it sets no avatar and does not vary the icon. Every row
 * shows flow_ok and the fixed text color, whatever the action.
 */
package com.britevel.cre.crv.portal.hr.biz.process.adapter;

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

import java.util.List;

/** 
 * 审批详情
 *
 */

public class ExaminationAndApproveDetailAdapter extends BaseAdapter{

	Context mContext;
	List<LeavelDetailModel.Dtld_Entity> mList;
	
	public ExaminationAndApproveDetailAdapter(Context mContext, List<LeavelDetailModel.Dtld_Entity> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}
	@Override
	public int getCount() {
		// A null list reports 0 rows, so getView never receives the null that getItem would
		// return.
		if(mList!=null){
			return mList.size();
		}else{
			return 0;
		}
	}

	@Override
	public LeavelDetailModel.Dtld_Entity getItem(int position) {
		if(mList!=null){
			return mList.get(position);
		}else{
			return null ;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.approve_detail_item, null);
		}
		
		LeavelDetailModel.Dtld_Entity dtld = getItem(position);
		TextView name_tv = BaseViewHolder.get(convertView, R.id.name_tv);
			name_tv.setText(dtld.NAME);
		TextView status_tv = BaseViewHolder.get(convertView, R.id.status_tv);
		ImageView left_img = BaseViewHolder.get(convertView, R.id.left_imageview);
		TextView cause_tv = BaseViewHolder.get(convertView, R.id.cause_tv);
			
		View approve_view = BaseViewHolder.get(convertView, R.id.approve_view);
			// Both branches run on every bind because a recycled view may have been hidden as the
			// previous last row. With 5 entries only position 4 hides it. INVISIBLE keeps the row
			// height stable.
			if(position == (getCount() -1 )){
				approve_view.setVisibility(View.INVISIBLE);
			}else{
				approve_view.setVisibility(View.VISIBLE);
			}
		cause_tv.setText(dtld.CRC_APPR_NOTE);
			
		status_tv.setText(dtld.CRC_APPR_ACT);
		status_tv.setTextColor(Color.parseColor("#72c366"));
		// The icon is always flow_ok here; the action text alone shows the outcome.
		left_img.setImageResource(R.drawable.flow_ok);
		
		TextView time = BaseViewHolder.get(convertView, R.id.time);
		// DateUtils is given the stored pattern and the display pattern. The display pattern uses
		// colons and no fraction field.
		time.setText(DateUtils.string2String(dtld.APPROVEDTTM, "yyyy-MM-dd-HH.mm.ss.S", "yyyy-MM-dd-HH:mm:ss"));
		return convertView;
	}
	static class ViewHold{
		public TextView show;
		public ImageView imageView;
	}

}
