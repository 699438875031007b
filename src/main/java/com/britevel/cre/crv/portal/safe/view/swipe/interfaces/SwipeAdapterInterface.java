package com.britevel.cre.crv.portal.safe.view.swipe.interfaces;

/**
 * Implemented by adapters whose items hold a SwipeLayout, so each position can name the layout id
 * to swipe.
 */
public interface SwipeAdapterInterface {
	/**
	 * Get the layout id of the item that should be swiped.
	 * @param position the position which contains the SwipeLayout
	 * @return the layout id
	 */
	public int getSwipeLayoutResourceId(int position);
}
