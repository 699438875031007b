/*
 * Holds periodic salary-review detail in CRC_MOB_WF_63_1. Each Dtl_Entity has two attachment-style
 * lists of the same Dtl_Item_Entity type, plus its approval steps.
 */
package com.britevel.cre.crv.portal.hr.biz.process.model;

import java.util.List;

/**
 * 定期调薪
 */
public class SalaryApproveDetailModel {


    public List<Dtl_Entity> CRC_MOB_WF_63_1;

    public class Dtl_Entity {

        public String CRC_EOAW_ID;//申请单号
        public String CRC_DAT_TYP_DSC;//姓名验证类型
        public String CRC_GP_PRD_DSC;//项名称
        /**
         * CRC_MOB_WF_63_2 and CRC_MOB_WF_63_3 share one item type, so their rows can only be told
         * apart by which field holds them.
         */
        public List<Dtl_Item_Entity> CRC_MOB_WF_63_2;
        public List<Dtl_Item_Entity> CRC_MOB_WF_63_3;
        public List<Dtld_Entity> CRC_MOB_WF_DTLD;

    }

    public class Dtl_Item_Entity {

        public String CRC_SSC_ATT_NAME;//附件类型
        public String HRS_ROW_ADD_DTTM;//添加时间
        public String HRS_ROW_ADD_OPRID;
        public String ATTACHSYSFILENAME;
        public String OPRDEFNDESC;//人员名称
    }

    public class Dtld_Entity {
        public String CRC_APPR_ACT;//审批状态
        public String NAME;//审批人名字
        public String CRC_APPR_NOTE;//批注
        public String APPROVEDTTM;//审批时间

    }
}
