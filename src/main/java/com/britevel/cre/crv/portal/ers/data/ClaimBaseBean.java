/*
 * Header fields of a claim, all strings, held by ClaimInfoBean.claimBase. The generic extendNN
 * fields carry meanings given only by their comments. The start and end times stay unparsed
 * strings, and every field defaults to null.
 */
package com.britevel.cre.crv.portal.ers.data;

public class ClaimBaseBean {
    public String claimNo;
    public String remark;
    /**
     * 释放状态
     */

    public String extend91;

    /**
     * 释放备注
     */
    public String extend22;

    /**
     * 是否差旅经理
     */
    public String extend6;

    /**
     * id
     */
    public String claimId;

    /**
     * 项目名称
     */
    public String deductionProjectName;

    /**
     * 项目代码
     */
    public String projectNo;

    /**
     * 组织
     */
    public String sjApplyDeptName;
    /**
     * 开始时间
     */
    public String detailStartTime;
    /**
     * 结束时间
     */
    public String detailEndTime;


    /**
     * sidName
     */
    public String extend23;

    /**
     * tokenId
     */
    public String extend93;


    /**
     * 特殊操作状态
     */
    public String extend81;


}
