/*
 * Lists DangerSourceYAInfoData entries in dangerous_source_yainfo_list_item rows, showing name,
 * type and level, and shades a row gray when its entry reports itself checked. Selection state
 * lives on the data objects and is only read here. For the shading to follow a change, the caller
 * toggles the entry and then calls notifyDataSetChanged.
 */
package com.britevel.cre.crv.portal.safe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.safe.data.DangerSourceYAInfoData;

import java.util.List;

public class DangerSourceYAInfoAdapter extends BaseAdapter {

	private Context context;
	private List<DangerSourceYAInfoData> datas;
	
	public DangerSourceYAInfoAdapter(Context context, List<DangerSourceYAInfoData> datas) {
		this.context = context;
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		return this.datas == null ? 0 : this.datas.size();
	}

	@Override
	public Object getItem(int position) {
		return this.datas == null ? null : this.datas.get(position);
	}

	/**
	 * Position serves as the id, so ids shift when entries are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.dangerous_source_yainfo_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(this.datas.get(position).getYaName());
		holder.type.setText(this.datas.get(position).getYaType());
		holder.level.setText(this.datas.get(position).getYaLevel());
		// Both branches set a color because a recycled row keeps the background of its previous
		// item; with only the first branch, an unchecked entry could appear gray.
		if (this.datas.get(position).isChecked())
			holder.layout.setBackgroundColor(this.context.getResources().getColor(R.color.dialog_gray));
		else
			holder.layout.setBackgroundColor(this.context.getResources().getColor(R.color.white));
		return convertView;
	}
	
	private class ViewHolder {
		
		private TextView name;//预案名称
		private TextView type;//预案分类
		private TextView level;//预案级别
		/**
		 * Row container whose background marks selection; it is found by
		 * dangerSource_property_layout inside the inflated item.
		 */
		private LinearLayout layout;
		
		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.dangerSource_ysinfo_list_item_name);
			type = (TextView) view.findViewById(R.id.dangerSource_ysinfo_list_item_type);
			level = (TextView) view.findViewById(R.id.dangerSource_ysinfo_list_item_level);
			layout = (LinearLayout) view.findViewById(R.id.dangerSource_property_layout);
		}
	}

}
