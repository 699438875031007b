/*
 * Holds a list of education entries for one record. Each entry is a flat group of strings, dates
 * and flags included, with no parsing or validation.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.model;

import java.io.Serializable;
import java.util.List;

public class UserInfoEducationModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Starts as null, so callers must check it before iterating.
	 */
	public List<Edu_Entity> CRC_MOB_EDU_VW;

	/**
	 * An entry can only be made from an outer model instance and carries a reference to it.
	 */
	public class Edu_Entity implements Serializable {

		private static final long serialVersionUID = 1L;
		public String COUNTRY_DESCR;
		public String CRC_BEGIN_DT;
		public String CRC_MAJOR_DESCR;
		public String SCHOOL_DESCR;
		/**
		 * Two begin-date and two end-date fields sit side by side, and the class never relates
		 * them, so each one is read on its own.
		 */
		public String CRC_END_DT2;
		public String MAJOR_DESCR;
		public String CRC_BEGIN_DT1;
		public String CRC_IS_FST_DEGREE;
		public String CRC_EDU_BAKGRD_DES;
		public String CRC_EDU_GRADE;
		public String CRC_EDU_TYPE_DESC;
		public String CRC_END_DT;
		public String JPM_YN_3;
	}	
}
