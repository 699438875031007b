package com.britevel.cre.crv.portal.jira.bean;

import java.io.Serializable;

/**
 * Metadata of a transition field (the opinion field customfield_10530).
 */
public class TransitionFieldsItemBean implements Serializable {
    private boolean required;
    private String name;

    public boolean isRequired() {
        return required;
    }

    public String getName() {
        return name;
    }
}
