/*
 * Holds the common token, msg and code strings plus a nullable Boolean, extended by result beans
 * such as ClaimResultBean.
 */
package com.britevel.cre.crv.portal.ers.data;

public class ErsBaseBean {

    public String token;
    public String msg;
    public String code;
    public Boolean mobileTravelArea;
}
