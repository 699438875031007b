/*
 * Lets the user choose a city from the application-wide filterCitys groups. The groups appear as
 * an expandable list, with cities flagged hot copied into a header, and a side strip of group
 * labels jumps between groups. initView builds the layout and wires the search field, then calls
 * initListView and initCityIndex; both read filterCitys in the same order, so label i matches
 * group i. The keyboard's search action runs searchCity, which swaps the default panel for a flat
 * result list, and emptying the field swaps back. Tapping a hot city returns it under the
 * "selectcity" extra with RESULT_OK and finishes.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.ers.adapter.ERSSearchCityListAdapter;
import com.britevel.cre.crv.portal.ers.adapter.ERSSelectCityListAdapter;
import com.britevel.cre.crv.portal.ers.callback.HotCityCallback;
import com.britevel.cre.crv.portal.ers.data.CityBean;
import com.britevel.cre.crv.portal.ers.data.CityResultBean;
import com.britevel.cre.crv.portal.ers.view.HotCityView;

import java.util.ArrayList;
import java.util.List;

public class ERSSelectCityActivity extends ERSBaseActivity
{
    @BindView(R.id.city_lv)
    ExpandableListView city_lv;
    
    @BindView(R.id.city_et)
    EditText city_et;
    
    @BindView(R.id.label_tv)
    TextView label_tv;
    
    @BindView(R.id.index_ll)
    LinearLayout index_ll;
    
    @BindView(R.id.searchresult_lv)
    ListView searchresult_lv;
    
    @BindView(R.id.default_fl)
    FrameLayout default_fl;
    
    private String mCityRegion;
    
    ERSSelectCityListAdapter selectCityListAdapter;
    
    /**
     * Stays null when no city is flagged hot, and then no header is added to city_lv.
     */
    HotCityView hotCityView;
    
    /**
     * Starts with no rows; searchCity fills it through updateData.
     */
    ERSSearchCityListAdapter searchCityListAdapter;
    
    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_ersselect_city);
        ButterKnife.bind(this);
        
        initTitleBar();
        // The caller's current city name is shown in label_tv; an absent or empty extra leaves the
        // label as laid out.
        String mCityName = getIntent().getStringExtra("selectcity");
        if (!TextUtils.isEmpty(mCityName))
        {
            label_tv.setText(mCityName);
        }
        
        city_et.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the search action starts a lookup, and a blank or whitespace-only keyword
                // is ignored, so typing alone never filters.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    String mKeyWord = city_et.getText().toString().trim();
                    if (!TextUtils.isEmpty(mKeyWord))
                    {
                        searchCity(mKeyWord);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        city_et.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs after every edit but acts only when the trimmed text is empty: deleting
                // "sha" back to nothing hides the results and restores the default panel, while
                // non-empty edits keep whichever list is showing.
                if (TextUtils.isEmpty(city_et.getText().toString().trim()))
                {
                    searchresult_lv.setVisibility(View.GONE);
                    default_fl.setVisibility(View.VISIBLE);
                }
            }
        });
        // searchCity needs the adapter created in initListView; the listeners above fire only on
        // user input, after initView has returned.
        initListView();
        initCityIndex();
    }
    
    /***
     * 初始化城市列表
     */
    private void initListView()
    {
        // Collects every city whose ishot is the string "1", across all groups and in group order;
        // for example, group A with one hot city and group B with two give a three-entry header.
        List<CityBean> mHotList = new ArrayList<>();
        if (VanguardApplication.getInstance().filterCitys != null)
        {
            List<CityResultBean> mCitys = VanguardApplication.getInstance().filterCitys;
            for (int i = 0; i < mCitys.size(); i++)
            {
                List<CityBean> mList = mCitys.get(i).items;
                for (CityBean city : mList)
                {
                    if ("1".equals(city.ishot))
                    {
                        mHotList.add(city);
                    }
                }
            }
        }
        
        // With no hot city the header is skipped and hotCityView stays null.
        if (mHotList.size() != 0)
        {
            hotCityView = new HotCityView(ERSSelectCityActivity.this, mHotList, new HotCityCallback()
            {
                @Override
                public void hotCityOnClick(CityBean city)
                {
                    LogUtils.i("选择的城市是:" + city.toString());
                    setResult(Activity.RESULT_OK, getIntent().putExtra("selectcity", city));
                    finish();
                }
            });
            // The header is added before setAdapter below, which older Android versions require
            // for list header views.
            city_lv.addHeaderView(hotCityView);
        }
        // The adapter receives the same filterCitys list, which may be null.
        selectCityListAdapter = new ERSSelectCityListAdapter(ERSSelectCityActivity.this, VanguardApplication.getInstance().filterCitys);
        city_lv.setAdapter(selectCityListAdapter);
        // Every group is expanded so the full city list shows without tapping group titles.
        for (int i = 0; i < selectCityListAdapter.getGroupCount(); i++)
        {
            city_lv.expandGroup(i);
        }
        
        // Starts with null data; searchCity supplies the rows later.
        searchCityListAdapter = new ERSSearchCityListAdapter(mContext, null);
        searchresult_lv.setAdapter(searchCityListAdapter);
        
    }
    
    /***
     * 初始化城市索引
     */
    private void initCityIndex()
    {
        // One label per group, taken from classify in list order; a null filterCitys gives no
        // labels.
        List<String> navigateIndex = new ArrayList<>();
        if (VanguardApplication.getInstance().filterCitys != null)
        {
            List<CityResultBean> mCitys = VanguardApplication.getInstance().filterCitys;
            for (CityResultBean result : mCitys)
            {
                navigateIndex.add(result.classify);
            }
        }
        // Clears labels left by any earlier call so the strip is never duplicated.
        index_ll.removeAllViews();
        for (int i = 0; i < navigateIndex.size(); i++)
        {
            // Copied into a final local so each click listener keeps its own group position.
            final int index = i;
            View cityView = LayoutInflater.from(ERSSelectCityActivity.this).inflate(R.layout.city_index_item, null);
            TextView cityname_tv = (TextView)cityView.findViewById(R.id.cityname_tv);
            cityname_tv.setText(String.valueOf(navigateIndex.get(i)));
            cityView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Jumps to group index, which lines up because labels and groups come from
                        // the same list in the same order; any exception is only logged.
                        city_lv.setSelectedGroup(index);
                    } catch (Exception e)
                    {
                        LogUtils.i("选择城市异常:" + e.getMessage());
                    }
                }
            });
            index_ll.addView(cityView);
        }
    }
    
    /***
     * 搜索城市
     * 
     * @param mKeyWord
     */
    private void searchCity(String mKeyWord)
    {
        LogUtils.i("开始搜索城市:" + mKeyWord);
        // Matching is a case-sensitive substring test on cityname, so "sha" matches "Changsha" but
        // not "SHANGHAI"; cities with empty names are skipped.
        List<CityBean> mSearchData = new ArrayList<>();
        if (VanguardApplication.getInstance().filterCitys != null)
        {
            List<CityResultBean> mCitys = VanguardApplication.getInstance().filterCitys;
            for (int i = 0; i < mCitys.size(); i++)
            {
                List<CityBean> mList = mCitys.get(i).items;
                for (CityBean city : mList)
                {
                    if (!TextUtils.isEmpty(city.cityname) && city.cityname.contains(mKeyWord))
                    {
                        mSearchData.add(city);
                    }
                }
            }
            // The result list is shown even when nothing matched, giving an empty list rather than
            // the default panel.
            default_fl.setVisibility(View.GONE);
            searchresult_lv.setVisibility(View.VISIBLE);
            searchCityListAdapter.updateData(mSearchData);
        }else
        {
            // With no city data only the toast appears, and the visible panels stay as they were.
            ToastUtils.showOnBetween("数据异常",mContext);
        }
    }
}
