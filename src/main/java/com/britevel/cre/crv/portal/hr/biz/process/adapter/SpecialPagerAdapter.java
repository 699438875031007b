/*
 * Hands a fixed set of fragments to a view pager and titles each page from the channel at the same
 * index. getCount follows fragmentList, so channelList needs at least that many entries or
 * getPageTitle fails for the extra pages.
 */
package com.britevel.cre.crv.portal.hr.biz.process.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.britevel.cre.crv.portal.hr.biz.process.model.SaveChannel;

import java.util.List;

public class SpecialPagerAdapter extends FragmentPagerAdapter {
	 private List<SaveChannel> channelList;
	 private List<Fragment> fragmentList;

	 public SpecialPagerAdapter(FragmentManager fm,
	   List<SaveChannel> channelList, List<Fragment> fragmentList) {
	  super(fm);
	  this.channelList = channelList;
	  this.fragmentList = fragmentList;
	 }

	 @Override
	 public Fragment getItem(int position) {
	  return fragmentList.get(position);
	 }

	 @Override
	 public CharSequence getPageTitle(int position) {
	  return channelList.get(position).getTitle();
	 }

	 @Override
	 public int getCount() {
	  return fragmentList.size();
	 }
	}
