/*
 * An id and name pair; it is Serializable, so it can be put in a Bundle or an Intent extra.
 */
package com.britevel.cre.crv.portal.jira.bean;

import java.io.Serializable;

public class AllowedValueBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
