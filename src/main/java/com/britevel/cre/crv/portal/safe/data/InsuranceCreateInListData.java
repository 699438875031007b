/*
 * The insurance compensation-list response. It extends the shared insurance result type with a
 * list of items in obj. Each item holds an id, project, insurer, product, type and penalty amount
 * as public string fields with matching accessors.
 */
package com.britevel.cre.crv.portal.safe.data;

import java.util.List;

/**
 * 安全，保险管理，安管包赔列表的实体类
 */
public class InsuranceCreateInListData extends InsuranceResultData {
    /**
     * The list is left null until it is assigned, so callers reading getObj must handle null.
     */
    public List<InsuranceCreateInItemDate> obj;

    public List<InsuranceCreateInItemDate> getObj() {
        return obj;
    }

    public void setObj(List<InsuranceCreateInItemDate> obj) {
        this.obj = obj;
    }

    /**
     * This is a non-static inner class, so building one outside an instance method needs an
     * enclosing object, as in outer.new InsuranceCreateInItemDate().
     */
    public class InsuranceCreateInItemDate {
        public String objectId;//ID
        public String buName;//项目名称
        public String companyName;//保险公司
        public String proName;//保险产品
        public String handleType;//类型
        /**
         * A numeric amount kept as a string, so it must be parsed before any totals are computed.
         */
        public String bfTotal;//剧幕被罚金额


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

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getProName() {
            return proName;
        }

        public void setProName(String proName) {
            this.proName = proName;
        }

        public String getHandleType() {
            return handleType;
        }

        public void setHandleType(String handleType) {
            this.handleType = handleType;
        }

        public String getBfTotal() {
            return bfTotal;
        }

        public void setBfTotal(String bfTotal) {
            this.bfTotal = bfTotal;
        }
    }
}
