/*
 * One approval-list entry with a name, time, int status, description and icon id, all set once by
 * the constructor. The fields stay public and mutable.
 */
package com.britevel.cre.crv.portal.hr.biz.process.model;

public class Examineapprove {
    public String name;//加班
    public String time;//日期
    public int status;//待审批，审批通过，审批退回
    public String description;//待审批，审批通过，审批退回
    public int iconId;//自定义图标

    public Examineapprove(String name, String time, int status, String description, int iconId) {
        this.name = name;
        this.time = time;
        this.status = status;
        this.description = description;
        this.iconId = iconId;
    }
}
