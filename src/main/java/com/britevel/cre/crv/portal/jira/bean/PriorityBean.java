/*
 * Holds a priority's id, name and icon URL; there are no setters, so the fields are only read
 * here.
 */
package com.britevel.cre.crv.portal.jira.bean;

public class PriorityBean {
    private String id;
    private String name;
    private String iconUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
