/*
 * Holds overtime rows for the overtime query: employee, sequence number, overtime date, type and
 * class, planned and actual punches, punch type, handling method and confirmation, all as strings.
 */
package com.britevel.cre.crv.portal.hr.biz.attendance.model;

import java.io.Serializable;
import java.util.List;

/**
 * hr考勤信息查询---加班信息查询
 */

public class OvertimeWorkModel implements Serializable{

    /**
     * Null until assigned; the field has no initializer.
     */
    public List<Ot_Entity> CRC_MOB_OT_ABS;

    /**
     * Non-static inner class: each row needs an enclosing OvertimeWorkModel instance, and
     * serializing a row also serializes that instance.
     */
    public class Ot_Entity implements Serializable{
         /**
          * A fixed version keeps serialized rows readable after recompiling changes the class.
          */
         private static final long  serialVersionUID = 1L;

        /**员工工号*/
        public String EMPLID;
        /**员工姓名*/
        public String NAME;
        /**流水号*/
        public String SEQNO;
        /**加班日期*/
        public String CRC_OVERTIME_DT;
        /**加班类型*/
        public String CRC_OVERTIME_TYPE;
        /**加班时段说明*/
        public String DESCR50;
        /**加班类别*/
        public String CRC_OVERTIME_CLASS;
        /**计划刷卡日期*/
        public String CRC_PLAN_DT;
        /**计划刷卡时间*/
        public String CRC_PLAN_TM;
        /**实际刷卡日期*/
        public String CRC_REAL_DT;
        /**实际刷卡时间*/
        public String CRC_REAL_TM;
        /**刷卡类别*/
        public String CRC_PUNCH_TYPE;
        /**处理方式 */
        public String CRC_HANDLE_METHOD;
        /**员工确认 */
        public String CRC_EMP_CFRM;
    }
}
