/*
 * Read-only watch count and isWatching flag, read through isIsWatching.
 */
package com.britevel.cre.crv.portal.jira.bean;

public class WatchesBean {
    private int watchCount;
    private boolean isWatching;

    public int getWatchCount() {
        return watchCount;
    }

    public boolean isIsWatching() {
        return isWatching;
    }
}
