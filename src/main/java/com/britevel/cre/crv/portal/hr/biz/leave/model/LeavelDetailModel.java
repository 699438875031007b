/*
 * Holds a list of request details, each with applicant, dates, half-day markers and organisation
 * fields, plus a nested list of history entries.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.model;

import java.io.Serializable;
import java.util.List;

public class LeavelDetailModel implements Serializable {

    public List<Dtl_Entity> CRC_MOB_WF_DTL;

    /**
     * This is a non-static inner class, so serializing an entry also writes its enclosing model.
     */
    public class Dtl_Entity implements Serializable {
        public String CRC_EOAW_ID;
        public String HRS_ROW_ADD_DTTM;
        public String HRS_ROW_ADD_OPRID; //申请人id
        public String NAME; // 申请人名字
        public String DESCR1; //单据类型
        public String BUSINESS_DESCR; //审批流程节点名称
        public String CRC_EOAW_STATUS;
        public String EMPLID;
        public String DESCR;
        public String JOBCODE_DESCR;
        public String BEGIN_DT;
        public String END_DT;
        /**
         * CRC_ABS_HALF and CRC_ABS_HALF2 are kept as plain strings next to the begin and end
         * dates.
         */
        public String CRC_ABS_HALF;
        public String CRC_ABS_HALF2;

        public String CRC_DESCR100_1; //组织
        public String CRC_DESCR100_2; //直接上级 名字
        public String CRC_DESCR100_10; // 间接上级 名字

        public String EVT_CONFIG2_DEC; //差旅日期
        public String CRC_BUS_TRIP; //事由

        public String DEPT_DESCR; //部门名称

        /**
         * History entries hang off each detail entry; each has an action, a note, a name and a
         * time string.
         */
        public List<Dtld_Entity> CRC_MOB_WF_DTLD;
    }

    /**
     * Serializable, so a detail that has history entries can be Java-serialized.
     */
    public class Dtld_Entity implements Serializable {
        public String CRC_APPR_ACT;
        public String CRC_APPR_NOTE;
        public String NAME;
        public String APPROVEDTTM;

    }
}
