package com.britevel.cre.crv.portal.ers.data;

/**
 * Response wrapper: the common token, msg and code from ErsBaseBean plus the claim detail payload.
 */
public class ApplyClaimDetailResultBean extends ErsBaseBean {

    public ApplyClaimDetailBean result;
}
