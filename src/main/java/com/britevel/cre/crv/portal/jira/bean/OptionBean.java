/*
 * Read-only holder of an option's id and value, with getters only.
 */
package com.britevel.cre.crv.portal.jira.bean;

public class OptionBean {
    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
