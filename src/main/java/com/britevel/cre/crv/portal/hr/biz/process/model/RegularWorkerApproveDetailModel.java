/*
 * Holds the detail of a probation-to-regular approval. CRC_MOB_V_A_VW lists Dtl_Entity records.
 * Each record has header strings, the approval steps, and many section lists covering evaluation,
 * objectives, personal and personnel data, plans, attendance, education, attachments and training.
 * Evaluation rows (VW_Item_Entity) nest behaviour items in CRC_MOB_N06_BEH, one level deeper than
 * the other sections. No class here implements Serializable, and because each entity is a
 * non-static inner class, it needs an enclosing model instance.
 */
package com.britevel.cre.crv.portal.hr.biz.process.model;

import java.util.List;

/**
 * Hr转正
 */
public class RegularWorkerApproveDetailModel {

    public List<Dtl_Entity> CRC_MOB_V_A_VW;

    public class Dtl_Entity {

        public String CRC_ID;//职务id
        public String CRC_EOAW_ID;//工作编号
        public String BUSINESS_DESCR;//类型
        public String CRC_EOAW_CREATER;//申请人
        public String CRC_EOAW_CREATE_DT;//申请时间
        public String CRC_EOAW_STATUS;//状态
        public String CRC_MOB_CT_DT;

        public List<Dtld_Entity> CRC_MOB_WF_DTLD;//审批流程信息
        public List<VW_Item_Entity> CRC_REQ_EVA_VW;
        /**
         * CRC_REQ_EVA_SUM and CRC_MOB_N06_OBS share SUM_Item_Entity, so a change to that class
         * alters both sections.
         */
        public List<SUM_Item_Entity> CRC_REQ_EVA_SUM;
        public List<OBJ_Item_Entity> CRC_MOB_N06_OBJ;
        public List<SUM_Item_Entity> CRC_MOB_N06_OBS;
        public List<N06ASS_Item_Entity> CRC_MOB_N06_ASS;
        public List<N06PS2_Item_Entity> CRC_MOB_N06_PS2;//个人信息
        public List<PST_Item_Entity> CRC_MOB_N06_PST;//人事信息
        public List<PLN_Item_Entity> CRC_MOB_N06_PLN;//未来计划
        public List<ABS_Item_Entity> CRC_MOB_N06_ABS;//考勤信息
        /**
         * The education and training keys start with F_N06, while the attachment key is N06_F_N;
         * the field names must stay as written for any code that reads them by name.
         */
        public List<N06H_Item_Entity> CRC_MOB_F_N06_H;//学历信息
        public List<N06FN_Item_Entity> CRC_MOB_N06_F_N;//附件信息
        public List<N06P_Item_Entity> CRC_MOB_F_N06_P;//培训信息
        public List<Dis_Item_Entity> CRC_MOB_ROW_DIS;


    }

    public class Dtld_Entity {
        public String APPROVEDTTM;//审批时间
        public String NAME;//审批人名字
        public String CRC_APPR_ACT;//审批状态
        public String CRC_APPR_NOTE;//批注
    }


    public class SUM_Item_Entity {

        public String CRC_SSC_ID;
        public String DESCR;
        public String EP_WEIGHT;
        public String DESCR1;
        public String DESCR2;


    }

    public class OBJ_Item_Entity {

        public String DESCR200;
        public String DESCR254;
        public String DESCR254A;
        public String DESCR254B;
        public String DESCR254C;
        /**
         * Scores and weights are Strings; parse them before any arithmetic and treat null
         * separately, since unset fields stay null.
         */
        public String EP_PRE_POINTS;
        public String REVIEW_POINTS;
        public String EP_WEIGHT;
        public String EP_RATING;
        public String SEQNBR;

    }


    public class N06ASS_Item_Entity {

        public String DESCRLONG;


    }

    public class N06PS2_Item_Entity {//个人信息

        public String DESCR1;
        public String DESCR2;
        public String DESCR;


    }

    public class PST_Item_Entity {//人事信息

        public String EMPLID;
        public String CMPNY_SENIORITY_DT;
        public String NAME;
        public String ACTION_DATE;
        /**
         * Holds both SUPERVISOR_NAME and DISPLAY_NAME; which one is shown is left to the reader of
         * this object.
         */
        public String SUPERVISOR_NAME;
        public String SUPERVISOR_ID;
        public String DISPLAY_NAME;
        public String END_DATE;
        public String BGN_DT;
        public String JOBCODE_DESCR;
        public String DEPT_DESCR;
        public String DESCR1;


    }

    public class Dis_Item_Entity {

        public String FLAG;
        public String CRC_MOB_ROW_NM;

    }

    public class PLN_Item_Entity {//未来计划

        public String BGN_DT;
        public String DESCRLONG;
        public String SEQNBR;
        public String END_DATE;



    }

    public class ABS_Item_Entity {//考勤信息

        /**
         * Three attendance totals kept as numbered Strings, with no labels in this class.
         */
        public String CRC_ABS_SUM_NUM1;
        public String CRC_ABS_SUM_NUM2;
        public String CRC_ABS_SUM_NUM3;

    }

    public class N06H_Item_Entity {//学历信息

        public String CRC_BEGIN_DT;
        public String DESCR100;
        public String DESCR100_2;
        public String DESCR100_3;
        public String DESCR100_4;
        public String EMPLID;
        public String DESCR100_5;
        public String DESCR100_6;


    }

    public class VW_Item_Entity {
        public String REVIEW_POINTS;//分数
        public String EP_PRE_POINTS;//分数
        public String SEQNBR;
        public String DESCR254;
        public String EP_WEIGHT;//权重
        public String DESCR100;

        public String CRC_FLW_N06_NUM1;
        /**
         * Each evaluation row carries its own behaviour list, so readers iterate over the rows and
         * then over the children, checking each level for null.
         */
        public List<VM_Child_Item_Entity> CRC_MOB_N06_BEH;


    }

    public class VM_Child_Item_Entity {
        public String DESCR254A;
        public String SEQNO;


    }

    public class N06P_Item_Entity {//培训信息

        public String CRC_BEGIN_DT;
        public String DESCR100;
        public String CRC_JPM_CATITEM_ID;
        public String DESCR100_4;
        public String DESCR100_3;
        public String DESCR100_2;
        public String CRC_COMMENT_300;


    }

    public class N06FN_Item_Entity {//附件信息

        /**
         * Attachment rows carry both FILEID and FILE_PATH along with CRC_SSC_ID, all as plain
         * Strings.
         */
        public String CRC_SSC_ID;
        public String FILENAME;
        public String LASTUPDOPRID;
        public String FILEID;
        public String FILE_PATH;
        public String DESCR100;


    }
}
