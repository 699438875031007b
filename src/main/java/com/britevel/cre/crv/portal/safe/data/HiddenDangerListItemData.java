/*
 * A mutable row in the hidden-danger inspection list. It holds the same risk-point text fields as
 * the draft bean, plus the inspection time, the creator, the check name and three boolean flags.
 * Each getter returns its field as it stands and each setter overwrites it without validation.
 */
package com.britevel.cre.crv.portal.safe.data;

/**
 * 安全，隐患排查new表单列表
 */
public class HiddenDangerListItemData {

    private String objectId;//隐患排查表单
    private String buName;// 项目
    private String propertyName;// 所属中心
    private String wxyLevel;// 风险点等级
    private String wxycs;// 可能造成的后果
    private String wxys;
    private String fxz;// 风险值
    private String isGxYq;
    /**
     * Time is kept as a string, so sorting or comparing by time needs the caller to parse it.
     */
    private String checkTime;
    private String createPerson;
    private String checkName;
    /**
     * Boolean fields start as false until a setter changes them; the same holds for yqFlag and
     * isCheck.
     */
    private boolean fcFlag;
    private boolean yqFlag;
    /**
     * The accessors for this flag are isCheck and setCheck. Property-based mappers therefore see
     * the name check, while field-based ones see isCheck.
     */
    private boolean isCheck;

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

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getWxyLevel() {
        return wxyLevel;
    }

    public void setWxyLevel(String wxyLevel) {
        this.wxyLevel = wxyLevel;
    }

    public String getWxycs() {
        return wxycs;
    }

    public void setWxycs(String wxycs) {
        this.wxycs = wxycs;
    }

    public String getWxys() {
        return wxys;
    }

    public void setWxys(String wxys) {
        this.wxys = wxys;
    }

    public String getFxz() {
        return fxz;
    }

    public void setFxz(String fxz) {
        this.fxz = fxz;
    }

    public String getIsGxYq() {
        return isGxYq;
    }

    public void setIsGxYq(String isGxYq) {
        this.isGxYq = isGxYq;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getCreatePerson() {
        return createPerson;
    }

    public void setCreatePerson(String createPerson) {
        this.createPerson = createPerson;
    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public boolean isFcFlag() {
        return fcFlag;
    }

    public void setFcFlag(boolean fcFlag) {
        this.fcFlag = fcFlag;
    }

    public boolean isYqFlag() {
        return yqFlag;
    }

    public void setYqFlag(boolean yqFlag) {
        this.yqFlag = yqFlag;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
