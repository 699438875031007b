/*
 * Holds a list of training entries. Each entry keeps course dates, sign flag, descriptions, time
 * and coach as strings.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 培训情况
 */
public class UserInfoTrainingModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until assigned.
	 */
	public List<Train_Entity> CRC_MOB_TRN_VW;

	/**
	 * Non-static inner class, so it holds a reference to its enclosing model.
	 */
	public class Train_Entity implements Serializable {

		private static final long serialVersionUID = 1L;
		public String COURSE_END_DT;
		public String CRC_TRN_IS_SIGN;
		public String COURSE_START_DT;
		public String DESCR100;
		public String CRC_COURSE_DESCR;
		/**
		 * Kept as a string, so any sum of training time needs parsing first.
		 */
		public String CRC_TRAN_TIME;
		public String CRC_TRAN_COACH;
		public String DESCR100_2;

	}
}
