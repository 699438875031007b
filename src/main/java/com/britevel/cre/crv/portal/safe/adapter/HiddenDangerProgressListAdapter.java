/*
 * Shows in-progress HiddenDangerListItemData records with a status icon, detail texts and two
 * action buttons, and starts other screens when these are tapped. For each row, getView picks the
 * icon from the getIsGxYq value and fills the texts. It then enables or disables the recheck and
 * delay buttons from the item's flags and sets a row tap that opens the detail screen. Each
 * launched screen receives the item's objectId as an extra, and the detail screen also gets doName
 * set to "progress". Listeners are created on every bind and capture that call's item, so a
 * recycled row acts on the item it now shows.
 */
package com.britevel.cre.crv.portal.safe.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.safe.activity.HiddenDangerDelayActivity;
import com.britevel.cre.crv.portal.safe.activity.HiddenDangerDetailActivity;
import com.britevel.cre.crv.portal.safe.activity.HiddenDangerRecheckActivity;
import com.britevel.cre.crv.portal.safe.data.HiddenDangerListItemData;

import java.util.List;

public class HiddenDangerProgressListAdapter extends BaseAdapter {
	
	private Context context;
	private List<HiddenDangerListItemData> datas;
	
	public HiddenDangerProgressListAdapter(Context context, List<HiddenDangerListItemData> datas) {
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

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.hidden_danger_progress_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners below can capture it.
		final HiddenDangerListItemData data = this.datas.get(position);
		// TextUtils.equals accepts null, so only the exact text "是" selects safe_yh_yq_ic; null or
		// any other value gives safe_yh_wyq_ic.
		if(TextUtils.equals("是", data.getIsGxYq()))
		{
			holder.img.setImageResource(R.drawable.safe_yh_yq_ic);
		}
		else
		{
			holder.img.setImageResource(R.drawable.safe_yh_wyq_ic);
		}
		holder.bu.setText(data.getBuName() + "-" + data.getPropertyName());
		holder.cjr.setText(data.getCreatePerson());
		holder.jcsj.setText(data.getCheckTime());
		holder.jcmc.setText("检查名称：" + data.getCheckName());
		holder.cs.setText("场所：" + data.getWxycs());
		holder.wxys.setText("危险源因素：" + data.getWxys());
		holder.fxz.setText("风险值：" + data.getFxz());
		holder.wxyjb.setText(data.getWxyLevel());
		// When isFcFlag is true the button is enabled and opens HiddenDangerRecheckActivity;
		// otherwise it is disabled and relabeled, and the disabled state keeps it from reacting to
		// taps even if a listener from a previous bind remains on a recycled button.
		if (data.isFcFlag()) {
			holder.fc.setEnabled(true);
			holder.fc.setText("复查");
			holder.fc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,HiddenDangerRecheckActivity.class).putExtra("objectId", data.getObjectId()));
				}
			});
		} else {
			holder.fc.setEnabled(false);
			holder.fc.setText("不可复查");
		}
		
		// Delay follows the same pattern: isYqFlag chooses between an enabled button that opens
		// HiddenDangerDelayActivity and a disabled one.
		if (data.isYqFlag()) {
			holder.yq.setEnabled(true);
			holder.yq.setText("延期");
			holder.yq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,HiddenDangerDelayActivity.class).putExtra("objectId", data.getObjectId()));
				}
			});
		} else {
			holder.yq.setEnabled(false);
			holder.yq.setText("不可延期");
		}
		
		// The whole row is the tap target for opening details, and its listener is replaced on
		// every bind.
		holder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,HiddenDangerDetailActivity.class).putExtra("objectId", data.getObjectId()).putExtra("doName", "progress"));
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		
		private TextView bu;//部门
		private TextView cjr;//创建人
		private TextView jcmc;//检查名称
		private TextView jcsj;//检查时间
		private TextView cs;//场所
		private TextView wxys;//危险因素
		private TextView fxz;//风险值
		private TextView wxyjb;//危险源级别
		private Button fc;//复查
		private Button yq;//延期
		/**
		 * Holds the icon chosen from the getIsGxYq value; item is the row container that receives
		 * the detail tap.
		 */
		private ImageView img;
		private LinearLayout item;
		
		public ViewHolder(View view) {
			bu = (TextView) view.findViewById(R.id.hidden_danger_progress_list_item_bu);
			cjr = (TextView) view.findViewById(R.id.hidden_danger_progress_list_item_cjr);
			jcmc = (TextView) view.findViewById(R.id.hidden_danger_progress_list_item_jcmc);
			jcsj = (TextView) view.findViewById(R.id.hidden_danger_progress_list_item_jcsj);
			cs = (TextView) view.findViewById(R.id.hidden_danger_progress_list_item_cs);
			wxys = (TextView) view.findViewById(R.id.hidden_danger_progress_list_item_wxys);
			fxz = (TextView) view.findViewById(R.id.hidden_danger_progress_list_item_fxz);
			wxyjb = (TextView) view.findViewById(R.id.hidden_danger_progress_list_item_wxyjb);
			fc = (Button) view.findViewById(R.id.hidden_danger_progress_list_item_fc);
			yq = (Button) view.findViewById(R.id.hidden_danger_progress_list_item_yq);
			img = (ImageView) view.findViewById(R.id.hidden_danger_progress_list_item_img);
			item = (LinearLayout) view.findViewById(R.id.hidden_danger_progress_list_item);
		}
	}

}
