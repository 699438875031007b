/*
 * A page of search results; the int fields stay 0 and issues stays null when the response leaves
 * them out.
 */
package com.britevel.cre.crv.portal.jira.bean;

import java.util.List;

/**
 * Search result: {startAt, maxResults, total, issues[]}.
 */
public class LatestSearchResultBean {
    private int startAt;
    private int maxResults;
    private int total;
    private List<IssuesBean> issues;

    public int getStartAt() {
        return startAt;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public int getTotal() {
        return total;
    }

    public List<IssuesBean> getIssues() {
        return issues;
    }
}
