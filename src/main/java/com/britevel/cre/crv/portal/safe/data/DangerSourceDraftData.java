/*
 * A mutable bean for one risk point in a hazard report. Most fields are strings with a getter and
 * setter that read or replace them without checks. A boolean selection flag is kept beside the
 * data fields.
 */
package com.britevel.cre.crv.portal.safe.data;

/**
 * 安全，危险源提报中，风险点实体类
 */
public class DangerSourceDraftData {
    private String objectId;//风险点
    private String buName;//项目
    private String propertyName;//所属中心
    private String wxyLevel;//风险点等级
    private String wxycs;//可能造成的后果
    private String wxys;
    /**
     * The risk value is held as text, so any comparison or arithmetic on it needs the caller to
     * parse it first.
     */
    private String fxz;//风险值
    private String isGxYq;
    private String isZgYq;
    /**
     * Its accessors are isChecked and setChecked, so code that maps by JavaBean property names
     * sees a property called checked, not isChecked.
     */
    private boolean isChecked;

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

    public String getIsZgYq() {
        return isZgYq;
    }

    public void setIsZgYq(String isZgYq) {
        this.isZgYq = isZgYq;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }
}
