/*
 * Lists department entries for an Activity that acts as a department picker, with each row showing
 * the entry's org code and org name. Tapping a row puts that DepartItemBean into the Activity's
 * own launching Intent under "departmentitem", sets RESULT_OK and finishes. The screen that
 * started it for a result then receives the choice. updateData swaps in a new list and redraws,
 * and a null list shows no rows.
 */
package com.britevel.cre.crv.portal.ers.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.ers.data.DepartItemBean;

import java.util.List;

/** 部门列表适配器 */
public class ERSDepartmentAdapter extends BaseAdapter {

	/**
	 * Kept as an Activity rather than a plain Context because row clicks set its result and close
	 * it.
	 */
	private Activity mContext;
	private List<DepartItemBean> mList;

	public ERSDepartmentAdapter(Activity mContext, List<DepartItemBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged so the view asks again for the
	 * count and the rows; passing null empties the view.
	 */
	public void updateData(List<DepartItemBean> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null != mList ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(mContext,
					R.layout.ers_projectlist_item, null);
		}
		final DepartItemBean departItemBean = mList.get(position);
		TextView projectcode_tv = (TextView) convertView
				.findViewById(R.id.projectcode_tv);
		projectcode_tv.setText(String.valueOf(departItemBean.orgCode));
		TextView projectname_tv = (TextView) convertView
				.findViewById(R.id.projectname_tv);
		projectname_tv.setText(String.valueOf(departItemBean.orgName));
		// Rebound on every getView, so a recycled row always returns the bean for its current
		// position, not for the position it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.setResult(Activity.RESULT_OK, mContext.getIntent().putExtra(
						"departmentitem", departItemBean));
				mContext.finish();
			}
		});
		return convertView;
	}

}
