/*
 * Serves the caller's fragments as pager pages, with a fixed title for each position. The list is
 * used as passed.
 */
package com.britevel.cre.crv.portal.salesreport.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The sales report's two pages: new-store data and daily data.
 */
public class SalesReportAdapter extends FragmentPagerAdapter {
    /**
     * Two titles only, one for position 0 and one for position 1.
     */
    private static final String[] TITLES = {"新店数据", "日常数据"};
    private final List<Fragment> fragments;

    public SalesReportAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A third fragment in the list would index past TITLES and throw here.
        return TITLES[position];
    }
}
