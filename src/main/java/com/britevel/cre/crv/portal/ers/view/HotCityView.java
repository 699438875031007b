/*
 * Builds a view that inflates a grid layout into itself and fills the grid with the given cities
 * through an adapter that reports picks to the callback.
 */
package com.britevel.cre.crv.portal.ers.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.WrapGridView;
import com.britevel.cre.crv.portal.ers.adapter.ERSHotCityAdapter;
import com.britevel.cre.crv.portal.ers.callback.HotCityCallback;
import com.britevel.cre.crv.portal.ers.data.CityBean;

import java.util.List;

public class HotCityView extends LinearLayout {


    WrapGridView city_gv;

    public HotCityView(Activity activity, List<CityBean> list, HotCityCallback hotCityCallback) {
        super(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Must run before ButterKnife.bind, since binding looks up city_gv inside this view and
        // would fail if the layout were not yet attached.
        inflater.inflate(R.layout.hotcityview_layout,this,true);
        ButterKnife.bind(this);


        ERSHotCityAdapter ersHotCityAdapter = new ERSHotCityAdapter(activity,list,hotCityCallback);
        city_gv.setAdapter(ersHotCityAdapter);
    }
}
