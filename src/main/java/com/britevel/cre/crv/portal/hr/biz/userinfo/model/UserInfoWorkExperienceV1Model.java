/*
 * Holds work history on two levels. Each organization entry has four date strings and its own list
 * of job entries.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 从业经历
 */
public class UserInfoWorkExperienceV1Model implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until assigned.
	 */
	public List<ORG_Entity> CRC_MOB_ORG_VW;

	public class ORG_Entity implements Serializable {

		private static final long serialVersionUID = 1L;

		public String CMPNY_SENIORITY_DT;	
		/**
		 * This per-organization list is also null until assigned, so it needs its own null check.
		 */
		public List<JOB_Entity> CRC_MOB_JOB_VW ;
		public String SENIORITY_PAY_DT ; 
		public String SERVICE_DT ;
		public String PROBATION_DT ;
	}

	/**
	 * Declared beside ORG_Entity rather than inside it, yet still non-static. A JOB_Entity
	 * therefore needs an enclosing UserInfoWorkExperienceV1Model instance, not an ORG_Entity.
	 */
	public class JOB_Entity implements Serializable {

		private static final long serialVersionUID = 1L;

		public String REASON_DESCR ;
		public String CRC_SUPV_LVL_DESCR ; 
		public String CRC_RCD_DESCR ; 
		public String DEPT_DESCR ;
		public String JOBCODE_DESCR ;
		public String ACTION_DESCR ;
		public String EFFDT ;
		public String BUSINESS_DESCR ;
	}
	
}
