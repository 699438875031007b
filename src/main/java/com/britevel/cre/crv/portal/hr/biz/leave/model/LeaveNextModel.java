/*
 * Holds a list of leave entries, each with applicant, department, date, length and request details
 * as strings, plus its own list of step entries.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.model;

import java.io.Serializable;
import java.util.List;

public class LeaveNextModel implements Serializable {

    public List<Lev_Entity> CRC_MOB_WF_LEV;

    /**
     * Lev_Entity is a non-static inner class, so each entry keeps a reference to the model that
     * created it.
     */
    public class Lev_Entity implements Serializable{
        public String CRC_EOAW_ID;
        public String CRC_EOAW_STATUS;
        public String HRS_ROW_ADD_DTTM;
        public String HRS_ROW_ADD_OPRID;
        public String EMPLID;
        public String NAME;
        public String JOBCODE_DESCR;
        public String DEPT_DESCR;
        public String CRC_LEV_LEN_CALC;
        public String CRC_LEV_UNIT;

        public String CRC_DESCR100_1; //组织
        public String CRC_DESCR100_2; //直接上级 名字
        public String CRC_DESCR100_10; // 间接上级 名字

        public String CRC_BUS_TRIP;

        public String EVT_CONFIG2_DEC;
        public String EVT_CONFIG3_DEC;

        public String DESCR;  // 单据类型名称

        public String DESCR1;  // 主管审批、员工关系负责人

        /**
         * Dates and times are kept as separate plain strings; this model does no parsing or
         * formatting.
         */
        public String BEGIN_DT;
        public String START_TIME;
        public String END_DT;
        public String END_TIME;

        public String BUSINESS_DESCR; //审批流程节点名称

        /**
         * Steps are nested per leave entry rather than held at model level.
         */
        public List<Stp_Entity> CRC_MOB_STP_VW;


    }

    /**
     * Serializable, as it is kept in a Serializable entity's list.
     */
    public class Stp_Entity implements Serializable{
        public String CRC_SEC_NO;
        public String SEQ_NO;
        public String EMPLID;
        public String NAME;
        public String DESCR;
        public String CRC_APPR_NOTE; //审批节点状态
    }
}
