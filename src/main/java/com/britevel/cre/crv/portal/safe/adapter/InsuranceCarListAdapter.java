/*
 * Feeds a ListView with insurance car rows. A new row inflates the item layout once and caches its
 * child views in a ViewHolder stored on the view's tag, and a recycled row reuses that holder. In
 * draft mode each row shows a tick image, and clicking it toggles the row's insuId in a map owned
 * by the adapter, which callers read through getSelectedItemMap. Outside draft mode the tick is
 * hidden. The row icon comes from the handle type, and the texts come from BU, team, car number
 * and premium total.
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
import com.britevel.cre.crv.portal.safe.data.InsuranceCarListData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InsuranceCarListAdapter extends BaseAdapter {
	
	/**
	 * May be null, in which case getCount returns 0 and the ListView asks getView for no rows.
	 */
	private List<InsuranceCarListData.InsuranceCarItemDate> list;
	
	private Context context;
	
	/**
	 * Fixed at construction, it decides for every row whether the tick image is shown and
	 * clickable.
	 */
	private boolean isDraft;
	
	/**
	 * Holds the selected insuIds, with the id as both key and value. It stays null until the first
	 * tick click, so callers of getSelectedItemMap must handle null.
	 */
	private Map<String, String> selectedItemMap;
	
	public InsuranceCarListAdapter(Context context,boolean isDraft,List<InsuranceCarListData.InsuranceCarItemDate> list){
		this.context=context;
		this.isDraft=isDraft;
		this.list=list;
	}
	
	/**
	 * Only swaps the reference, so the caller must call notifyDataSetChanged for the list to
	 * redraw. Selections are kept because the map is keyed by insuId, not by position.
	 */
	public void setList(List<InsuranceCarListData.InsuranceCarItemDate> list){
		this.list=list;
	}
	
	public Map<String, String> getSelectedItemMap(){
		return selectedItemMap;
	}

	@Override
	public int getCount() {
		return (list==null)?0:list.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView=View.inflate(context,R.layout.insurance_car_draft_list_item,null);
			holder=new ViewHolder();
			holder.insurance_car_draft_list_item_selected_img=(ImageView)convertView.findViewById(R.id.insurance_car_draft_list_item_selected_img);
			holder.insurance_car_draft_list_item_img=(ImageView)convertView.findViewById(R.id.insurance_car_draft_list_item_img);
			holder.insurance_car_draft_list_item_bu=(TextView)convertView.findViewById(R.id.insurance_car_draft_list_item_bu);
			holder.insurance_car_draft_list_item_name=(TextView)convertView.findViewById(R.id.insurance_car_draft_list_item_name);
			holder.insurance_car_draft_list_item_amount=(TextView)convertView.findViewById(R.id.insurance_car_draft_list_item_amount);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// Declared final so the click listener built below captures this row's item rather than
		// the position.
		final InsuranceCarListData.InsuranceCarItemDate data=list.get(position);
		
		if(isDraft){
			holder.insurance_car_draft_list_item_selected_img.setVisibility(View.VISIBLE);
			// The tick is rebuilt from the map on every call, because a recycled view may still
			// show the previous row's state.
			if(selectedItemMap!=null&&selectedItemMap.containsKey(data.getInsuId())){
				holder.insurance_car_draft_list_item_selected_img.setImageResource(R.drawable.ers_list_item_marquee_sel);
			}else{
				holder.insurance_car_draft_list_item_selected_img.setImageResource(R.drawable.ers_list_item_marquee);
			}
			
			// A recycled view gets a new listener for its current row, and its tick image is set
			// above from the selection map for that row.
			holder.insurance_car_draft_list_item_selected_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The map is created lazily on the first click. The click then updates the
					// image directly instead of going through notifyDataSetChanged.
					if(selectedItemMap==null)selectedItemMap=new HashMap<String, String>();
					if(selectedItemMap.containsKey(data.getInsuId())){
						((ImageView)v).setImageResource(R.drawable.ers_list_item_marquee);
						selectedItemMap.remove(data.getInsuId());
					}else{
						((ImageView)v).setImageResource(R.drawable.ers_list_item_marquee_sel);
						selectedItemMap.put(data.getInsuId(), data.getInsuId());
					}
				}
			});
		}else{
			holder.insurance_car_draft_list_item_selected_img.setVisibility(View.GONE);
		}
		
		// The second literal gets the tui icon. The first literal and any other value get the tou
		// icon, including null, since TextUtils.equals returns false for it.
		if(TextUtils.equals("投保", data.getHandleType())){
			holder.insurance_car_draft_list_item_img.setImageResource(R.drawable.safe_insurance_tou_ic);
		}else if(TextUtils.equals("退保", data.getHandleType())){
			holder.insurance_car_draft_list_item_img.setImageResource(R.drawable.safe_insurance_tui_ic);
		}else{
			holder.insurance_car_draft_list_item_img.setImageResource(R.drawable.safe_insurance_tou_ic);
		}
		
		// Concatenation shows a null name as the text null, so BU "A" with no team name shows
		// A-null.
		holder.insurance_car_draft_list_item_bu.setText(data.getBuName()+"-"+data.getTeamName());
		holder.insurance_car_draft_list_item_name.setText("车牌号码："+data.getCarNumber());
		holder.insurance_car_draft_list_item_amount.setText("总保费："+data.getBfTotal()+"元人民币");
		
		return convertView;
	}

	private class ViewHolder{
		ImageView insurance_car_draft_list_item_selected_img;
		ImageView insurance_car_draft_list_item_img;
		TextView insurance_car_draft_list_item_bu;
		TextView insurance_car_draft_list_item_name;
		TextView insurance_car_draft_list_item_amount;
	}
}
