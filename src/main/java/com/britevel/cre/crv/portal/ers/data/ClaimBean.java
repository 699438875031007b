/*
 * Holds user profile strings plus option lists for regiontype, oucode, replenish and transport as
 * SelectItemBean entries. It also holds city groups as CityResultBean, and ClaimResultBean wraps
 * it.
 */
package com.britevel.cre.crv.portal.ers.data;

import java.util.List;

public class ClaimBean {

    public String username;
    public String userId;
    public String deptid;
    public String deptname;
    public String positionId;
    public String positionName;
    public String companyName;
    public String telphone;
    public String email;

    public List<SelectItemBean> regiontype;
    public List<SelectItemBean> oucode;
    public List<SelectItemBean> replenish;
    public List<SelectItemBean> transport;
    public List<CityResultBean> allcitys;
}
