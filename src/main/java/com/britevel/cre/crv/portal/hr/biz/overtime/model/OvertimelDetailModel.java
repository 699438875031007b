/*
 * Holds an approval record as plain strings: each Ot_Entity header carries its overtime detail
 * rows and the Dtld_Entity approval history that OvertimeDetailAdapter renders.
 */
package com.britevel.cre.crv.portal.hr.biz.overtime.model;

import java.io.Serializable;
import java.util.List;

public class OvertimelDetailModel implements Serializable {
    public List<Ot_Entity> CRC_MOB_WF_OT;

    public class Ot_Entity implements Serializable{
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
        public List<Dtld_Entity> CRC_MOB_WF_DTLD;
    }
    public class Otdt_Entity implements Serializable{

        public String CRC_OVT_BGN_DT;
        public String CRC_OVT_BGN_TM;
        public String CRC_OVT_END_DT;
        public String CRC_OVT_END_TM;
        public String CRC_OT_LOCATION;
        public String CRC_OVERTIME_HOUR;
        public String CRC_HANDLE_METHOD;
        public String CRC_OT_REASON;
    }

    /**
     * Like the other entities, this is a non-static inner class whose instances reference an
     * enclosing OvertimelDetailModel, which serialization writes along with it.
     */
    public class Dtld_Entity implements Serializable{
        public String NAME;
        public String CRC_APPR_ACT;
        /**
         * OvertimeDetailAdapter parses this with the yyyy-MM-dd-HH.mm.ss.S pattern and reformats
         * it for display.
         */
        public String APPROVEDTTM;
        public String CRC_APPR_NOTE;

    }
}
