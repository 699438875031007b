/*
 * Plain data holder for one claim's applicant, traveller, project, trip and standard details,
 * reached through ApplyClaimDetailResultBean.result. It has no logic: the scalar fields are
 * Strings and the rest are List<String> fields. No field has an initializer, so any value that is
 * not set stays null, lists included, and must be null-checked before use.
 */
package com.britevel.cre.crv.portal.ers.data;

import java.util.List;

public class ApplyClaimDetailBean {
    public String applyId;
    public String regionType;

    public String applyCompany;

    public String applyPost;

    public String applyName;

    public String applyDept;

    public String applyPhone;

    public String applyEmail;


    public String travelFirstName;
    public String travelLastName;
    public String venderName;
    public String companyName;

    public List<String> applyQuarterStandard;
    public String feeOrg;
    public String project;
    public String projectNo;
    public String applyDate;
    public String businessReason;
    public String replenish;//0 不补偿，1支持补偿


    /**
     * Outbound and return transport come as separate lists, each matched by a Code list further
     * down (goTransportCode, backTransportCode); nothing in this class ties their lengths
     * together.
     */
    public List<String> goTransport;
    public List<String> backTransport;

    public List<String> fromStation;
    public List<String> toStation;

    public List<String> travelAreas;
    public List<String> goApplyLevel;
    public List<String> backApplyLevel;

    public List<String> goApplyLevelCode;
    public List<String> backApplyLevelCode;

    public List<String> highSpeedCode;
    public List<String> airCode;
    public List<String> trainCode;
    public List<String> shipCode;

    public List<String> goTransportCode;
    public List<String> backTransportCode;

    public List<String> currency;
    public List<String> currencyCode;
    public List<String> quarterStandard;
    public List<String> remark;
    public List<String> lineId;


    public String claimId;
    public String claimNo;
    public String ouCode;
    //en
    public String regionOrgName;
    /**
     * 释放状态
     */

    public String extend91;

    /**
     * 释放备注
     */
    public String extend22;

    /**
     * 行程时间
     */
    public String travelStartTime;
    /**
     * Start and end times are plain strings; this class neither parses them nor checks their
     * order.
     */
    public String travelEndTime;

}
