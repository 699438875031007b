/*
 * Serializable pair of a String id and an int screenIndex. screenIndex reads 0 and id reads null
 * when never set.
 */
package com.britevel.cre.crv.portal.jira.bean;

import java.io.Serializable;

public class ScreenBean implements Serializable{

    private String id;
    private int screenIndex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getScreenIndex() {
        return screenIndex;
    }

    public void setScreenIndex(int screenIndex) {
        this.screenIndex = screenIndex;
    }
}
