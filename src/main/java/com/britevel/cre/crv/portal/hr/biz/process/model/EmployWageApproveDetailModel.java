/*
 * Holds the detail of a salary-adjustment approval. CRC_MOB_V_A_VW lists Dtl_Entity records. Each
 * record has the common header strings, the approval steps in CRC_MOB_WF_DTLD, one list per
 * section (RM61_01 and RM61_03 to RM61_09), and CRC_MOB_ROW_DIS. Each section type is a separate
 * non-static inner class, so its instances need an enclosing model instance, and serializing them
 * writes that model too. Every value is a String, salaries and counts included.
 */
package com.britevel.cre.crv.portal.hr.biz.process.model;

import java.io.Serializable;
import java.util.List;

/**
 * 调薪
 */
public class EmployWageApproveDetailModel implements Serializable {


    public List<EmployWageApproveDetailModel.Dtl_Entity> CRC_MOB_V_A_VW;

    public class Dtl_Entity implements Serializable {

        public String CRC_ID;//职务id
        public String CRC_EOAW_ID;//工作编号
        public String BUSINESS_DESCR;//类型
        public String CRC_EOAW_CREATER;//申请人
        public String CRC_EOAW_CREATE_DT;//申请时间
        public String CRC_EOAW_STATUS;//状态
        public String CRC_MOB_CT_DT;


        public List<Dtld_Entity> CRC_MOB_WF_DTLD;
        /**
         * Section RM61_01 is held as PST_Item_Entity rows, the only section list here whose
         * element type does not follow the RM61_xx naming.
         */
        public List<PST_Item_Entity> CRC_MOB_RM61_01;
        public List<RM61_03_Item_Entity> CRC_MOB_RM61_03;
        public List<RM61_04_Item_Entity> CRC_MOB_RM61_04;
        public List<RM61_05_Item_Entity> CRC_MOB_RM61_05;
        public List<RM61_06_Item_Entity> CRC_MOB_RM61_06;
        public List<RM61_07_Item_Entity> CRC_MOB_RM61_07;
        public List<RM61_08_Item_Entity> CRC_MOB_RM61_08;
        public List<RM61_09_Item_Entity> CRC_MOB_RM61_09;
        public List<Dis_Item_Entity> CRC_MOB_ROW_DIS;

    }

    public class Dtld_Entity implements Serializable {
        public String APPROVEDTTM;//审批时间
        public String NAME;//审批人名字
        public String CRC_APPR_ACT;//审批状态
        public String CRC_APPR_NOTE;//批注

    }

    public class PST_Item_Entity implements Serializable {

        public String CRC_RM_NAME;//姓名
        public String CRC_RM_SEX;//性别
        public String CRC_EDU_DESC;//学历
        public String CRC_RM_WORK_YEAR;//总工龄
        public String DESCR;//所在公司

    }


    public class RM61_03_Item_Entity implements Serializable {

        public String CRC_NUMBER;//本岗时长

    }

    public class RM61_04_Item_Entity implements Serializable {
        public String CRC_RM_EVAL_LINK;//绩效考核
        public String CRC_RM_RSLT_LINK;//调岗调职
        public String CRC_RM_BACK_LINK;//入职背调

    }

    public class RM61_05_Item_Entity implements Serializable {

        public String DEPT_DESCR;//公司部门
        public String JOBCODE_DESCR;//员工职位
        public String POSN_DESCR;//所在岗位
        public String SUPV_LVL_ID;//主管id
        public String CRC_RM_CITY;//城市地区
        public String XLATLONGNAME;//用工单位
        public String ACTION_DESCR;//操作
        public String DESCR;//人员类别
        public String DESCR100_2;//员工职位
        public String DESCR100_3;//所在岗位

    }

    public class RM61_06_Item_Entity implements Serializable {

        public String CRC_SSC_ID;//调薪id
        /**
         * Salary amounts are Strings, so any arithmetic on them must parse them first and handle
         * null, since an unset field stays null.
         */
        public String CRC_RM_POS_SAL;//岗位工资
        public String CRC_RM_PRA_SAL;//绩效工资
        public String CRC_RM_PROBA_SAL;//级别工资
        public String CRC_RM_SAL_M;//调后基本月工资
    }

    public class RM61_07_Item_Entity implements Serializable {
        public String CRC_RM_REMARK1;//备注
    }

    /**
     * Shares CRC_SSC_ID and CRC_RM_APPLYID with RM61_09_Item_Entity, and CRC_SSC_ID with
     * RM61_06_Item_Entity, so rows from these sections can be matched on those values.
     */
    public class RM61_08_Item_Entity implements Serializable {
        public String CRC_FILE_PATH;//文件路径
        public String CRC_FILE_NAME;//文件名称
        public String CRC_SSC_ID;//调薪id
        public String CRC_RM_APPLYID;//申请单号
    }

    public class RM61_09_Item_Entity implements Serializable {

        public String CRC_SSC_ID;//调薪id
        public String CRC_RM_APPLYID;//申请单号
        public String CRC_SSC_ATT_NAME;//文件描述
        public String ATTACHSYSFILENAME;

    }


    /**
     * Has the same two fields as the Dis_Item_Entity in the resignation model, but each model
     * declares its own copy.
     */
    public class Dis_Item_Entity implements Serializable {
        public String CRC_MOB_ROW_NM;
        public String FLAG;

    }


}
