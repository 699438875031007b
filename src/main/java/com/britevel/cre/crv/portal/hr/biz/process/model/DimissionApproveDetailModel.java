/*
 * Holds the detail of a resignation approval. CRC_MOB_V_A_VW lists Dtl_Entity records, and each
 * record carries its header strings plus child lists for the approval steps (Dtld_Entity), the
 * DIM, DI3 and DI2 sections, and the row-display pairs. Every value is a String, and lists left
 * unset stay null, so callers should check before iterating. Because the entity classes are inner
 * classes, serializing any entity also writes its enclosing model.
 */
package com.britevel.cre.crv.portal.hr.biz.process.model;

import java.io.Serializable;
import java.util.List;

public class DimissionApproveDetailModel implements Serializable {

    public List<Dtl_Entity> CRC_MOB_V_A_VW;

    /**
     * Dtl_Entity is a non-static inner class and, like its siblings, is Serializable.
     */
    public class Dtl_Entity implements Serializable {

        public String CRC_ID;//职务id
        public String CRC_EOAW_ID;//工作编号
        public String BUSINESS_DESCR;//类型
        public String CRC_EOAW_CREATER;//申请人
        public String CRC_EOAW_CREATE_DT;//申请时间
        public String CRC_EOAW_STATUS;//状态
        public String CRC_MOB_CT_DT;

        /**
         * Approval-step list; it has the same four fields as the Dtld_Entity in the other detail
         * models but is a distinct type, so instances are not interchangeable.
         */
        public List<Dtld_Entity> CRC_MOB_WF_DTLD;
        public List<DIM_Item_Entity> CRC_MOB_N10_DIM;
        public List<DI3_Item_Entity> CRC_MOB_N10_DI3;
        public List<DI2_Item_Entity> CRC_MOB_N10_DI2;
        public List<Dis_Item_Entity> CRC_MOB_ROW_DIS;

    }

    public class Dtld_Entity implements Serializable {
        public String APPROVEDTTM;//审批时间
        public String NAME;//审批人名字
        public String CRC_APPR_ACT;//审批状态
        public String CRC_APPR_NOTE;//批注

    }

    public class DIM_Item_Entity implements Serializable {

        public String CRC_SSC_ID;//离职id
        public String NID_SPECIAL_CHAR;//身份证
        public String JOBCODE_DESCR;//职位名称
        public String DESCR;//公司名字
        public String PHONE;//家庭电话
        public String DEPT_DESCR;//部门
        public String CMPNY_SENIORITY_DT;//入职日期
        public String SUPV_LVL_ID;//主管id
        public String DISPLAY_NAME;//主管姓名
        public String EMPLID;
    }

    public class DI3_Item_Entity implements Serializable {

        public String CRC_SSC_ID;//离职id
        public String CRC_DESCR_10;//再次入职资格
        public String FLAG;
        public String FLAG1;

    }

    public class DI2_Item_Entity implements Serializable {

        public String CRC_SSC_ID;//离职id
        public String CRC_DATE001;
        public String CRC_DESCR_1;
        public String CRC_FLAG;

    }

    public class Dis_Item_Entity implements Serializable {
        public String CRC_MOB_ROW_NM;
        public String FLAG;

    }


}
