/*
 * A version record holding an id and a name, with getters only.
 */
package com.britevel.cre.crv.portal.jira.bean;

public class VersionBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
