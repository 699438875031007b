/*
 * Binds a list of DangerSourceDraftData records to rows built from the
 * dangerous_source_draft_list_item layout, one row per record. The list given to the constructor
 * is kept as the same reference, so a caller that changes it must call notifyDataSetChanged for
 * the rows to redraw. Count and item lookups return 0 and null while the list is null.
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

public class DangerSourceDraftListAdapter extends BaseAdapter {

	private Context context;
	private List<DangerSourceDraftData> datas;
	
	public DangerSourceDraftListAdapter(Context context, List<DangerSourceDraftData> datas) {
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
	 * The row index doubles as the id, so ids follow position and do not stay with a record when
	 * the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation happens only when no recycled view is offered, and the holder is parked in the
		// view's tag, so the five lookups run once per inflated view rather than on every scroll.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.dangerous_source_draft_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		DangerSourceDraftData data = this.datas.get(position);
		// Joins the two names with a hyphen, e.g. buName "A" and propertyName "B" show as "A-B";
		// Java string concatenation prints a null value as "null".
		holder.bu.setText(data.getBuName() + "-" + data.getPropertyName());
		holder.wxycs.setText("场所：" + data.getWxycs());
		holder.wxys.setText("危险因素：" + data.getWxys());
		holder.fxz.setText("风险值：" + data.getFxz());
		holder.wxyjb.setText(data.getWxyLevel());
		return convertView;
	}
	
	private class ViewHolder {
		
		private TextView bu;//部门
		private TextView wxycs;//危险源场所
		private TextView wxys;//危险因素
		private TextView fxz;//风险值
		private TextView wxyjb;//危险源级别
		
		public ViewHolder(View view) {
			bu = (TextView) view.findViewById(R.id.dangerSource_draft_list_item_bu);
			wxycs = (TextView) view.findViewById(R.id.dangerSource_draft_list_item_wxycs);
			wxys = (TextView) view.findViewById(R.id.dangerSource_draft_list_item_wxys);
			fxz = (TextView) view.findViewById(R.id.dangerSource_draft_list_item_fxz);
			wxyjb = (TextView) view.findViewById(R.id.dangerSource_draft_list_item_wxyjb);
		}
	}

}
