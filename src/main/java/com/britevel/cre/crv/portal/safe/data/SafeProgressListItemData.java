/*
 * A mutable row in the safety progress list. It holds the incident's id, project, store, loss,
 * type, level and time, all as strings with plain getters and setters.
 */
package com.britevel.cre.crv.portal.safe.data;

/**
 * 安全，进度管理列表
 */
public class SafeProgressListItemData {

    private String objectId;
    private String buName;//项目
    private String storeName;//门店
    /**
     * The loss is text in units of ten thousand yuan, so "12.5" means 125,000 yuan; it must be
     * parsed before any arithmetic.
     */
    private String lossMoney;//经济损失（万元）
    private String accdType;//事故类型
    private String accdCategory;//事故级别
    /**
     * The occurrence time is an unparsed string, so ordering by it depends on its text format.
     */
    private String accdTime;//事故发生时间

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getBuName() {
        return buName;
    }

    public void setBuName(String buName) {
        this.buName = buName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getLossMoney() {
        return lossMoney;
    }

    public void setLossMoney(String lossMoney) {
        this.lossMoney = lossMoney;
    }

    public String getAccdType() {
        return accdType;
    }

    public void setAccdType(String accdType) {
        this.accdType = accdType;
    }

    public String getAccdCategory() {
        return accdCategory;
    }

    public void setAccdCategory(String accdCategory) {
        this.accdCategory = accdCategory;
    }

    public String getAccdTime() {
        return accdTime;
    }

    public void setAccdTime(String accdTime) {
        this.accdTime = accdTime;
    }
}
