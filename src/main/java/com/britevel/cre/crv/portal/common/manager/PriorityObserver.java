/*
 * Callback that a Priority constant invokes from notisfyChange so a listener can refresh itself.
 */
package com.britevel.cre.crv.portal.common.manager;

public interface PriorityObserver {
    void updateAndRefresh();
}
