/*
 * Pages through a fixed list of prebuilt views in a ViewPager. A page's view is added when the
 * pager creates that page and removed when the pager destroys it. Each view serves as its own page
 * key, so matching a page is an identity check.
 */
package com.britevel.cre.crv.portal.ers.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TravleDetailCostViewPagerAdapter extends PagerAdapter {
	List<View> views;

	public TravleDetailCostViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(views.get(position));
		// Returns the view itself as the page key, which destroyItem later removes and
		// isViewFromObject compares by reference.
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
