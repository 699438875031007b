/*
 * Renders DangerSourceDraftData records into dangerous_source_progress_list_item rows, showing the
 * two overdue flags where the draft list shows the risk value. ViewHolder caches the six views of
 * each inflated row through the view tag. getView rewrites all six views for every position, so a
 * recycled row keeps no text from its previous item. Count and item lookups return 0 and null
 * while the list is null.
 */
package com.britevel.cre.crv.portal.safe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.safe.data.DangerSourceDraftData;

import java.util.List;

public class DangerSourceProgressListAdapter extends BaseAdapter {
	
	private Context context;
	private List<DangerSourceDraftData> datas;
	
	public DangerSourceProgressListAdapter(Context context, List<DangerSourceDraftData> datas) {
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
	 * Ids equal positions, so an id does not stay with a record when entries are added or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null root the inflater does not apply the item root's layout_ sizes against a
			// parent; the list supplies its own layout params when it attaches the row.
			convertView = LayoutInflater.from(this.context).inflate(R.layout.dangerous_source_progress_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DangerSourceDraftData data = this.datas.get(position);
		holder.bu.setText(data.getBuName() + "-" + data.getPropertyName());
		holder.wxycs.setText("场所：" + data.getWxycs());
		holder.wxys.setText("危险因素：" + data.getWxys());
		// Both overdue flags are printed exactly as the data returns them after a fixed label, so
		// a null value appears as "null".
		holder.sfgxyq.setText("是否更新逾期：" + data.getIsGxYq());
		holder.sfzgyq.setText("是否整改逾期：" + data.getIsZgYq());
		holder.wxyjb.setText(this.datas.get(position).getWxyLevel());
		return convertView;
	}
	
	private class ViewHolder {
		
		private TextView bu;//部门
		private TextView wxycs;//危险源场所
		private TextView wxys;//危险因素
		private TextView sfgxyq;//是否更新逾期
		private TextView sfzgyq;//是否整改逾期
		private TextView wxyjb;//危险源级别
		
		public ViewHolder(View view) {
			bu = (TextView) view.findViewById(R.id.dangerSource_progress_list_item_bu);
			wxycs = (TextView) view.findViewById(R.id.dangerSource_progress_list_item_wxycs);
			wxys = (TextView) view.findViewById(R.id.dangerSource_progress_list_item_wxys);
			sfgxyq = (TextView) view.findViewById(R.id.dangerSource_progress_list_item_sfgxyq);
			sfzgyq = (TextView) view.findViewById(R.id.dangerSource_progress_list_item_sfzgyq);
			wxyjb = (TextView) view.findViewById(R.id.dangerSource_progress_list_item_wxyjb);
		}
	}

}
