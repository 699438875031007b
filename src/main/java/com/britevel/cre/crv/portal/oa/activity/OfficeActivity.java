/*
 * Hosts four OA list pages in a ViewPager with a sliding tab strip above it. onCreate loads the
 * layout and runs init, which builds the fragment list first and then the views, because the
 * adapter is created from that list. Switching pages checks the selected fragment's data and shows
 * a toast when it has none. A settings dialog is created after init and is shown or hidden by the
 * inner click listener, with isDialogShow recording which state it is in.
 */
package com.britevel.cre.crv.portal.oa.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.news.common.ui.pagerinditor.PagerSlidingTabStrip;
import com.britevel.cre.crv.portal.news.common.utils.Util;
import com.britevel.cre.crv.portal.oa.adpater.OfficeAdapter;
import com.britevel.cre.crv.portal.oa.fragment.OfficeFragment;
import com.britevel.cre.crv.portal.oa.view.SettingDialog;

import java.util.ArrayList;
import java.util.List;

public class OfficeActivity extends VanguardActivity {

	private ViewPager mViewPager;
	private OfficeAdapter adapter;
	private List<OfficeFragment> fragmentList;
	private TextView title;
	private ImageButton back;
	private PagerSlidingTabStrip pageInditor;
	
	private SettingDialog mSettingDialog;
	/**
	 * Tracks the dialog's visibility for DialogOnclick; it only changes when that listener shows
	 * or dismisses the dialog.
	 */
	private boolean isDialogShow = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_office);
		init();
		mSettingDialog = new SettingDialog(this);
	}
	
	private void init() {
		back = (ImageButton) findViewById(R.id.title_ib_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must run before initView, which passes fragmentList to the adapter; reversing the order
		// would hand the adapter a null list.
		initFragment();
		initView();
	}
	private void initView() {
		title = (TextView) findViewById(R.id.title_tv_title);
		title.setText("移动OA");
		
		pageInditor = (PagerSlidingTabStrip) findViewById(R.id.td_viewpager_indicator);
		pageInditor.setShouldExpand(true);
		pageInditor.setTabWeightOne(true);
		pageInditor.setIndicatorHeight(6);
		pageInditor.setIndicatorColor(getResources().getColor(R.color.shallowGreen));
		pageInditor.setDividerColor(getResources().getColor(R.color.transparent));
		// The text size is converted from 18 dp to pixels for the current screen density.
		pageInditor.setTextSize(Util.dip2px(this, 18));
		pageInditor.setTextColor(getResources().getColorStateList(
				R.color.vpi__dark_theme));
		
		mViewPager = (ViewPager) findViewById(R.id.vp_content_view);
		// Keeps up to three pages on each side of the current one, so with four pages every
		// fragment stays alive once created.
		mViewPager.setOffscreenPageLimit(3);
		adapter = new OfficeAdapter(getSupportFragmentManager(), fragmentList);
		mViewPager.setAdapter(adapter);

		// The page-change listener is registered on the tab strip after it has been bound to the
		// pager.
		pageInditor.setViewPager(mViewPager);
		pageInditor.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				try {
					OfficeFragment item = fragmentList.get(pos);
					// A null or empty dataList both count as no data; any exception thrown here is
					// caught and ignored.
					if (item.dataList == null || item.dataList.size() == 0) {
						Toast.makeText(OfficeActivity.this, "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}
	

	private void initFragment() {
		fragmentList = new ArrayList<OfficeFragment>();
		// The order of these four adds sets the tab order and must match the titles in
		// OfficeAdapter.
		fragmentList.add(new OfficeFragment(this, OfficeFragment.TODO));//待办
		fragmentList.add(new OfficeFragment(this, OfficeFragment.DONE));//已办
		fragmentList.add(new OfficeFragment(this, OfficeFragment.TOREAD));//待阅
		fragmentList.add(new OfficeFragment(this, OfficeFragment.READ));//已阅
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 弹窗点击事件*/
	class DialogOnclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Each click flips the dialog: shown becomes dismissed and dismissed becomes shown,
			// with the flag updated to match.
			if(isDialogShow){//弹窗显示
				mSettingDialog.dismiss();
				isDialogShow = false;
			}else{//弹窗不显示
				mSettingDialog.show();
				isDialogShow = true;
			}
		}
		
	}
	
	
}
