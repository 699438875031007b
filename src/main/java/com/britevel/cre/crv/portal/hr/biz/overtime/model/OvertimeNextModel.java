/*
 * Holds a workflow query result as plain strings: each Ot_Entity header carries its overtime
 * detail rows and its step rows, and OvertimeNextAdapter displays the Stp_Entity steps.
 */
package com.britevel.cre.crv.portal.hr.biz.overtime.model;

import java.io.Serializable;
import java.util.List;

public class OvertimeNextModel implements Serializable {

    public List<Ot_Entity> CRC_MOB_WF_OT;

    /**
     * The entities are non-static inner classes, so each instance keeps a reference to its
     * enclosing OvertimeNextModel; because that model is Serializable too, serializing an entity
     * also writes the enclosing model.
     */
    public class Ot_Entity implements Serializable {

        public String CRC_EOAW_ID;
        public String BUSINESS_DESCR;
        public String EMPLID;
        public String NAME;
        public String DEPT_DESCR;
        public String JOBCODE_DESCR;
        public String CRC_EOAW_STATUS;
        public String HRS_ROW_ADD_DTTM;
        public String HRS_ROW_ADD_OPRID;
        public String CRC_TOTAL_HOURS;
        public List<Otdt_Entity> CRC_MOB_WF_OTDT;
        public List<Stp_Entity> CRC_MOB_STP_VW;

    }

    public class Otdt_Entity implements Serializable {

        public String CRC_OVT_BGN_DT;
        public String CRC_OVT_BGN_TM;
        public String CRC_OVT_END_DT;
        public String CRC_OVT_END_TM;
        public String CRC_OVERTIME_CLASS;
        public String CRC_OT_LOCATION;
        public String CRC_OVERTIME_HOUR;
        public String CRC_HANDLE_METHOD;
        public String CRC_OT_REASON;

    }

    public class Stp_Entity implements Serializable {

        public String DESCR;
        public String NAME;
        public String SEQ_NO;
        public String CRC_SEC_NO;
        public String CRC_APPR_NOTE;
    }
}
