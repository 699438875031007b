/*
 * Holds a transition's id, name and field metadata. Unlike the read-only beans beside it, every
 * field has a setter. Code can therefore build entries of its own as well as read server ones.
 */
package com.britevel.cre.crv.portal.jira.bean;

import java.io.Serializable;

/**
 * A workflow action: a server transition, or one of the screen's own entries (-1, -2, -3).
 */
public class TransitionBean implements Serializable {
    private String id;
    private String name;
    private TransitionFieldsBean fields;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TransitionFieldsBean getFields() {
        return fields;
    }

    public void setFields(TransitionFieldsBean fields) {
        this.fields = fields;
    }
}
