/*
 * Fills the approval history for a batch wage-change request, mapping each Dtld_Entity to a row
 * with approver name, action, note, time and a text avatar. getCount returns 0 and getItem returns
 * null when there is no list, so getView is not called in that case. The status icon follows the
 * action string, and approve_view is hidden only on the last row.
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
import com.britevel.cre.crv.portal.hr.biz.process.model.EmployWageBatchApproveDetailModel;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

/**
 * 员工调薪批量审批详情
 *
 */
public class EmployWageBatchApproveDetailAdapter extends BaseAdapter{
	Context mContext;
	List<EmployWageBatchApproveDetailModel.Dtld_Entity> mList;
	
	public EmployWageBatchApproveDetailAdapter(Context mContext, List<EmployWageBatchApproveDetailModel.Dtld_Entity> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}
	@Override
	public int getCount() {
		// With no list the adapter reports zero rows, which keeps getView from ever receiving a
		// null entry.
		if(mList!=null){
			return mList.size();
		}else{
			return 0;
		}
	}

	@Override
	public EmployWageBatchApproveDetailModel.Dtld_Entity getItem(int position) {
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
		
		EmployWageBatchApproveDetailModel.Dtld_Entity dtld = getItem(position);
		TextView name_tv = BaseViewHolder.get(convertView, R.id.name_tv);
			name_tv.setText(dtld.NAME);
		TextView status_tv = BaseViewHolder.get(convertView, R.id.status_tv);
		ImageView left_img = BaseViewHolder.get(convertView, R.id.left_imageview);
		TextView cause_tv = BaseViewHolder.get(convertView, R.id.cause_tv);
			
		View approve_view = BaseViewHolder.get(convertView, R.id.approve_view);
		CircleTextImageView avatar = BaseViewHolder.get(convertView, R.id.avatar);
			// Both visibility branches matter because convertView may come from a row that used to
			// be last. With 2 entries only position 1 hides it. INVISIBLE rather than GONE keeps
			// the row layout the same size.
			if(position == (getCount() -1 )){
				approve_view.setVisibility(View.INVISIBLE);
			}else{
				approve_view.setVisibility(View.VISIBLE);
			}
		cause_tv.setText(dtld.CRC_APPR_NOTE);
			
		status_tv.setText(dtld.CRC_APPR_ACT);
		// The color stays constant across all actions; status is told apart by the icon alone.
		status_tv.setTextColor(Color.parseColor("#72c366"));
		left_img.setImageResource(R.drawable.flow_ok);
		avatar.setText(dtld.NAME);
		// Exact match on the action: the first literal selects flow_ok and the second selects
		// flow_reject. Every other value, null included, selects flow_pending, so a reused row
		// always gets its icon replaced.
		if("通过".equals(dtld.CRC_APPR_ACT)){
			left_img.setImageResource(R.drawable.flow_ok);
		}else if("拒绝".equals(dtld.CRC_APPR_ACT)){
			left_img.setImageResource(R.drawable.flow_reject);
		}else{
			left_img.setImageResource(R.drawable.flow_pending);
		}
		
		TextView time = BaseViewHolder.get(convertView, R.id.time);
		// DateUtils.string2String is called with the source pattern and the display pattern. The
		// display pattern uses colons between time fields and carries no fraction.
		time.setText(DateUtils.string2String(dtld.APPROVEDTTM, "yyyy-MM-dd-HH.mm.ss.S", "yyyy-MM-dd-HH:mm:ss"));
		return convertView;
	}
	static class ViewHold{
		public TextView show;
		public ImageView imageView;
	}

}
