package com.britevel.cre.crv.portal.newhome.fragment;

import android.support.v4.util.SparseArrayCompat;

import com.britevel.cre.crv.portal.common.util.LogUtils;

/**
 * <p>标题: FragmentFactory类</p>
 * <p>功能: Fragment生成工厂，负责Fragment生成和缓存</p>
 */
public class FragmentFactory {

	/**
	 * Static cache shared by the whole process; a cached instance is reused only while it is still
	 * attached to an activity, otherwise it is replaced.
	 */
	public static SparseArrayCompat<BaseFragment> mCaches = new SparseArrayCompat<BaseFragment>();
	
	/**
	 * 生成Fragment，如果缓存中有直接返回，没有创建，缓存
	 * @param position
	 * @return 对应position的实例化Fragment
	 */
	public static BaseFragment getFragment(int position){
		BaseFragment fragment = null;
		fragment = mCaches.get(position);
		if(fragment != null && fragment.getActivity() != null){
			LogUtils.d("使用"+position+"的缓存");
			return fragment;
		}
		// Only positions 0 to 2 build a fragment; any other position caches and returns null.
		switch(position){
			case 0:
				fragment = new HomeNewssFragment();
				break;
			case 1:
				fragment = new HomeTodoFragment();
				break;
			case 2:
				fragment = new HomeAllFragment();
				break;
			default:
				break;
		}
		LogUtils.d("为"+position+"缓存");
		mCaches.put(position, fragment);
		return fragment;
	}
}
