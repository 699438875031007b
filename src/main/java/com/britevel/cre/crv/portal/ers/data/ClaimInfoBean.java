/*
 * Bundles a claim header, its ClaimTravelInfo lines, ids listed for deletion, user and OU fields,
 * and a token string.
 */
package com.britevel.cre.crv.portal.ers.data;

import java.util.List;

public class ClaimInfoBean {
    public List<String> deleteClaimTravelInfoIds;
    public String userName;
    public String ouCode;
    public String ouName;
    public String travelFirstName;
    public String travelLastName;
    public String token;
    public ClaimBaseBean claimBase;
    public List<ClaimTravelInfo> claimTravelInfos;
}
