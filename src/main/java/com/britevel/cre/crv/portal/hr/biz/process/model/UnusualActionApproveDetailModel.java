package com.britevel.cre.crv.portal.hr.biz.process.model;

import java.util.List;

/**
 * Plain data holder for one approval detail response; every field is public and mutable, and there
 * is no behaviour, so whatever code fills it decides how nulls and empty lists appear.
 */
public class UnusualActionApproveDetailModel {
    /**
     * Field names match the upper-case keys of the source payload exactly, so renaming any field
     * here or in the nested classes silently stops it from being filled by name-based mapping.
     */
    public List<Dtl_Entity> CRC_MOB_V_A_VW;

    /**
     * Non-static inner class, so each instance is tied to an outer
     * UnusualActionApproveDetailModel; a mapper that cannot supply that outer instance will fail
     * to create it unless the class is made static.
     */
    public class Dtl_Entity{
    	/**
    	 * Dates are kept as strings, so no parsing or format check happens here and any format
    	 * passes through as received.
    	 */
    	public String CRC_EOAW_CREATE_DT;   //暂时不用
    	public String BUSINESS_DESCR;   		
    	public String CRC_EOAW_ID;       //流程编号
      	public String CRC_ID;       //流程类型 ID
      	 public String CRC_EOAW_CREATER;    
    	public String CRC_EOAW_STATUS;   //流程类型 名字
         public String CRC_MOB_CT_DT;  
        /**
         * Any of these lists may be null when the payload omits the section, so readers should
         * check before iterating.
         */
        public List<Dtld_Entity> CRC_MOB_WF_DTLD;  //流程审批信息详细信息表
        public List<CHG_Item_Entity> CRC_MOB_N08_CHG;//调薪调年资表
       
        public List<CH2_Item_Entity> CRC_MOB_N08_CH2;//职务变动 表
      
        public List<N08_INF_Item_Entity> CRC_MOB_N08_INF;//信息变更表
        public List<N08_WE2_Item_Entity> CRC_MOB_N08_WE2;//薪酬福利表
       
        public List<WEL_Item_Entity> CRC_MOB_N08_WEL;//福利信息
    
        public List<N08H_Item_Entity> CRC_MOB_F_N08_H;//扣除项 表
     
        public List<N08P_Item_Entity> CRC_MOB_F_N08_P;//附加项表
    
