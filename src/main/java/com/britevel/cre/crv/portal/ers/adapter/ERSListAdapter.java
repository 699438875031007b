/*
 * Binds ERSListItemData records to rows that show an icon, a title built from the record, its
 * status, its date and a checkbox used in edit mode. The sheet type code picks both the title
 * wording and the icon. Checkbox changes go to an OnItemCheckBoxCheckedChangeListener by row
 * index. The ticked state shown is always taken from each record's bool field, so callers keep the
 * selection in the data and use isEdit to show or hide the boxes.
 */
package com.britevel.cre.crv.portal.ers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.ers.data.ERSListItemData;

import java.util.List;

public class ERSListAdapter extends BaseAdapter {

	/**
	 * Selected fires when a box becomes checked and Cancel when it becomes unchecked; both pass
	 * the row index and the new state.
	 */
	public interface OnItemCheckBoxCheckedChangeListener {
		void onItemCheckBoxSelected(int position, boolean checked);

		void onItemCheckBoxCancel(int position, boolean checked);
	}

	private Context context;
	private List<ERSListItemData> list;
	private OnItemCheckBoxCheckedChangeListener listener;
	/**
	 * While false the checkboxes are GONE; it is read on every getView, so a change shows on the
	 * next redraw.
	 */
	private boolean isEdit = false;

	public ERSListAdapter(Context context, List<ERSListItemData> list) {
		this.context = context;
		this.list = list;
	}

	public ERSListAdapter(Context context, List<ERSListItemData> list,
			OnItemCheckBoxCheckedChangeListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
	}
	public ERSListAdapter(Context context, List<ERSListItemData> list,
			OnItemCheckBoxCheckedChangeListener listener, boolean isEdit) {
		this.context = context;
		this.list = list;
		this.listener = listener;
		this.isEdit = isEdit;
	}
	
	/**
	 * Stores the new list without calling notifyDataSetChanged, so the caller must trigger the
	 * redraw.
	 */
	public void setList(List<ERSListItemData> list) {
		this.list = list;
	}
	

	/**
	 * Only stores the flag; rows change when they are next bound.
	 */
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	@Override
	public int getCount() {
		// A null list gives an empty view, and getItem then returns null instead of indexing.
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null == list ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int itemIndex, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		// On first use, inflates the row and keeps its child views in a ViewHolder set as the
		// view's tag; recycled rows take the holder back from the tag.
		if (null == view) {
			view = View.inflate(context, R.layout.ers_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ers_list_item_img = (ImageView) view.findViewById(R.id.ers_list_item_img);
			viewHolder.ers_list_item_title = (TextView) view.findViewById(R.id.ers_list_item_title);
			viewHolder.ers_list_item_state = (TextView) view.findViewById(R.id.ers_list_item_state);
			viewHolder.ers_list_item_date = (TextView) view.findViewById(R.id.ers_list_item_date);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.ers_list_item_cb = (CheckBox) view.findViewById(R.id.ers_list_item_cb);
		ERSListItemData data = list.get(itemIndex);
		// 1、4：费用报账单
		if (TextUtils.equals("1", data.getSheetTypeCode()) || TextUtils.equals("4", data.getSheetTypeCode())) {
			viewHolder.ers_list_item_title.setText(data.getApplyName() + "的"+ "费用报账单，" + data.getApplyType() + "，金额"
					+ data.getApplySum() + "元");
			viewHolder.ers_list_item_img.setImageResource(R.drawable.ers_item_ic_current);
		}else if (TextUtils.equals("2", data.getSheetTypeCode())) {
			viewHolder.ers_list_item_title.setText(data.getApplyName() + "的"+ "差旅报账单，" + data.getApplyType() + "，金额"
					+ data.getApplySum() + "元");
			viewHolder.ers_list_item_img.setImageResource(R.drawable.ers_item_ic_trip);
		} else if (TextUtils.equals("3", data.getSheetTypeCode())) {
			viewHolder.ers_list_item_title.setText(data.getApplyName() + "的" + "员工借款单，" + data.getApplyType() + "，金额"
					+ data.getApplySum() + "元");
			viewHolder.ers_list_item_img.setImageResource(R.drawable.ers_item_borrow_ic);
		}else {
			viewHolder.ers_list_item_title.setText(data.getApplyName() + "的" + data.getSheetType() + "，" + data.getApplyType() + "，金额"
					+ data.getApplySum() + "元");
			viewHolder.ers_list_item_img.setImageResource(R.drawable.ers_item_ic_current);
		}
		
		viewHolder.ers_list_item_state.setText(data.getSheetStatus());
		viewHolder.ers_list_item_date.setText(data.getApplyDate());
		
		// A new listener replaces the one left from the row's previous position, so callbacks
		// carry this itemIndex. It is attached before setChecked below, so restoring a box to a
		// different state is also reported through it.
		viewHolder.ers_list_item_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (null != listener) {
							if (isChecked) {
								listener.onItemCheckBoxSelected(itemIndex,
										isChecked);
							} else {
								listener.onItemCheckBoxCancel(itemIndex,
										isChecked);
							}

						}
					}
				});
		// Left unfocusable so the list row itself can still take clicks.
		viewHolder.ers_list_item_cb.setFocusable(false);
		if (isEdit) {
			viewHolder.ers_list_item_cb.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ers_list_item_cb.setVisibility(View.GONE);
		}
		// Only a bool of exactly 1 shows as ticked, and any other value clears the box, so a
		// recycled row never keeps an old tick.
		if (data.bool == 1) {
			viewHolder.ers_list_item_cb.setChecked(true);
		} else {
			viewHolder.ers_list_item_cb.setChecked(false);
		}
		return view;
	}

	/**
	 * Holds the row's child views; the checkbox field is filled again on every bind.
	 */
	private class ViewHolder {
		ImageView ers_list_item_img;
		TextView ers_list_item_title;
		CheckBox ers_list_item_cb;
		TextView ers_list_item_state;
		TextView ers_list_item_date;
	}
}
