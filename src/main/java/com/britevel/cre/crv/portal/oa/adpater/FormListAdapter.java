/*
 * Binds a list of FormBean records to rows of the office_list_item layout, showing the title,
 * status, drafter and a trimmed receive time. The row count comes straight from the list's size,
 * and each row's fields are looked up by position. The list is kept by reference, so changes to it
 * appear after the adapter is notified.
 */
package com.britevel.cre.crv.portal.oa.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.news.common.utils.Util;
import com.britevel.cre.crv.portal.oa.bean.FormBean;

import java.util.List;

public class FormListAdapter extends BaseAdapter{
	
	private List<FormBean> list;
	private Context context;
	
	public FormListAdapter(Context context,List<FormBean> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so the row data can only be reached through the list
		// itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses convertView when one is given, so every field that is set conditionally is cleared
	 * when this row's value is empty.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.office_list_item, null);
		}
		// Logs each row's flowunid every time the row is bound.
		LogUtils.e("OA单据id："+list.get(position).getFlowunid());
		TextView list_title = (TextView) convertView.findViewById(R.id.list_title);
		TextView authod = (TextView) convertView.findViewById(R.id.authod);
		TextView date = (TextView) convertView.findViewById(R.id.date);
		TextView stat = (TextView) convertView.findViewById(R.id.stat);
		
		stat.setText("处理状态："+list.get(position).getStat());
		// getTITLE returns the bean's lowercase title field, so the heading comes from what
		// setTitle stored.
		list_title.setText(list.get(position).getTITLE());
		
		// TextUtils.isEmpty covers both null and "", and either case clears the field so a reused
		// row shows no stale drafter.
		if(!TextUtils.isEmpty(list.get(position).getDraftuser())){
			authod.setText("起草人:"+Util.guolv(list.get(position).getDraftuser()));
		} else {
			authod.setText("");
		}
		
		if(!TextUtils.isEmpty(list.get(position).getReceivetime())){
			// Drops the last four characters of the receive time; a 21-character value shows its
			// first 17. A non-empty value shorter than four characters makes substring throw.
			date.setText(list.get(position).getReceivetime().substring(0,list.get(position).getReceivetime().length()-4));
		} else {
			date.setText("");
		}
		return convertView;
	}

}
