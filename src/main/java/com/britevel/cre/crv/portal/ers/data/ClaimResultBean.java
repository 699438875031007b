/*
 * Envelope from ErsBaseBean whose result is a single ClaimBean.
 */
package com.britevel.cre.crv.portal.ers.data;

public class ClaimResultBean extends ErsBaseBean {

    public ClaimBean result;
}
