/*
 * Lists candidate agents from the caller's Root_Entity list, one row per entry with name,
 * department and a round avatar. The avatar shows the employee name as text rather than a picture.
 * Rows come from recycled convertViews when the list offers them.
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
import com.britevel.cre.crv.portal.hr.biz.process.model.AgentSelectModel.Root_Entity;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

public class AgentSelectAdapter extends BaseAdapter{
	/**
	 * Held by reference, so later changes the caller makes to the list are seen on the next
	 * getCount and getView.
	 */
	private List<Root_Entity> mList;
	private Context mContext;
	public AgentSelectAdapter(Context context,List<Root_Entity> list){
		this.mContext = context;
		this.mList = list;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Root_Entity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(null==convertView){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.agent_select_item, null);
		}
		TextView name = BaseViewHolder.get(convertView, R.id.name);
		TextView dept = BaseViewHolder.get(convertView, R.id.dept);
		CircleTextImageView head = BaseViewHolder.get(convertView, R.id.avatar);
		
		// All three views are set on every bind, so a recycled row never keeps the previous
		// agent's text.
		name.setText(mList.get(position).empName);
		dept.setText(mList.get(position).empDepartment);
		head.setText(mList.get(position).empName);
		return convertView;
	}

}
