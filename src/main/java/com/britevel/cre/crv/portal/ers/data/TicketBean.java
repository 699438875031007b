/*
 * Region, tax region, cost centre and account codes with their names, one set per entry.
 */
package com.britevel.cre.crv.portal.ers.data;

public class TicketBean {
    public String regionCode;
    public String regionOrgCode;
    //en
    public String regionOrgName;

    public String taxRegionId;
    public String costcenterCode;
    public String costcenterName;
    public String acctCode;
    public  String acctName;

}
