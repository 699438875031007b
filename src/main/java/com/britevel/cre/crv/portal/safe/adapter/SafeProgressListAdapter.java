/*
 * Feeds a ListView with accident report rows. getView either reuses a recycled row through the
 * ViewHolder on its tag, or inflates the item layout and caches its four child views once. It then
 * sets an icon by accident category and shows BU with store name, accident time and loss amount
 * exactly as given, with no formatting.
 */
package com.britevel.cre.crv.portal.safe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.safe.data.SafeProgressListItemData;

import java.util.List;

public class SafeProgressListAdapter extends BaseAdapter {
	
	/**
	 * May be null, in which case getCount returns 0.
	 */
	private List<SafeProgressListItemData> list;
	
	private Context context;
	
	public SafeProgressListAdapter(Context context,List<SafeProgressListItemData> list){
		this.context=context;
		this.list=list;
	}
	
	/**
	 * Swaps the reference only, so the caller must call notifyDataSetChanged for the change to
	 * show.
	 */
	public void setList(List<SafeProgressListItemData> list){
		this.list=list;
	}

	@Override
	public int getCount() {
		return (list==null)?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list gives null, and a position outside the list throws from List.get.
		return (list==null)?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=View.inflate(context,R.layout.safe_progress_list_item,null);
			holder=new ViewHolder();
			holder.safe_progress_list_item_img=(ImageView)convertView.findViewById(R.id.safe_progress_list_item_img);
			holder.safe_progress_list_item_title=(TextView)convertView.findViewById(R.id.safe_progress_list_item_title);
			holder.safe_progress_list_item_date=(TextView)convertView.findViewById(R.id.safe_progress_list_item_date);
			holder.safe_progress_list_item_lossmoney_txt=(TextView)convertView.findViewById(R.id.safe_progress_list_item_lossmoney_txt);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// There is no null check, because with a null list getCount is 0 and no row is requested.
		SafeProgressListItemData data=list.get(position);
		// Three category literals map to the manage, personal and related icons. Any other value,
		// null included, falls back to the manage icon, so a recycled row always gets a fresh
		// image.
		if(TextUtils.equals("经营类事故", data.getAccdCategory())){
			holder.safe_progress_list_item_img.setImageResource(R.drawable.safe_report_manage_ic);
		}else if(TextUtils.equals("员工类事故", data.getAccdCategory())){
			holder.safe_progress_list_item_img.setImageResource(R.drawable.safe_report_personal_ic);
		}else if(TextUtils.equals("相关方人员事故", data.getAccdCategory())){
			holder.safe_progress_list_item_img.setImageResource(R.drawable.safe_report_related_ic);
		}else{
			holder.safe_progress_list_item_img.setImageResource(R.drawable.safe_report_manage_ic);
		}
		// Concatenation turns a missing store name into the text null after the dash.
		holder.safe_progress_list_item_title.setText(data.getBuName()+"-"+data.getStoreName());
		holder.safe_progress_list_item_date.setText(data.getAccdTime());
		holder.safe_progress_list_item_lossmoney_txt.setText(data.getLossMoney());
		
		return convertView;
	}

	private class ViewHolder{
		ImageView safe_progress_list_item_img;
		TextView safe_progress_list_item_title;
		TextView safe_progress_list_item_date;
		TextView safe_progress_list_item_lossmoney_txt;
	}
}
