/*
 * Serializable organisation row with id, code, full name and short name.
 */
package com.britevel.cre.crv.portal.ers.data;

import java.io.Serializable;

public class DepartItemBean implements Serializable {

    public String id;
    public String orgCode;
    public String orgName;
    public String orgShortName;
}
