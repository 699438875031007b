/*
 * The insurance car-list response. It extends the shared insurance result type with an obj list of
 * items. Each item carries project, team, plate, insurance id, type, year and penalty amount, all
 * as strings. The fields are public and also have getters and setters, so callers may use either
 * way.
 */
package com.britevel.cre.crv.portal.safe.data;

import java.util.List;

/**
 * 安全，保险管理，车列表的实体类
 */
public class InsuranceCarListData extends InsuranceResultData {
    /**
     * Null until it is set or filled in; nothing here creates it, so callers must check for null
     * before iterating.
     */
    public List<InsuranceCarItemDate> obj;

    public List<InsuranceCarItemDate> getObj() {
        return obj;
    }

    public void setObj(List<InsuranceCarItemDate> obj) {
        this.obj = obj;
    }

    /**
     * This is a non-static inner class, so code that calls new needs an enclosing list instance,
     * written as list.new InsuranceCarItemDate().
     */
    public class InsuranceCarItemDate {
        /**
         * The amount is held as text; summing penalties needs each value parsed, and a null or
         * non-numeric entry must be handled.
         */
        public String bfTotal;//剧幕被罚金额
        public String buName;//项目名称
        public String carNumber;//车牌号
        public String insuId;//车辆保险ID
        public String handleType;//车/剧幕 类型
        public String teamName;
        public String yearStr;

        public String getBfTotal() {
            return bfTotal;
        }

        public void setBfTotal(String bfTotal) {
            this.bfTotal = bfTotal;
        }

        public String getBuName() {
            return buName;
        }

        public void setBuName(String buName) {
            this.buName = buName;
        }

        public String getCarNumber() {
            return carNumber;
        }

        public void setCarNumber(String carNumber) {
            this.carNumber = carNumber;
        }

        public String getInsuId() {
            return insuId;
        }

        public void setInsuId(String insuId) {
            this.insuId = insuId;
        }

        public String getHandleType() {
            return handleType;
        }

        public void setHandleType(String handleType) {
            this.handleType = handleType;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public String getYearStr() {
            return yearStr;
        }

        public void setYearStr(String yearStr) {
            this.yearStr = yearStr;
        }
    }
}
