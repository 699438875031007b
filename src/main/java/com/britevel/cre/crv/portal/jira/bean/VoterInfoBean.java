/*
 * Two read-only flags, whether a vote was cast and whether voting is allowed, in a Serializable
 * bean.
 */
package com.britevel.cre.crv.portal.jira.bean;

import java.io.Serializable;

public class VoterInfoBean implements Serializable {
    private boolean hasVoted;
    private boolean canVote;

    public boolean isHasVoted() {
        return hasVoted;
    }

    public boolean isCanVote() {
        return canVote;
    }
}
