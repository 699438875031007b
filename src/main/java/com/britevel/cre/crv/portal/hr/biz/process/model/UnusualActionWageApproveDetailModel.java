package com.britevel.cre.crv.portal.hr.biz.process.model;

import java.util.List;

/**
 * The wage variant of the approval detail; the Dtl_Entity here lists its RM66 sections out of
 * numeric order, and, as in the other model, payload keys bind by field name.
 */
public class UnusualActionWageApproveDetailModel {
    public List<Dtl_Entity> CRC_MOB_V_A_VW;

    /**
     * Non-static inner class, so creating it needs an outer instance, the same constraint as in
     * UnusualActionApproveDetailModel.
     */
    public class Dtl_Entity{
    	public String CRC_EOAW_CREATE_DT;   //暂时不用
    	public String BUSINESS_DESCR;   		
    	public String CRC_EOAW_ID;       //流程编号
    	public String CRC_ID;       //流程类型 ID
    	public String CRC_EOAW_CREATER;    
    	public String CRC_EOAW_STATUS;   //流程类型 名字
        public String CRC_MOB_CT_DT;  
        public List<Dtld_Entity> CRC_MOB_WF_DTLD;  //流程审批信息详细信息表
       
        /**
         * The comments on each list name its section; the order of the suffixes 01 to 05 is not
         * the order of the fields.
         */
        public List<RM66_02_Item_Entity> CRC_MOB_RM66_02;//职务变动 表
      
        public List<RM66_04_Item_Entity> CRC_MOB_RM66_04;//信息变更表
        public List<RM66_03_Item_Entity> CRC_MOB_RM66_03;//薪酬福利表
       
       
        public List<RM66_05_Item_Entity> CRC_MOB_RM66_05;//扣除项 表
     
        public List<RM66_01_Item_Entity> CRC_MOB_RM66_01;//调整年资表
    
