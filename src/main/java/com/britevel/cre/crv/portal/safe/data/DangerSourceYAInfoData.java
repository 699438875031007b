/*
 * Holds one emergency-plan entry for a hazard report: id, name, type, level and a selection flag.
 * The constructor sets all five, and the setters can change each one later.
 */
package com.britevel.cre.crv.portal.safe.data;

/**
 * 安全，危险源提报中，应急预案信息实体类
 */
public class DangerSourceYAInfoData {
    private String yaId;
    private String yaName;
    private String yaType;
    private String yaLevel;
    private boolean isChecked;

    /**
     * Declaring this constructor removes the implicit no-argument one, so every instance must be
     * built with all five values.
     */
    public DangerSourceYAInfoData(String yaId, String yaName, String yaType, String yaLevel, boolean isChecked) {
        this.yaId = yaId;
        this.yaName = yaName;
        this.yaType = yaType;
        this.yaLevel = yaLevel;
        this.isChecked = isChecked;
    }

    public String getYaId() {
        return yaId;
    }

    public void setYaId(String yaId) {
        this.yaId = yaId;
    }

    public String getYaName() {
        return yaName;
    }

    public void setYaName(String yaName) {
        this.yaName = yaName;
    }

    public String getYaType() {
        return yaType;
    }

    public void setYaType(String yaType) {
        this.yaType = yaType;
    }

    public String getYaLevel() {
        return yaLevel;
    }

    public void setYaLevel(String yaLevel) {
        this.yaLevel = yaLevel;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }
}