        /**
         * Rows here carry a row name and a flag, and decide which fields are shown or hidden when
         * the detail is displayed.
         */
        public List<Dis_Item_Entity> CRC_MOB_ROW_DIS;//字段隐藏展示表
        
    }
    /**
     * Same shape as the approver row in UnusualActionWageApproveDetailModel; the two are separate
     * types, so a change to one does not carry over to the other.
     */
    public class  Dtld_Entity{  	
    	public String CRC_APPR_ACT;//      STRING(14)         审批人审批动作
    	public String CRC_APPR_NOTE;// STRING(102)     `       审批人审批备注
    	public String NAME;// STRING(256)                        审批人姓名
    	public String APPROVEDTTM;// REFERENCED                审批人审批日期
    }
    public class  CHG_Item_Entity{
    	/**
    	 * The size notes in these comments describe source column widths only; nothing here
    	 * enforces them.
    	 */
    	public String CRC_SSC_ID;//    STRING(6) NOT NULL
    	public String CMPNY_SENIORITY_DT;//   DATE              CMPNY_SENIORITY_DT
    	public String CRC_HIGHEDUC_DESCR;//  STRING(30)            CRC_HIGHEDUC_DESCR
    	public String CRC_POLITIC_STATUS;//  STRING(40)            CRC_POLITIC_STATUS
    	public String CRC_CUR_LVL_YY;// STRING(30)             CRC_CUR_LVL_YY
        public String CRC_EP_EVAL_RSLT;//        STRING(30)            CRC_EP_EVAL_RSLT SSC
        public String EMPLID;//      STRING(12) NOT NULL   员工号
    	public String NAME;//        STRING(256)           员工号对应名字
    }
    /**
     * Holds nearly the same fields as N08_WE2_Item_Entity, but lacks its lactation and second
     * custom fields.
     */
    public class  WEL_Item_Entity{
    	public String CRC_SSC_ID;// STRING(6) NOT NULL
    	public String CRC_SCHOL_POSI_DES;//STRING(102)N         福利岗位类别
    	public String CRC_COMP_DESCR;//STRING(60)N                 公司名称
    	public String CRC_SELCOM_DESCR;// STRING(60)N             二级单位名称
    	public String CRC_SIL_DESCR;// STRING(102)N                 岗位名称
    	public String CRC_SIL_CD_A_DESCR;// STRING(60)N         后勤人员待遇标准（岗组）
    	public String CRC_SIL_CD_B_DESCR;// STRING(60)N         岗位级别
    	public String CRC_SIL_CD_C_DESCR;//  STRING(15)N         人员级别
   	    /**
   	     * FLAG below switches the custom code on (Y) or off (N), and DESCR holds that code's name.
   	     */
   	    public String CRC_DESCR100_1;// STRING(102)       自定义信息(1)
   	    public String FLAG;//STRING(10)N                 是否启用自定义编码(1) Y：启用N：不启用
   	    public String DESCR;//STRING(102)N                 自定义编码名称(1)
   	    /**
   	     * CRC_ATTACHADD1 and CRC_ATTACH_ADD1 differ only by an underscore and stand for different
   	     * attachment slots, so take care not to swap them.
   	     */
   	    public String CRC_ATTACHADD1;//   STRING(30)             新增附件（1）
   	    public String CRC_ATTACH_ADD1;//STRING(30)             新增附件（2）
        public String CRC_ATTACH_ADD2;//STRING(30)             新增附件（3）
        public String CRC_ATTACH_ADD3;//STRING(30)             新增附件（4）
        public String CRC_ATTACH_ADD4;//STRING(30)             新增附件（5）
        public String CRC_ATTACH_DEL1;//STRING(30)             删除附件（1）
        public String CRC_ATTACH_DEL2;//STRING(30)             删除附件（2）
        public String CRC_ATTACH_DEL3;//STRING(30)             删除附件（3）
        public String CRC_ATTACH_DEL4;//STRING(30)             删除附件（4）
    }
    public class  N08_WE2_Item_Entity{
    	public String CRC_SSC_ID;// STRING(6) NOT NULL
    	public String CRC_F_N08_FLAG1;//STRING(2)N              “见证男性”
    	public String CRC_F_MOTHERING_OT;//TIMESTAMP             哺乳时间
    	public String CRC_SCHOL_POSI_DES;//STRING(102)N         福利岗位类别
    	public String CRC_COMP_DESCR;//STRING(60)N                 公司名称
    	public String CRC_SELCOM_DESCR;// STRING(60)N             二级单位名称
    	public String CRC_SIL_DESCR;// STRING(102)N                 岗位名称
    	public String CRC_SIL_CD_A_DESCR;// STRING(60)N         后勤人员待遇标准（岗组）
    	public String CRC_SIL_CD_B_DESCR;// STRING(60)N         岗位级别
    	public String CRC_SIL_CD_C_DESCR;//  STRING(15)N         人员级别
   	    public String CRC_DESCR100_1;// STRING(102)            自定义信息(1)
   	    public String CRC_DESCR100_3;// STRING(102)            自定义信息(3)
   	    public String FLAG;//STRING(10)N                       是否启用自定义编码(1) Y：启用N：不启用
   	    public String DESCR;//STRING(102)N                     自定义编码名称(1)
   	   
   	    public String CRC_ATTACHADD1;//   STRING(30)             新增附件（1）
   	    public String CRC_ATTACH_ADD1;//STRING(30)             新增附件（2）
        public String CRC_ATTACH_ADD2;//STRING(30)             新增附件（3）
        public String CRC_ATTACH_ADD3;//STRING(30)             新增附件（4）
        public String CRC_ATTACH_ADD4;//STRING(30)             新增附件（5）
        public String CRC_ATTACH_DEL1;//STRING(30)             删除附件（1）
        public String CRC_ATTACH_DEL2;//STRING(30)             删除附件（2）
        public String CRC_ATTACH_DEL3;//STRING(30)             删除附件（3）
        public String CRC_ATTACH_DEL4;//STRING(30)             删除附件（4）
    }
    public class  CH2_Item_Entity{
    	
