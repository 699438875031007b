/*
 * A link's id plus the issue on its inward side and on its outward side, each parsed as an
 * IssuesBean.
 */
package com.britevel.cre.crv.portal.jira.bean;

public class IssueLinkBean {
    private String id;
    private IssuesBean inwardIssue;
    private IssuesBean outwardIssue;

    public String getId() {
        return id;
    }

    public IssuesBean getInwardIssue() {
        return inwardIssue;
    }

    public IssuesBean getOutwardIssue() {
        return outwardIssue;
    }
}
