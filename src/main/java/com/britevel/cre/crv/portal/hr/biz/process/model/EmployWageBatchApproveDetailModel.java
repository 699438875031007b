package com.britevel.cre.crv.portal.hr.biz.process.model;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class and its inner classes are Serializable, so serializing those elements can
 * also write the enclosing instance.
 */
public class EmployWageBatchApproveDetailModel implements Serializable {


    public List<Dtl_Entity> CRC_MOB_V_A_VW;


    /**
     * Like the sibling entities, Dtld_Entity is Serializable.
     */
    public class Dtld_Entity implements Serializable {
        public String APPROVEDTTM;//审批时间
        public String NAME;//审批人名字
        public String CRC_APPR_ACT;//审批状态
        public String CRC_APPR_NOTE;//批注
    }

    public class Dtl_Entity implements Serializable {

        public String CRC_ID;//职务id
        public String CRC_EOAW_ID;//工作编号
        public String BUSINESS_DESCR;//类型
        public String CRC_EOAW_CREATER;//申请人
        public String CRC_EOAW_CREATE_DT;//申请时间
        public String CRC_EOAW_STATUS;//状态
        public String CRC_MOB_CT_DT;

        /**
         * The declaration order of these lists has no effect on mapping, since each list is bound
         * by its key name.
         */
        public List<RM65_04_Item_Entity> CRC_MOB_RM65_04;
        public List<RM65_01_Item_Entity> CRC_MOB_RM65_01;
        public List<Dis_Item_Entity> CRC_MOB_ROW_DIS;
        public List<RM65_02_Item_Entity> CRC_MOB_RM65_02;
        public List<RM65_03_Item_Entity> CRC_MOB_RM65_03;
        public List<Dtld_Entity> CRC_MOB_WF_DTLD;//审批流程信息


    }


    public class RM65_04_Item_Entity implements Serializable {

        public String CRC_SSC_ID;
        public String CRC_RM_APPLYID;//调薪单号
        public String ATTACHSYSFILENAME;//文件地址
        public String CRC_SSC_ATT_NAME;

    }


    public class RM65_01_Item_Entity implements Serializable {

        public String CRC_RM_APPLYID;//调薪单号
        public String DESCR100_2;//员工职位
        public String CRC_RM_NAME;//姓名
        public String CRC_RM_SEX;//性别
        public String ACTN_DESCR;//操作类型
        public String CRC_RM_CITY;//城市地区
        public String CRC_FILE_PATH;//文件地址
        public String POSN_DESCR;//所在岗位
        public String SEQ_NBR;
        public String CRC_YEARS;
        public String SUPV_LVL_ID;//主管id
        public String DEPT_DESCR;//公司部门
        public String CRC_FILE_NAME;//文件名称
        public String DESCR100_3;
        public String JOBCODE_DESCR;
        public String CRC_RM_EVAL_LINK;//绩效考核
        public String CRC_SSC_ID;
        public String FLAG;
    }


    /**
     * Field order differs from the other Dis_Item_Entity classes, but each is matched by name, so
     * the order has no effect.
     */
    public class Dis_Item_Entity implements Serializable {
        //CRC_MOB_ROW_DIS的显示隐藏

        public String FLAG;
        public String CRC_MOB_ROW_NM;

    }


    /**
     * SEQ_NBR and CRC_RM_APPLYID together tie a salary row to its matching RM65_01 row.
     */
    public class RM65_02_Item_Entity implements Serializable {
        public String CRC_RM_POS_SAL;
        public String CRC_RM_NAME;//姓名
        public String SEQ_NBR;
        public String CRC_RM_PRA_SAL;//绩效工资
        public String CRC_RM_SAL_M;//调后基本月工资
        public String CRC_RM_PROBA_SAL;//级别工资
        public String CRC_RM_APPLYID;//调薪单号
        public String CRC_SSC_ID;
        public String FLAG;

    }

    public class RM65_03_Item_Entity implements Serializable {
        public String CRC_RM_APPLYID;//调薪单号
        public String CRC_RM_REMARK1;

    }


}
