package com.britevel.cre.crv.portal.ers.view.swipe.interfaces;

/**
 * Lets a caller ask, for each row position, which SwipeLayout id to use.
 */
public interface SwipeAdapterInterface {

    /**
     * Return the SwipeLayout resource id.
     *
     * @param position
     * @return SwipeLayout resource id
     */
    public int getSwipeLayoutResourceId(int position);
}
