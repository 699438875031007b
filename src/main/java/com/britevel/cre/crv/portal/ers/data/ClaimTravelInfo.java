/*
 * One travel line tied to a claim by claimId, all strings. It holds the start and end city,
 * outbound and return transport and levels, area, standard, currency, position and traveller.
 */
package com.britevel.cre.crv.portal.ers.data;

public class ClaimTravelInfo {
    public String claimId;
    public String detailStartCity;
    public String id;
    public String detailEndCity;
    public String goTransport;
    public String backTransport;
    public String travelArea;
    public String goApplyLevel;
    public String backApplyLevel;
    public String goApplyName;
    public String backApplyName;
    public String applyQuarterStandard;

    public String currency;
    public String positionId;
    public String positionName;
    public String remark;
    public String travelUserid;
    public String travelUsername;
    //主要费用归属
    public String extend20;
}
