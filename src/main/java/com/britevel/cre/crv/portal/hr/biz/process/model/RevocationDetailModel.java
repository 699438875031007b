/*
 * Holds cancellation records in CRC_MOB_WF_CAN. Each Can_Entity keeps its own approval steps in
 * CRC_MOB_WF_DTLD directly, rather than under a Dtl_Entity header as in the other detail models.
 */
package com.britevel.cre.crv.portal.hr.biz.process.model;

import java.util.List;

public class RevocationDetailModel {

    public List<Can_Entity> CRC_MOB_WF_CAN;

    public class Can_Entity {

        public String CRC_EOAW_ID;//签证ID
        public String BUSINESS_DESCR;//签证业务描述
        public String CRC_VG_ABS_CACL;//请假id
        public String EMPLID;
        public String NAME;
        public String DESCR;
        public String HRS_ROW_ADD_DTTM;//添加时间
        public String HRS_ROW_ADD_OPRID;//申请人
        public String DESCR50;
        public String DEPT_DESCR;
        public String JOBCODE_DESCR;
        public String CRC_EOAW_STATUS;//签证状态
        public List<Dtld_Entity> CRC_MOB_WF_DTLD;

    }

    /**
     * Same four approval fields as elsewhere, declared again for this model.
     */
    public class Dtld_Entity {
        public String APPROVEDTTM;//审批时间
        public String NAME;//审批人名字
        public String CRC_APPR_ACT;//审批状态
        public String CRC_APPR_NOTE;//批注
    }

}
