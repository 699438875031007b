/*
 * Shows the approval steps of a salary record as a vertical timeline, one approve_detail_item row
 * per step entry. getView reads each entry, fills name, avatar, note, action and time, picks the
 * left icon from the action text and hides the connector view on the last row. A null list counts
 * as empty, so no rows are requested.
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
import com.britevel.cre.crv.portal.hr.biz.process.model.SalaryApproveDetailModel.Dtld_Entity;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

public class SalaryApproveDetailAdapter extends BaseAdapter{
	Context mContext ;
	/**
	 * Stored as given and indexed directly by position; ids are the positions themselves.
	 */
	List<Dtld_Entity> mList;
	static class ViewHold{
		public TextView show ;
		public ImageView imageView ;
	}
	
	public SalaryApproveDetailAdapter(Context mContext, List<Dtld_Entity> list){
		this.mContext = mContext;
		this.mList = list;
	}

	@Override
	public int getCount() {
		if(mList!=null){
			return mList.size();
		}
		return 0;
	}

	@Override
	public Dtld_Entity getItem(int position) {
		// Returns null for a null list, a case getView does not see because the count is then
		// zero.
		if(mList!=null){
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
		if(convertView == null){
			// Inflated with no root, so layout attributes on the XML root do not become the row's
			// layout params.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.approve_detail_item, null);
			
		}
		Dtld_Entity entity = getItem(position);
		 TextView nameTV = BaseViewHolder.get(convertView, R.id.name_tv);
		 nameTV.setText(entity.NAME);
		 TextView statusTV = BaseViewHolder.get(convertView, R.id.status_tv);
		 ImageView leftImageView = BaseViewHolder.get(convertView, R.id.left_imageview);
		 TextView causeTV = BaseViewHolder.get(convertView, R.id.cause_tv);
		 View approve_view = BaseViewHolder.get(convertView, R.id.approve_view);
		 CircleTextImageView avatar = BaseViewHolder.get(convertView, R.id.avatar);
		 // Recycled rows must have the line shown again in the else branch; with 3 entries only
		 // position 2 hides it, and INVISIBLE keeps its space.
		 if(position==getCount()-1){
			 approve_view.setVisibility(View.INVISIBLE);
		 }else{
			 approve_view.setVisibility(View.VISIBLE); 
		 }
		 
		 causeTV.setText(entity.CRC_APPR_NOTE);
		 statusTV.setText(entity.CRC_APPR_ACT);
		//显示绿色的通过
		 statusTV.setTextColor(Color.parseColor("#72c366"));
		 leftImageView.setImageResource(R.drawable.flow_ok);
		 //显示头像
		 avatar.setText(entity.NAME);
		 // Exact text matches choose the pass and reject icons; any other action, null included,
		 // gets the pending icon.
		 if("通过".equals(entity.CRC_APPR_ACT)){
			 leftImageView.setImageResource(R.drawable.flow_ok);
		 }else if("拒绝".equals(entity.CRC_APPR_ACT)){
			 leftImageView.setImageResource(R.drawable.flow_reject);
		 }else{
			 leftImageView.setImageResource(R.drawable.flow_pending);
		 }
		 TextView timeTv = BaseViewHolder.get(convertView, R.id.time);
		 // The output pattern joins date and time with a dash rather than a space.
		 timeTv.setText(DateUtils.string2String(entity.APPROVEDTTM, "yyyy-MM-dd-HH.mm.ss.S", "yyyy-MM-dd-HH:mm:ss"));
		 return convertView;
	}
	

}
