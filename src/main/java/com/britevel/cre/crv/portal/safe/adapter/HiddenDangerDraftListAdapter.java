/*
 * Fills hidden_danger_draft_list_item rows from HiddenDangerListItemData, showing the joined unit
 * and property names, place, risk factor, check name, check time, risk value and level. A
 * ViewHolder kept in each inflated view's tag caches the seven text views. getView overwrites all
 * seven for every position, so recycled rows carry no stale text. The count is zero for a null
 * list.
 */
package com.britevel.cre.crv.portal.safe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.safe.data.HiddenDangerListItemData;

import java.util.List;

public class HiddenDangerDraftListAdapter extends BaseAdapter {
	
	private Context context;
	private List<HiddenDangerListItemData> datas;
	
	public HiddenDangerDraftListAdapter(Context context, List<HiddenDangerListItemData> datas) {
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
	 * Ids equal positions, so they do not stay with a record across list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation happens only when the list offers no view to reuse; otherwise the holder
		// stored in the tag saves seven findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.hidden_danger_draft_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		HiddenDangerListItemData data = this.datas.get(position);
		// E.g. buName "X" and propertyName "Y" display as "X-Y"; a null name prints as "null".
		holder.bu.setText(data.getBuName() + "-" + data.getPropertyName());
		// The place text comes from getWxycs under a 隐患场所 label, the same getter that the
		// danger-source lists show under 场所.
		holder.cs.setText("隐患场所：" + data.getWxycs());
		holder.wxys.setText("危险因素：" + data.getWxys());
		holder.jcmc.setText("检查名称：" + data.getCheckName());
		holder.jcsj.setText("检查时间：" + data.getCheckTime());
		holder.fxz.setText("风险值：" + data.getFxz());
		holder.wxyjb.setText(data.getWxyLevel());
		return convertView;
	}
	
	private class ViewHolder {
		
		private TextView bu;//部门
		private TextView cs;//场所
		private TextView wxys;//危险因素
		private TextView jcmc;//检查名称
		private TextView jcsj;//检查时间
		private TextView fxz;//风险值
		private TextView wxyjb;//危险源级别
		
		public ViewHolder(View view) {
			bu = (TextView) view.findViewById(R.id.hidden_danger_draft_list_item_bu);
			cs = (TextView) view.findViewById(R.id.hidden_danger_draft_list_item_cs);
			wxys = (TextView) view.findViewById(R.id.hidden_danger_draft_list_item_wxys);
			jcmc = (TextView) view.findViewById(R.id.hidden_danger_draft_list_item_jcmc);
			jcsj = (TextView) view.findViewById(R.id.hidden_danger_draft_list_item_jcsj);
			fxz = (TextView) view.findViewById(R.id.hidden_danger_draft_list_item_fxz);
			wxyjb = (TextView) view.findViewById(R.id.hidden_danger_draft_list_item_wxyjb);
		}
	}

}
