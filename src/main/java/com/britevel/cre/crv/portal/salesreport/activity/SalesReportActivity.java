/*
 * Builds a sales report screen with two tabs, each backed by its own SaleNewReportFragment, shown
 * in a ViewPager under a PagerSlidingTabStrip. onCreate must run the setup steps in order:
 * initFragment fills the list the adapter takes, and initIndicator looks up both the strip and the
 * pager that initViewPager later wires together. initViewPager also depends on initData to supply
 * the support FragmentManager for the adapter. Page change callbacks are received but do nothing,
 * and onDestroy releases the shared image loader's work and memory cache.
 */
package com.britevel.cre.crv.portal.salesreport.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.news.common.ui.pagerinditor.PagerSlidingTabStrip;
import com.britevel.cre.crv.portal.news.common.utils.Util;
import com.britevel.cre.crv.portal.salesreport.adapter.SalesReportAdapter;
import com.britevel.cre.crv.portal.salesreport.fragment.SaleNewReportFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SalesReportActivity extends VanguardActivity implements ViewPager.OnPageChangeListener {
	
	private TextView title;
	private PagerSlidingTabStrip mTabPageIndicator;
	private ViewPager mViewPager;
	private SalesReportAdapter mAdapter;
	private FragmentManager mFragmentManager;
	private List<Fragment> fragmentList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_refactor);
		initFragment();
		initIndicator();
		initTitleBar();
		initViewPager();
		((ImageButton)findViewById(R.id.title_ib_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Clearing first means a repeated call replaces the two fragments instead of appending more.
	 */
	private void initFragment() {
		if (fragmentList == null) {
			fragmentList = new ArrayList<Fragment>();
		}
		fragmentList.clear();
		SaleNewReportFragment fragment1 = new SaleNewReportFragment();
		Bundle bundle1 = new Bundle();
		// Each fragment learns its tab index from the "position" argument: 0 for the first tab, 1
		// for the second.
		bundle1.putInt("position", 0);
		fragment1.setArguments(bundle1);
		fragmentList.add(fragment1);
		SaleNewReportFragment fragment2 = new SaleNewReportFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("position", 1);
		fragment2.setArguments(bundle2);
		fragmentList.add(fragment2);
	}
	
	private void initIndicator() {
		mTabPageIndicator = (PagerSlidingTabStrip) findViewById(R.id.td_viewpager_indicator);
		mTabPageIndicator.setShouldExpand(true);
		mTabPageIndicator.setTabWeightOne(true);
		mTabPageIndicator.setIndicatorHeight(6);
		mTabPageIndicator.setIndicatorColor(getResources().getColor(R.color.shallowGreen));
		mTabPageIndicator.setDividerColor(getResources().getColor(R.color.transparent));
		// The 18 is in dip and is converted to pixels for this device's screen density.
		mTabPageIndicator.setTextSize(Util.dip2px(this, 18));
		mTabPageIndicator.setTextColor(getResources().getColorStateList(R.color.vpi__dark_theme));
		mViewPager = (ViewPager) findViewById(R.id.vp_content_view);
		// With only two pages, a limit of 2 keeps both fragments' views alive, so switching tabs
		// does not rebuild either one.
		mViewPager.setOffscreenPageLimit(2); // 最小值为1
	}
	
	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title_tv_title);
		title.setText("销售快报");
		((ImageButton) findViewById(R.id.title_tv_more_btn)).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Needs initFragment and initIndicator to have run, or the list, pager and strip used here are
	 * still null.
	 */
	private void initViewPager() {
		initData();
		mAdapter = new SalesReportAdapter(mFragmentManager, fragmentList);
		mViewPager.setAdapter(mAdapter);
		mTabPageIndicator.setViewPager(mViewPager);
		// The three listener callbacks below are empty, so tab changes trigger no extra work in
		// this activity.
		mTabPageIndicator.setOnPageChangeListener(this);
		mTabPageIndicator.notifyDataSetChanged();
	}
	
	/**
	 * Only looks up the fragment manager on the first call and reuses it afterwards.
	 */
	public void initData() {
		if (mFragmentManager == null) {
			mFragmentManager = getSupportFragmentManager();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ImageLoader.getInstance() returns a process-wide singleton, so stopping it and clearing
		// its memory cache also affects images other screens are loading.
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		
	}
	
}
