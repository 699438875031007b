/*
 * Holds a list of job entries, each keeping effective date, company, position, department and a
 * remark as strings.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 汇报关系
 */
public class UserInfoWorkExperienceV2Model implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Null until assigned.
	 */
	public List<Job_Entity> CRC_MOB_JOB_H_V ;	
	
	/**
	 * Non-static inner class, so it holds a reference to its enclosing model.
	 */
	public class Job_Entity implements Serializable {
		
		private static final long serialVersionUID = 1L;
	
		public String JOB_EFFDT;//生效日期
		public String COMPANY_DESCR;//公司
		public String CRC_DIRSUP_POS_DSC;//直接上级
		/**
		 * Plain string like the other fields, with no length or content checks in this class.
		 */
		public String CRC_REMARK256;
		public String CRC_POSN_DESCR;//直接上级职位
		public String DEPT_DESCR;//直接上级部门
	}
	
}