        public List<Dis_Item_Entity> CRC_MOB_ROW_DIS;//字段隐藏展示表
        
    }
    public class  Dtld_Entity{  	
    	public String CRC_APPR_ACT;//      STRING(14)         审批人审批动作
    	public String CRC_APPR_NOTE;// STRING(102)     `       审批人审批备注
    	public String NAME;// STRING(256)                        审批人姓名
    	public String APPROVEDTTM;// REFERENCED                审批人审批日期
    }
 // 调整年资内容
    public class  RM66_01_Item_Entity{
    	public String CRC_SSC_ID;// STRING(6) NOT NULL 
    	public String EMPLID;//      STRING(12) NOT NULL   员工号
    	public String NAME_DISPLAY;// STRING(256)           员工号对应名字
    	public String CRC_HIRE_DATE;//	   STRING(100)           取当前有效行的‘首次加入公司日期’
        public String CRC_EDU_DESC;//	   STRING(100)           取当前有效行的‘教育水平’说明
        public String CRC_POLITIC_STATUS;//  STRING(100)           取当前有效行的‘政治面貌’说明
        public String CRC_CUR_LVL_YY;//对应原岗位层级
        public String CRC_EP_EVAL_RSLT;//        STRING(30)            CRC_EP_EVAL_RSLT 对应原岗位层级绩效
        public String CRC_RM_APPLYID;//申请id  
    }
   // 岗位变更
    public class  RM66_02_Item_Entity{
    	public String SUPV_LVL_ID;//      STRING(10)            变更人员直接上级任职经理姓名
    	/**
    	 * Two fields are each described as the changed person's position number: EMPL_RCD_NUM and
    	 * CRC_RM_EMPL_RCD_NU. Which one a consumer reads should be settled before relying on it.
    	 */
    	public String EMPL_RCD_NUM;//INTEGER-I(4)               变更人员职位编号
        public String NAME_DISPLAY;//STRING(256)                  变更人员姓名
        public String DEPT_DESCR;//   STRING(60)                变更后部门
        public String DESCR1;//   STRING(102)                流程备注3
        public String DESCR2;//    STRING(102)                流程备注2
        public String DESCR100;//     STRING(102)            流程备注4
        public String DESCR100_2;//STRING(102)                流程备注5
        public String DESCR100_3;//STRING(102)               流程备注6
        public String DESCR100_4;//    STRING(102)                流程备注7
        public String LOCATION_DESCR;//  STRING(60)                变更后联络地址
        public String LOCATION_DESCR2;//      STRING(60)                变更后联络地址2
       	public String SUPERVISOR_NAME;//   STRING(100)               直接上级姓名
        public String JOBCODE_DESCR;//  STRING(300)               变更后职务
        /**
         * Y means the change checkbox is selected.
         */
        public String FLAG1;//     STRING(10)                Y变更选择框
        public String CRC_RM_SUPV_LVL_ID;//    STRING(200)           直接上级任职经理代码
        public String CRC_SSC_ID;//   STRING(6) NOT NULL        启用状态为Y-员工号
        /**
         * Y means transfer matching is on; the column is wider here (30) than FLAG1 (10).
         */
        public String FLAG5;//   STRING(30)       否启用转岗匹配Y 代表启用
       public String DESCR30;           //违约金1
       public String CRC_RM_EMPL_RCD_NU;  //变更人员职位编号
       public String FLAG3;    //直接上级任职经理选择
       public String CRC_JOBCODE_DESCR;   //变更后具体岗位
       public String CRC_DEPT_DESCR;   //变更后部门
       
    }
 // 薪酬福利信息
    public class RM66_03_Item_Entity{
    	public String CRC_SCHOL_POSI_DES;//STRING(102)N         福利岗位类别
    	public String CRC_COMP_DESCR;//STRING(60)N                 公司名称
    	public String CRC_SELCOM_DESCR;// STRING(60)N             二级单位名称
    	public String CRC_SIL_DESCR;// STRING(102)N                 岗位名称
    	public String CRC_SIL_CD_A_DESCR;// STRING(60)N         后勤人员待遇标准（岗组）
    	public String CRC_SIL_CD_B_DESCR;// STRING(60)N         岗位级别
    	public String CRC_SIL_CD_C_DESCR;//  STRING(15)N         人员级别
   	    public String CRC_DESCR100_1;// STRING(102)            自定义信息(1)
   	    public String FLAG;//STRING(10)N                       是否启用自定义编码(1) Y：启用N：不启用
   	    /**
   	     * CRC_ATTACHADD1 and CRC_ATTACH_ADD1 are separate slots; this type has only three delete
   	     * slots, unlike the approve model.
   	     */
   	    public String CRC_ATTACHADD1;//   STRING(30)             新增附件（1）
   	    public String CRC_ATTACH_ADD1;//STRING(30)             新增附件（2）
        public String CRC_ATTACH_ADD2;//STRING(30)             新增附件（3）
        public String CRC_ATTACH_ADD3;//STRING(30)             新增附件（4）
        public String CRC_ATTACH_DEL1;//STRING(30)             删除附件（1）
        public String CRC_ATTACH_DEL2;//STRING(30)             删除附件（2）
        public String CRC_ATTACH_DEL3;//STRING(30)             删除附件（3）
        public String CRC_REM_WEL_TYPE;// STRING(30)          福利岗位类别代码
        public String CRC_SIL_CD_DESCR;// STRING(60)          岗位级别
    }
     // 信息变更
    public class  RM66_04_Item_Entity{
    /**
     * Marked as the query field, so it identifies which employee the change row belongs to.
     */
    public String EMPLID;//     STRING(12)                  员工号*(查询字段)
    public String DESCR100;// STRING(102)           员工信息变更原因
    public String CRC_BEGIN_DT;//STRING(10)            变更开始日期
    public String DESCR100_2;// STRING(102)          变更人备注
    /**
     * The fields marked Y carry meaning only when the enabled status is Y.
     */
    public String DESCR100_3;// STRING(102)           启用状态为Y-变更主题
    public String DESCR100_4;// STRING(102)启用状态为Y-变更类型
    public String DESCR100_5;// STRING(102)启用状态为Y-变更程度
    public String DESCR100_6;// STRING(102)启用状态为Y-涉及相关部门及人员 
   }

   public class  RM66_05_Item_Entity{
  	 public String CRC_JPM_CATITEM_ID;
			    public String CRC_BEGIN_DT;
              public String CRC_COMMENT_300;
               public String DESCR100;
               public String DESCR100_2;
               public String DESCR100_3;
               public String DESCR100_4;

}
    
   
    /**
     * Rows here carry a row name and a flag, and decide which fields are hidden or shown.
     */
    public class Dis_Item_Entity{ //发送给新增工资项±XXXX  ，
      public String CRC_MOB_ROW_NM; 
      public String FLAG; 
    }
    
}
