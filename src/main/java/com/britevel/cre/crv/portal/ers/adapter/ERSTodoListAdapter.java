/*
 * Shows to-do ERSListItemData rows inside a swipe layout, so each row can be swiped open to reveal
 * a menu area. BaseSwipeAdapter splits the row work: generateView inflates a row and wires its
 * menu click, and fillValues binds the record's icon, title, status, date and checkbox for a
 * position. Checkbox toggles go to an OnItemCheckBoxCheckedChangeListener. A menu tap closes the
 * swipe and then calls an OnItemMenuClickListener. The checkbox shows only while isEdit is true,
 * and its state follows each record's bool field.
 */
package com.britevel.cre.crv.portal.ers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.ers.data.ERSListItemData;
import com.britevel.cre.crv.portal.ers.view.swipe.SwipeLayout;
import com.britevel.cre.crv.portal.ers.view.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

public class ERSTodoListAdapter extends BaseSwipeAdapter {

	public interface OnItemCheckBoxCheckedChangeListener {
		void onItemCheckBoxSelected(int position, boolean checked);

		void onItemCheckBoxCancel(int position, boolean checked);
	}

	/**
	 * Receives the row index and the menu view that was clicked.
	 */
	public interface OnItemMenuClickListener {
		void onItemMenuClick(int position,View v);
	}

	private Context context;
	private List<ERSListItemData> list;
	private OnItemCheckBoxCheckedChangeListener listener;
	/**
	 * Optional and set after construction; while it is null, a menu tap only closes the row.
	 */
	private OnItemMenuClickListener onItemMenuClickListener;
	private boolean isEdit = false;

	public ERSTodoListAdapter(Context context, List<ERSListItemData> list) {
		this.context = context;
		this.list = list;
	}

	public ERSTodoListAdapter(Context context, List<ERSListItemData> list,
			OnItemCheckBoxCheckedChangeListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
	}
	public ERSTodoListAdapter(Context context, List<ERSListItemData> list,
						   OnItemCheckBoxCheckedChangeListener listener, boolean isEdit) {
		this.context = context;
		this.list = list;
		this.listener = listener;
		this.isEdit = isEdit;
	}
	
	/**
	 * Stores the list without notifying, so callers must refresh the view themselves.
	 */
	public void setList(List<ERSListItemData> list) {
		this.list = list;
	}

	public void setOnItemMenuClickListener(OnItemMenuClickListener onItemMenuClickListener) {
		this.onItemMenuClickListener = onItemMenuClickListener;
	}

	/**
	 * Read in fillValues, so it applies from the next bind.
	 */
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	@Override
	public int getCount() {
		// A null list gives no rows, and getItem then returns null.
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
	public View generateView(final int index,ViewGroup parent) {

		// Passing the parent with attachToRoot false gives the row correct layout params while
		// leaving the adding to the list.
		View v = LayoutInflater.from(context).inflate(R.layout.ers_todo_list_item, parent, false);
		// The SwipeLayout is found by the id from getSwipeLayoutResourceId, which is the same for
		// every row.
		final SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(index));
        v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swipe is closed before the callback runs, whether or not a listener is set.
                swipeLayout.close();
				if(onItemMenuClickListener != null)onItemMenuClickListener.onItemMenuClick(((android.widget.AdapterView<?>) parent).getPositionForView(swipeLayout), v);
            }
        });

		return v;
	}

	@Override
	public void fillValues(final int position,View view) {

		// Views are looked up by id on every fill because no holder is kept.
		ImageView item_img = (ImageView) view.findViewById(R.id.ers_list_item_img);
		TextView title_tv = (TextView) view.findViewById(R.id.ers_list_item_title);
		TextView state_tv = (TextView) view.findViewById(R.id.ers_list_item_state);
		TextView date_tv = (TextView) view.findViewById(R.id.ers_list_item_date);
		CheckBox cb = (CheckBox) view.findViewById(R.id.ers_list_item_cb);
		ERSListItemData data = list.get(position);
		// 1、4：费用报账单
		if (TextUtils.equals("1", data.getSheetTypeCode()) || TextUtils.equals("4", data.getSheetTypeCode())) {
			title_tv.setText(data.getApplyName() + "的"+ "费用报账单，" + data.getApplyType() + "，金额"
					+ data.getApplySum() + "元");
			item_img.setImageResource(R.drawable.ers_item_ic_current);
		}else if (TextUtils.equals("2", data.getSheetTypeCode())) {
			title_tv.setText(data.getApplyName() + "的"+ "差旅报账单，" + data.getApplyType() + "，金额"
					+ data.getApplySum() + "元");
			item_img.setImageResource(R.drawable.ers_item_ic_trip);
		} else if (TextUtils.equals("3", data.getSheetTypeCode())) {
			title_tv.setText(data.getApplyName() + "的" + "员工借款单，" + data.getApplyType() + "，金额"
					+ data.getApplySum() + "元");
			item_img.setImageResource(R.drawable.ers_item_borrow_ic);
		}else if(TextUtils.equals("6", data.getSheetTypeCode())){
			title_tv.setText(data.getApplyName() + "的" + data.getSheetType() + "，" + data.getApplyType() + "，金额"
					+ data.getApplySum() + "元");
			item_img.setImageResource(R.drawable.ers_cssqd);
		}else {
			// Unmatched codes, including null, are logged with the code and shown with the
			// record's sheet type text and the default icon.
			LogUtils.i("新的code是"+data.getSheetTypeCode());
			title_tv.setText(data.getApplyName() + "的" + data.getSheetType() + "，" + data.getApplyType() + "，金额"
					+ data.getApplySum() + "元");
			item_img.setImageResource(R.drawable.ers_item_ic_current);
		}
		
		state_tv.setText(data.getSheetStatus());
		date_tv.setText(data.getApplyDate());

		// A fresh listener is set on every fill so callbacks carry this position. It is attached
		// before setChecked below, so restoring a box to a different state is also reported.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (null != listener) {
					if (isChecked) {
						listener.onItemCheckBoxSelected(position,
								isChecked);
					} else {
						listener.onItemCheckBoxCancel(position,
								isChecked);
					}

				}
			}
		});
		// Left unfocusable so the row keeps taking clicks.
		cb.setFocusable(false);
		if (isEdit) {
			cb.setVisibility(View.VISIBLE);
		} else {
			cb.setVisibility(View.GONE);
		}
		// Only a bool of exactly 1 ticks the box, and anything else clears it, so a reused row
		// never keeps an old tick.
		if (data.bool == 1) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}
	}


	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}


}
