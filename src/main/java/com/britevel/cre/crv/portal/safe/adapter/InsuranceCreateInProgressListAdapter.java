/*
 * Feeds a ListView with read-only insurance creation rows that are in progress, with no selection
 * state. getView inflates the item layout only when no recycled view is passed, caching its four
 * child views in a ViewHolder on the tag. It then fills them from the row at that position: an
 * icon chosen by handle type, BU and company joined by a dash, and project name and total premium
 * with fixed labels.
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
import com.britevel.cre.crv.portal.safe.data.InsuranceCreateInListData;

import java.util.List;

public class InsuranceCreateInProgressListAdapter extends BaseAdapter{
	
	private List<InsuranceCreateInListData.InsuranceCreateInItemDate> list;
	
	private Context context;
	
	public InsuranceCreateInProgressListAdapter(Context context,List<InsuranceCreateInListData.InsuranceCreateInItemDate> list){
		this.context=context;
		this.list=list;
	}
	
	/**
	 * Only replaces the reference, so call notifyDataSetChanged afterwards for the ListView to
	 * redraw. Passing null makes getCount return 0.
	 */
	public void setList(List<InsuranceCreateInListData.InsuranceCreateInItemDate> list){
		this.list=list;
	}

	@Override
	public int getCount() {
		return (list==null)?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position throws from List.get, and a null list returns null.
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
			convertView=View.inflate(context,R.layout.insurance_create_in_progress_list_item,null);
			holder=new ViewHolder();
			holder.insurance_create_in_progress_list_item_img=(ImageView)convertView.findViewById(R.id.insurance_create_in_progress_list_item_img);
			holder.insurance_create_in_progress_list_item_bu=(TextView)convertView.findViewById(R.id.insurance_create_in_progress_list_item_bu);
			holder.insurance_create_in_progress_list_item_name=(TextView)convertView.findViewById(R.id.insurance_create_in_progress_list_item_name);
			holder.insurance_create_in_progress_list_item_amount=(TextView)convertView.findViewById(R.id.insurance_create_in_progress_list_item_amount);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// There is no null check here, because getCount returns 0 for a null list and the ListView
		// then requests no rows.
		InsuranceCreateInListData.InsuranceCreateInItemDate data=list.get(position);
		
		// Unmatched or null handle types fall back to the same icon as the first literal. This
		// means every row sets an icon and a recycled view never keeps the old one.
		if(TextUtils.equals("投保", data.getHandleType())){
			holder.insurance_create_in_progress_list_item_img.setImageResource(R.drawable.safe_insurance_tou_ic);
		}else if(TextUtils.equals("退保", data.getHandleType())){
			holder.insurance_create_in_progress_list_item_img.setImageResource(R.drawable.safe_insurance_tui_ic);
		}else{
			holder.insurance_create_in_progress_list_item_img.setImageResource(R.drawable.safe_insurance_tou_ic);
		}
		// A null BU or company name is shown as the text null, for example "A-null".
		holder.insurance_create_in_progress_list_item_bu.setText(data.getBuName()+"-"+data.getCompanyName());
		holder.insurance_create_in_progress_list_item_name.setText("项目名称："+data.getProName());
		holder.insurance_create_in_progress_list_item_amount.setText("总保费："+data.getBfTotal()+"元人民币");
		
		return convertView;
	}

	private class ViewHolder{
		ImageView insurance_create_in_progress_list_item_img;
		TextView insurance_create_in_progress_list_item_bu;
		TextView insurance_create_in_progress_list_item_name;
		TextView insurance_create_in_progress_list_item_amount;
	}
}
