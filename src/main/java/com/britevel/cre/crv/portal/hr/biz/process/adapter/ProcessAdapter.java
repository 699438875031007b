/*
 * Binds a list of approval entries to rows of a list widget, one approve_item row per entry.
 * getView reuses the recycled row when one is given, colours the status badge by its text, puts
 * the creator on the avatar, reformats the creation time and trims the title. The count and the
 * items come straight from the list passed in, so that list must not be null.
 */
package com.britevel.cre.crv.portal.hr.biz.process.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.adapter.BaseViewHolder;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

public class ProcessAdapter extends BaseAdapter{
	/**
	 * Held by reference, not copied, so the caller's later edits show up when the list redraws.
	 */
	private List<ExaminationAndApprovalModel.Entity> mExaminationAndApprovalList;
    private Context context;
    
	public ProcessAdapter(Context context,List<ExaminationAndApprovalModel.Entity> mExaminationAndApprovalList){
		this.context = context;
		this.mExaminationAndApprovalList = mExaminationAndApprovalList;
	}
	@Override
	public int getCount() {
		return	mExaminationAndApprovalList.size();
	}

	@Override
	public ExaminationAndApprovalModel.Entity getItem(int position) {
		return mExaminationAndApprovalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(convertView == null){
			// Giving parent with attachToRoot false lets the row take layout params from the list
			// without being added to it, since the list adds rows itself.
			view = LayoutInflater.from(context).inflate(R.layout.approve_item, parent,false);
		}
		TextView statusTV = BaseViewHolder.get(view, R.id.status);
		TextView createdDateTV = BaseViewHolder.get(view, R.id.created_date);
		TextView titleTV = BaseViewHolder.get(view, R.id.title);
		CircleTextImageView avatar = BaseViewHolder.get(view, R.id.avatar);
		// Status is matched by exact text; a null status fails every equals on a literal and gets
		// the pending background.
		ExaminationAndApprovalModel.Entity entity = getItem(position);
		//给已审批的状态不同的颜色
	    if("已完成".equals(entity.CRC_EOAW_STATUS)){
	    	statusTV.setBackgroundResource(R.drawable.approval_pass_bg);
	    }else if("已拒绝".equals(entity.CRC_EOAW_STATUS)){
	    	statusTV.setBackgroundResource(R.drawable.approval_reject_bg);
	    }else if("已退回".equals(entity.CRC_EOAW_STATUS)){
	    	statusTV.setBackgroundResource(R.drawable.approval_pending_bg);
	    }else{
	    	statusTV.setBackgroundResource(R.drawable.approval_pending_bg);
	    }
	    //显示审批状态
	    statusTV.setText(entity.CRC_EOAW_STATUS);
	    //显示头像
	    avatar.setText(entity.CRC_EOAW_CREATER);
	    //  原格式yyyy-MM-dd-HH.mm.ss.S 显示格式 yyyy-MM-dd HH:mm:ss
	    createdDateTV.setText(DateUtils.string2String(entity.CRC_EOAW_CREATE_DT , "yyyy-MM-dd-HH.mm.ss.S", "yyyy-MM-dd HH:mm:ss"));
	    // Everything after the first comma is shown: for "A,B,C" the comma is at index 1,
	    // charIndex is 2 and "B,C" is shown. With no comma indexOf gives -1, charIndex becomes 0
	    // and the whole title shows.
	    int charIndex = entity.CRC_EOAW_TITLE.indexOf(",") + 1;
	    if(charIndex==-1){
	    	charIndex =0;
	    }
	    titleTV.setText(entity.CRC_EOAW_TITLE.substring(charIndex));
	    
		return view;
	}

}
