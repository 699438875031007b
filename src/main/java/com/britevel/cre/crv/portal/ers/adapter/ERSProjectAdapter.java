/*
 * Lists ProjectItemBean entries for an Activity used as a project picker, with each row showing
 * the project code and name. Tapping a row puts the chosen bean into the Activity's own Intent
 * under "projectitem", sets RESULT_OK and finishes. This hands the choice back to the screen that
 * started it for a result. updateData swaps the list and redraws, a null list shows nothing, and
 * the row layout is the same one the department list uses.
 */
package com.britevel.cre.crv.portal.ers.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.ers.data.ProjectItemBean;

import java.util.List;

/** 项目适配器 */
public class ERSProjectAdapter extends BaseAdapter {

	/**
	 * An Activity is needed because row clicks set its result and close it.
	 */
	private Activity mContext;
	private List<ProjectItemBean> mList;

	public ERSProjectAdapter(Activity mContext, List<ProjectItemBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	/**
	 * Replaces the list reference and redraws; getItem and getView index straight into this list.
	 */
	public void updateData(List<ProjectItemBean> mList) {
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
		final ProjectItemBean projectItemBean = mList.get(position);
		TextView projectcode_tv = (TextView) convertView
				.findViewById(R.id.projectcode_tv);
		projectcode_tv.setText(String.valueOf(projectItemBean.projectCode));
		TextView projectname_tv = (TextView) convertView
				.findViewById(R.id.projectname_tv);
		projectname_tv.setText(String.valueOf(projectItemBean.projectName));
		// Rebound on every getView so a recycled row returns the project at its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.setResult(Activity.RESULT_OK, mContext.getIntent().putExtra(
						"projectitem", projectItemBean));
				mContext.finish();
			}
		});
		return convertView;
	}

}
