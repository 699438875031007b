package com.britevel.cre.crv.portal.ers.data;

/**
 * Submit response; result.claimId is the submitted claim.
 */
public class CommitResultBean extends ErsBaseBean {

    /**
     * token : THIS IS JWT ALGORITHM
     * result : {"claimId":"401286234"}
     * msg : 本次调用接口：crc.ec.ee.ers.submitClaim，成功{1}条数据
     * code : 0
     */

    public CommitBean result;
}
