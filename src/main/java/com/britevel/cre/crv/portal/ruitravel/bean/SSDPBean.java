/*
 * Wraps a single SSDPRequestBean under the public field REQUEST.
 */
package com.britevel.cre.crv.portal.ruitravel.bean;

public class SSDPBean {

    public SSDPRequestBean REQUEST;

}
