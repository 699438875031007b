/*
 * Serializable pair of boolean flags, isWatching and canEditWatch, both false until set.
 */
package com.britevel.cre.crv.portal.jira.bean;

import java.io.Serializable;

public class WatcherInfoBean implements Serializable {

    private boolean isWatching;
    private boolean canEditWatch;

    /**
     * By the JavaBeans "is" prefix rule, isIsWatching exposes the bean property isWatching.
     */
    public boolean isIsWatching() {
        return isWatching;
    }

    public void setIsWatching(boolean isWatching) {
        this.isWatching = isWatching;
    }

    public boolean isCanEditWatch() {
        return canEditWatch;
    }

    public void setCanEditWatch(boolean canEditWatch) {
        this.canEditWatch = canEditWatch;
    }
}
