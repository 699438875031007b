/*
 * Serializable holder for three typed objects: customfield_10530, resolution and assignee. Each
 * has a plain getter and setter and stays null until assigned.
 */
package com.britevel.cre.crv.portal.jira.bean;

import java.io.Serializable;

public class TransitionFieldsBean implements Serializable {

    /**
     * Unlike the all-String fields elsewhere in this package, these are typed objects, so a mapper
     * fills them from nested JSON objects rather than from text.
     */
    private TransitionFieldsItemBean customfield_10530;
    private ResolutionBean resolution;
    private UserBean assignee;

    public TransitionFieldsItemBean getCustomfield_10530() {
        return customfield_10530;
    }

    public void setCustomfield_10530(TransitionFieldsItemBean customfield_10530) {
        this.customfield_10530 = customfield_10530;
    }

    public ResolutionBean getResolution() {
        return resolution;
    }

    public void setResolution(ResolutionBean resolution) {
        this.resolution = resolution;
    }

    public UserBean getAssignee() {
        return assignee;
    }

    public void setAssignee(UserBean assignee) {
        this.assignee = assignee;
    }
}
