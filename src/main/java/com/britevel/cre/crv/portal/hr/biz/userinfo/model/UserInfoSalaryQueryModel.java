/*
 * Holds pay summary entries. Each entry has five amount strings, a record description and four
 * lists of item rows, and each row pairs a description with an amount. Unlike the other models
 * here, neither the outer class nor its inner classes implement Serializable.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.model;

import java.util.List;

public class UserInfoSalaryQueryModel {
    /**
     * Null until assigned.
     */
    public List<Pay_Entity> CRC_MOB_PAY_SUM;
    
    public class Pay_Entity{               
        /**
         * Amounts are stored as strings, so arithmetic needs parsing first, and null or blank
         * values must be handled by the caller.
         */
        public String CRC_AMT001;
        public String CRC_AMT002;
        public String CRC_AMT003;
        public String CRC_AMT004;
        public String CRC_AMT005;
        public String CRC_RCD_DESCR;         
        public List<Pay_HS_Entity> CRC_MOB_PAY_HS;  //预估年收入
        public List<Pay_ER_Entity> CRC_MOB_PAY_ER;  //奖金
        public List<Pay_SP_Entity> CRC_MOB_PAY_SP;  //临时
        public List<Pay_DD_Entity> CRC_MOB_PAY_DD;  //扣款
    }
    /**
     * The four row types have identical fields but are distinct classes, so a row of one kind
     * cannot be placed in another kind's list.
     */
    public class Pay_HS_Entity {
        public String CRC_PIN_DESCR;
        public String AMT1;
    }
    public class Pay_ER_Entity{
        public String CRC_PIN_DESCR;
        public String AMT1;
	}
    public class Pay_SP_Entity{
        public String CRC_PIN_DESCR;
        public String AMT1;
	}
    public class Pay_DD_Entity{
        public String CRC_PIN_DESCR;
        public String AMT1;
	}    
}
