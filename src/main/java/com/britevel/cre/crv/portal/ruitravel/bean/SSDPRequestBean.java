/*
 * Holds two string-to-string maps, REQUEST_DATA and API_ATTRS, with no logic.
 */
package com.britevel.cre.crv.portal.ruitravel.bean;

import java.util.Map;

public class SSDPRequestBean {

    public Map<String, String> REQUEST_DATA;

    public Map<String, String> API_ATTRS;

}
