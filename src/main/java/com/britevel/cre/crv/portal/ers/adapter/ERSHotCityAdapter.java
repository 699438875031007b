/*
 * Draws a list of CityBean entries as cells, each showing its city name, and passes a tap on the
 * name to the HotCityCallback given at construction. Unlike the picker adapters beside it, it does
 * not finish the Activity itself; the callback decides what a selection does. A null callback
 * makes taps do nothing, and a null list shows no cells.
 */
package com.britevel.cre.crv.portal.ers.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.ers.callback.HotCityCallback;
import com.britevel.cre.crv.portal.ers.data.CityBean;

import java.util.List;

/** 城市 选择 热门城市Adapter */
public class ERSHotCityAdapter extends BaseAdapter {

	Activity mContext;
	List<CityBean> mList;
	HotCityCallback mCallback;

	public ERSHotCityAdapter(Activity mContext, List<CityBean> mList,
			HotCityCallback mCallback) {
		this.mContext = mContext;
		this.mList = mList;
		this.mCallback = mCallback;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_grade_item, null);
		}
		final CityBean cityBean = mList.get(position);
		TextView city_tv = (TextView) convertView.findViewById(R.id.city_tv);
		city_tv.setText(String.valueOf(cityBean.cityname));
		// The click is bound to the name text, not the whole cell. It is rebound on every getView
		// so a recycled cell reports the city now shown in it.
		city_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mCallback) {
					mCallback.hotCityOnClick(cityBean);
				}
			}
		});
		return convertView;
	}

}
