/*
 * Holds the detail of a job-requirement approval. CRC_MOB_V_A_VW lists Dtl_Entity records, each
 * with header strings, the approval steps, one list per RM62 section, and CRC_MOB_ROW_DIS. Section
 * RM62_04 nests a further list, CRC_MOB_RM62_M, so its data sits three levels deep. Unlike the
 * resignation and salary-adjustment models, none of these classes implements Serializable. Because
 * each entity is a non-static inner class, it needs an enclosing model instance.
 */
package com.britevel.cre.crv.portal.hr.biz.process.model;

import java.util.List;

public class JobRequirementApproveDetailModel {

    public List<Dtl_Entity> CRC_MOB_V_A_VW;

    public class Dtl_Entity {

        public List<Dtld_Entity> CRC_MOB_WF_DTLD;
        public String CRC_ID;
        public String CRC_EOAW_ID;
        public String BUSINESS_DESCR;
        public String CRC_EOAW_CREATE_DT;
        public String CRC_EOAW_CREATER;
        public String CRC_EOAW_STATUS;
        public String CRC_MOB_CT_DT;
        public List<RM62_02_Item_Entity> CRC_MOB_RM62_02;
        public List<RM62_03_Item_Entity> CRC_MOB_RM62_03;
        public List<RM62_04_Item_Entity> CRC_MOB_RM62_04;
        public List<RM62_05_Item_Entity> CRC_MOB_RM62_05;
        public List<RM62_06_Item_Entity> CRC_MOB_RM62_06;
        public List<Dis_Item_Entity> CRC_MOB_ROW_DIS;
        public List<RM62_01_Item_Entity> CRC_MOB_RM62_01;

    }

    public class Dtld_Entity {
        public String APPROVEDTTM;//审批时间
        public String NAME;//审批人名字
        public String CRC_APPR_ACT;//审批状态
        public String CRC_APPR_NOTE;//批注
    }


    public class RM62_02_Item_Entity {
        /**
         * The requested total is a String; parse it before any arithmetic and handle null, since
         * an unset field stays null.
         */
        public String CRC_RM_REQ_TOTAL;


    }


    public class RM62_01_Item_Entity {

        public String DESCR;
        public String CRC_RM_REQ_NM;
        public String DESCR100;
        public String DESCR100_2;
    }


    public class RM62_03_Item_Entity {

        public String CRC_RM_JOB_DUTY;//工作职责
        public String HEADCOUNT;//中心经营计划编制
        public String DESCR100;//任编制岗位
        public String DESCR;//目前任职岗位
        public String CRC_PREFER_ORIG;//任职资格1：
        public String CRC_RM_WK_LOC;//岗位工作地点
        public String CRC_MEMO1000;//岗位申请原因
        public String CRC_TRAIN_AIM;//培养方向1：
        public String CRC_TGT_COLLEGE;//定向院校1：
        public String CRC_RM_JOB_RQMT;//专业任职要求：
        public String SEQ_NBR;//人员类别
        public String DESCR100_2;//目前任职职位
        public String CRC_MENTOR;//导师 1：（人员类别为管培生必填）
        public String DEPT_DESCR;//用人部门2：
        public String CRC_RM_REMARK;//备注1： (人员类别为管培生必填)
        public String CRC_RM_REQ_CNT;//人员数量1：(调配时一次调动一人)

    }


    /**
     * Staffing-table section for replacement hiring, per its own label; CRC_MOB_RM62_M holds its
     * per-month breakdown.
     */
    public class RM62_04_Item_Entity {//编制表（补员）

        public String CRC_RM_JOB_DUTY;
        public String DESCR100;
        public String CRC_RM_REQ_CNT;
        public String CRC_RM_WK_LOC;
        public String CRC_RM_OTH_RQMT;
        public String CRC_RM_YY_PL_CNT;
        public String CRC_RM_JOB_RQMT;
        public String DEPT_DESCR;
        public String SEQ_NBR;
        public String CRC_RM_REMARK;
        public String DESCR100_4;
        public String DESCR100_3;
        /**
         * Each row can hold its own month list, so readers loop over the rows and then over this
         * list, checking for null at both levels.
         */
        public List<RM62_M_Item_Entity> CRC_MOB_RM62_M;


    }

    public class RM62_M_Item_Entity {

        /**
         * Item count for one month, kept as a String alongside MONTH_NAME.
         */
        public String CRC_ITEM_NUM;
        public String MONTH_NAME;


    }

    /**
     * Shares most fields with RM62_06_Item_Entity. This one also has CRC_RM_WORK_YEAR,
     * CRC_RM_REPORT_CNT and CRC_RM_YY_PL_CNT, while RM62_06 has DESCR100_5 instead.
     */
    public class RM62_05_Item_Entity {//调岗调职
        public String DESCR100;
        public String CRC_DELIMIT_AMT;
        public String CRC_RM_JOB_DUTY;
        public String CRC_RM_ENTRY_DT;
        public String CRC_RM_WK_LOC;
        public String CRC_RM_JOB_RQMT;
        public String DEPT_DESCR;
        public String SEQ_NBR;
        public String CRC_RM_WORK_YEAR;
        public String CRC_RM_OTH_RQMT;
        public String SUPV_LVL_ID;
        public String DESCR_POSITION;
        public String DESCR100_3;
        public String DESCR100_2;
        public String CRC_RM_REMARK;
        public String DESCR100_4;
        public String CRC_RM_REQ_CNT;
        public String CRC_RM_NOW_CNT;
        public String CRC_RM_REPORT_CNT;
        public String DESCR_JOBCODE;
        public String CRC_RM_YY_PL_CNT;

    }


    public class RM62_06_Item_Entity {//离职人员预警（离退休）

        public String DESCR100;
        public String DESCR100_5;
        public String DESCR100_2;
        public String CRC_DELIMIT_AMT;
        public String CRC_RM_JOB_DUTY;
        public String CRC_RM_ENTRY_DT;
        public String CRC_RM_WK_LOC;
        public String CRC_RM_JOB_RQMT;
        public String DEPT_DESCR;
        public String SEQ_NBR;
        public String CRC_RM_OTH_RQMT;
        public String SUPV_LVL_ID;
        public String DESCR_POSITION;
        public String DESCR100_3;
        public String CRC_RM_REMARK;
        public String CRC_RM_REQ_CNT;
        public String CRC_RM_NOW_CNT;
        public String DESCR_JOBCODE;
        public String DESCR100_4;

    }


    /**
     * Row-display pair; the same two fields appear in every detail model, but each model declares
     * its own copy.
     */
    public class Dis_Item_Entity {

        public String FLAG;
        public String CRC_MOB_ROW_NM;

    }

}
