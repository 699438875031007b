/*
 * Read-only vote count and hasVoted flag, with getters only.
 */
package com.britevel.cre.crv.portal.jira.bean;

public class VotesBean {
    private int votes;
    private boolean hasVoted;

    public int getVotes() {
        return votes;
    }

    public boolean isHasVoted() {
        return hasVoted;
    }
}
