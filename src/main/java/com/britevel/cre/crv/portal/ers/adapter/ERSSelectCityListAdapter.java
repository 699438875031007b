/*
 * Feeds an ExpandableListView with cities grouped under headings. Each CityResultBean is a group:
 * its classify text is the header and its items are the CityBean children. Tapping a child returns
 * that city as the "selectcity" extra with RESULT_OK and finishes the Activity. Child rows carry a
 * bottom divider, except the last one in each group. The list is fixed at construction because
 * there is no update method.
 */
package com.britevel.cre.crv.portal.ers.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.ers.data.CityBean;
import com.britevel.cre.crv.portal.ers.data.CityResultBean;

import java.util.List;

/** 城市选择 列表 Adapter */
public class ERSSelectCityListAdapter extends BaseExpandableListAdapter {

	private Activity mContext;
	private List<CityResultBean> mList;

	public ERSSelectCityListAdapter(Activity mContext, List<CityResultBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getGroupCount() {
		return null != mList ? mList.size() : 0;
	}

	/**
	 * A group whose items list is null counts as having no children, so only its header shows.
	 */
	@Override
	public int getChildrenCount(int groupposition) {
		CityResultBean resultBean = mList.get(groupposition);
		return null!=resultBean.items ? resultBean.items.size() : 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public Object getGroup(int groupposition) {
		return mList.get(groupposition);
	}

	@Override
	public Object getChild(int groupposition, int childposition) {
		return mList.get(groupposition).items.get(childposition);
	}

	@Override
	public long getGroupId(int groupposition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupposition;
	}

	@Override
	public long getChildId(int groupposition, int childposition) {
		return childposition;
	}

	/**
	 * Returning false keeps the list's own child-click handling out of the way; a choice is made
	 * through the click listener that getChildView sets on each child view.
	 */
	@Override
	public boolean isChildSelectable(int groupposition, int childposition) {
		return false;
	}

	@Override
	public View getGroupView(int groupposition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_selectcity_group, null);
		}
		CityResultBean resultBean = mList.get(groupposition);
		TextView title_tv = (TextView) convertView.findViewById(R.id.title_tv);
		title_tv.setText(String.valueOf(resultBean.classify));
		return convertView;
	}

	@Override
	public View getChildView(int groupposition, int childposition, boolean isLastchild,
			View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_selectcity_item, null);
		}
		View bottom_line = convertView.findViewById(R.id.bottom_line);
		// Hides the divider on a group's last child and shows it on the others. Both branches are
		// needed because a recycled row may arrive in the other state.
		if (isLastchild) {
			bottom_line.setVisibility(View.GONE);
		}else {
			bottom_line.setVisibility(View.VISIBLE);
		}
		final CityBean cityBean= mList.get(groupposition).items.get(childposition);
		TextView title_tv = (TextView) convertView.findViewById(R.id.title_tv);
		title_tv.setText(String.valueOf(cityBean.cityname));
		// Rebound on every bind so a recycled child row returns the city it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.setResult(Activity.RESULT_OK, mContext.getIntent().putExtra(
						"selectcity", cityBean));
				mContext.finish();
			}
		});
		return convertView;
	}

}
