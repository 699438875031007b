/*
 * Holds the claimId string returned in CommitResultBean.result.
 */
package com.britevel.cre.crv.portal.ers.data;

public class CommitBean {

    /**
     * claimId : 401286234
     */

    public String claimId;
}
