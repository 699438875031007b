package com.britevel.cre.crv.portal.safe.util;

/**
 * Which view a page shows: error, content, empty message or loading.
 */
public enum SafePageViewContentEnum {
	/**
	 * 显示错误页面
	 */
	ERROR,
	/**
	 * 显示内容页面
	 */
	SUCCESS,
	/**
	 * 显示提示信息页面
	 */
	EMPTY,
	/**
	 * 正在加载中
	 */
	LOADING;
}
