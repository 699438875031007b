/*
 * Plain mutable bean for one grid entry with no validation in any setter, so name stays null and
 * the other fields stay 0 and false until set.
 */
package com.britevel.cre.crv.portal.hr.biz.home.model;

/**
 * 首页（及审批流程页）宫格项：名称、图标、角标数量、是否新模块。
 */
public class HomeItem {
    private String name;
    private int iconId;
    private int newFlag;
    private boolean newModel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getNewFlag() {
        return newFlag;
    }

    public void setNewFlag(int newFlag) {
        this.newFlag = newFlag;
    }

    public boolean isNewModel() {
        return newModel;
    }

    public void setNewModel(boolean newModel) {
        this.newModel = newModel;
    }

    @Override
    public String toString() {
        // Prints all four fields on one line, e.g. HomeItem{name='x', iconId=0, newFlag=0,
        // newModel=false}.
        return "HomeItem{name='" + name + "', iconId=" + iconId + ", newFlag=" + newFlag + ", newModel=" + newModel + '}';
    }
}
