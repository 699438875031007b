/*
 * Holds one overtime time entry edited in the form; index tracks the entry's position in the
 * adapter's list.
 */
package com.britevel.cre.crv.portal.hr.biz.overtime.model;

import java.io.Serializable;

public class OverTimeDateDetailModel implements Serializable {

    public String tittle;
    public String beginTime;
    public String endTime;
    public String place;
    public String reason;
    /** 处理方式："10" 加班补休，"20" 支付加班费 */
    public String handMethod;
    public Integer index;// 下标

}
