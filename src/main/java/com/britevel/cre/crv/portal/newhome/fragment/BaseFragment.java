/*
 * Base for the home fragments. It keeps the host activity for subclasses and offers a typed view
 * lookup.
 */
package com.britevel.cre.crv.portal.newhome.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * <p>标题: Fragment基类</p>
 */
public class BaseFragment extends Fragment {

	protected Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here, so subclasses can use it from onCreateView onward, which runs after onCreate.
		activity = getActivity();
	}

	/**
	 * Unchecked cast. A wrong target type fails with ClassCastException where the result is
	 * assigned.
	 */
	public <T extends View> T $(View v, int id) {
		return (T) v.findViewById(id);
	}

}
