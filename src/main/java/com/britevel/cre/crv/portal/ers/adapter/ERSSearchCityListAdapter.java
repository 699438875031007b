/*
 * Shows city search results by name. Tapping a row returns that CityBean to the caller as the
 * "selectcity" extra with RESULT_OK and finishes the Activity. The grouped city list uses the same
 * key, so a caller reads either picker's result the same way. updateData swaps in new results and
 * redraws, and a null list shows no rows.
 */
package com.britevel.cre.crv.portal.ers.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.ers.data.CityBean;

import java.util.List;

public class ERSSearchCityListAdapter extends BaseAdapter {

	private Activity mContext;
	private List<CityBean> mList;

	public ERSSearchCityListAdapter(Activity mContext, List<CityBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	/**
	 * Keeps the given list reference and redraws, so later changes to that same list show on the
	 * next redraw.
	 */
	public void updateData(List<CityBean> mList) {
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
					R.layout.layout_serachcity_item, null);
		}
		final CityBean cityBean = mList.get(position);
		TextView cityname_tv = (TextView) convertView
				.findViewById(R.id.cityname_tv);
		cityname_tv.setText(String.valueOf(cityBean.cityname));
		// Rebound on every bind so a recycled row returns its current city.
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