        /**
         * NAME_AC has no stated meaning here and is kept as received.
         */
        public String NAME_AC;
        public String NAME;//        STRING(256)           员工号对应名字
    	public String CRC_SSC_ID  ;//    STRING(6) NOT NULL    员工号
    	public String DEPT_DESCR;//   STRING(60)            部门
    	public String CRC_DEPT_DESCR  ;//  STRING(60)            变更后部门
    	public String CRC_SUPV_DESCR  ;//    STRING(60)            变更后直接上级
    	public String CRC_JOBCODE_DESCR;//   STRING(300)           变更后职务
    	public String CRC_JOBCODE_DESC2;//  STRING(300)           变更后具体岗位
    	 /**
    	  * The numbering in the remark comments does not follow the field names: DESCR2 is remark
    	  * 2 and DESCR1 is remark 3.
    	  */
    	 public String DESCR;//    STRING(102)           流程备注1
        public String DESCR2;//        STRING(102)           流程备注2
        public String DESCR1;//        STRING(102)           流程备注3
        public String DESCR254;// STRING(254)           流程备注4（200字超出栏位）
        public String DESCR254A;//       STRING(254)           流程备注5
        public String DESCR254B;//      STRING(254)           流程备注6
        public String DESCR254C;//       STRING(254)           流程备注7
        public String CRC_DESCR100_2;//   STRING(102)           自定义信息(2)
        public String CRC_DESCR100_3;//        STRING(102)           自定义信息(3)
        public String FLAG1;//        STRING(10)            是否启用自定义编码(1) Y：启用N：不启用
        public String CRC_SUPV_LVL_DESCR;//STRING(200)           直接上级任职经理选择(1) [9999]
        /**
         * Declared as an integer column but held as a string, so numeric use needs parsing and
         * must cope with null.
         */
        public String EMPL_RCD_NUM;// INTEGER-I(4)NOT NULL   主职标记
        public String EMPL_RCD_NEW;// INTEGER-I(4)N      变更后主职标记
        public String FLAG3;//   STRING(10)            直接上级任职经理选择(2) Y：启用N：不启用
        public String FLAG5;//    STRING(10)            是否启用转岗匹配 Y：启用N：不启用
     // FLAG1=N且FLAG3=N时 直接上级任命以及姓名：(FLAG3=W)
     // FLAG1=N且FLAG3=Y时 直接上级任命以及姓名：(FLAG3=Y)
     // FLAG1=Y且FLAG3=N时 直接上级任命以及姓名：(FLAG3=L)
     // FLAG1=Y且FLAG3=Y时 直接上级任命以及姓名：(FLAG5=N&FLAG3=Y)，(FLAG5=Y&FLAG3=Y)
    }
    public class N08_INF_Item_Entity{
        public String DESCR100;// STRING(102)
        public String DESCR100_2;// STRING(102)           员工信息变更原因
        public String DESCR100_3;// STRING(102)          员工信息变更内容说明
        public String DESCR100_4;// STRING(102) 
       
        
   }
    public class N08P_Item_Entity{
  	 public String CRC_JPM_CATITEM_ID;
			    public String CRC_BEGIN_DT;
              public String CRC_COMMENT_300;
               public String DESCR100;
               public String DESCR100_2;
               public String DESCR100_3;
               public String DESCR100_4;

 }
    
    public class N08H_Item_Entity{
	 public String EMPLID;
               public String CRC_BEGIN_DT;
               public String DESCR100;
               public String DESCR100_2;
               public String DESCR100_3;
               public String DESCR100_4;
               public String DESCR100_5;
               public String DESCR100_6;

}
    /**
     * Row display control, with the same shape as the class of the same name in
     * UnusualActionWageApproveDetailModel.
     */
    public class Dis_Item_Entity{ //发送给新增工资项±XXXX  ，
      public String CRC_MOB_ROW_NM; 
      public String FLAG; 
    }
    
}
