/*
 * Holds attendance-exception rows for employee confirmation: employee, shift, planned and actual
 * punch date and time, punch type, late or early amount and confirmation, all as strings.
 */
package com.britevel.cre.crv.portal.hr.biz.attendance.model;

import java.io.Serializable;
import java.util.List;

public class NormalWorkConfirmModel implements Serializable{

    /**
     * Null until assigned. Norm_Entity is a non-static inner class, so each row belongs to an
     * enclosing model instance.
     */
    public List<Norm_Entity> CRC_MOB_NM_ABS;

    /**考勤异常实体类*/
    public class Norm_Entity implements Serializable{
        /**员工工号*/
        public String EMPLID;
        /**员工姓名*/
        public String NAME;
        /**考勤异常说明*/
        public String CRC_ABNORMAIL_DESC;
        /**排班日期*/
        public String CRC_SHIFT_DATE;
        /**班次ID*/
        public String CRC_SHIFT_ID;
        /**班次ID说明*/
        public String DESCR50;
        /**计划时间*/
        public String CRC_PLAN_TM;
        /**计划刷卡日期*/
        public String CRC_PLAN_DT;
        /**实际刷卡日期*/
        public String CRC_REAL_DT;
        /**实际刷卡时间*/
        public String CRC_REAL_TM;
        /**刷卡类型*/
        public String CRC_PUNCH_TYPE;
        /**早退/迟到时间*/
        public String CRC_LATE_EARLY_NUM;
        /**员工确认*/
        public String CRC_EMP_CFRM;
    }
}
