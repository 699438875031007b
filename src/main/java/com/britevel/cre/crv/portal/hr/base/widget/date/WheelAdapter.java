package com.britevel.cre.crv.portal.hr.base.widget.date;

/**
 * Numeric Wheel adapter.
 */
public interface WheelAdapter {
	
	/**
	 * 获取Item的数量.
	 * 
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * 获取一个Item.
	 * 
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);
	
	/**
	 * 获取一个Item的最大长度 (width of the widest item).
	 * 
	 * @return the maximum length of item
	 */
	int getMaximumLength();
}
