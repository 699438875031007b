/*
 * Supplies the OA ViewPager with fragments and tab titles. Pages come from the list it is given,
 * and titles from a fixed list of five labels filled in the constructor. The page count follows
 * the fragment list, so titles are read only for positions that have a fragment.
 */
package com.britevel.cre.crv.portal.oa.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.britevel.cre.crv.portal.oa.fragment.OfficeFragment;

import java.util.ArrayList;
import java.util.List;

public class OfficeAdapter extends FragmentPagerAdapter{

	private List<String> officeKind;
	private List<OfficeFragment> fragmentList;
	
	public OfficeAdapter(FragmentManager fm,List<OfficeFragment> fragmentList) {
		super(fm);
		// Title index matches page index: 0 is 待办, 1 is 已办, 2 is 待阅, 3 is 已阅, and 4 is 申请.
		this.initOfficeKind();
		this.fragmentList = fragmentList;
	}
	
	private void initOfficeKind() {
		officeKind = new ArrayList<String>();
		officeKind.add("待办");
		officeKind.add("已办");
		officeKind.add("待阅");
		officeKind.add("已阅");
		officeKind.add("申请");
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return officeKind.get(position);
	}

	@Override
	public int getCount() {
		// With the four fragments built by OfficeActivity the count is 4, so the fifth title is
		// never requested.
		return fragmentList.size();
	}

}
