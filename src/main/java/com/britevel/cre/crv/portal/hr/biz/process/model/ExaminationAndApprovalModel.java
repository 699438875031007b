/*
 * Holds approval history in CRC_MOB_WF_HIS, a list of Entity rows made only of String fields.
 * Entity is a non-static inner class, so it needs an outer instance.
 */
package com.britevel.cre.crv.portal.hr.biz.process.model;

import java.io.Serializable;
import java.util.List;

public class ExaminationAndApprovalModel implements Serializable {
    public List<Entity> CRC_MOB_WF_HIS;

    public class Entity implements Serializable {
        public String CRC_EOAW_ID;
        public String CRC_FLOWID;
        public String CRC_EOAW_CURR_OPR;
        public String CRC_EOAW_CREATER;
        public String CRC_EOAW_TITLE;
        public String CRC_EOAW_CREATE_DT;
        public String CRC_EOAW_STATUS;
    }

}
