/*
 * An issue type's id, name, icon URL and sub-task flag; the flag stays false when the response
 * leaves it out.
 */
package com.britevel.cre.crv.portal.jira.bean;

public class IssuetypeBean {
    private String id;
    private String name;
    private String iconUrl;
    private boolean subtask;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isSubtask() {
        return subtask;
    }
}
