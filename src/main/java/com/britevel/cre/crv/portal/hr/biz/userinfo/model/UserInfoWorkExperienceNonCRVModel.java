/*
 * Holds a list of earlier employment entries, each keeping employer, city, title and start and end
 * dates as strings.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 从业经历
 */
public class UserInfoWorkExperienceNonCRVModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until assigned.
	 */
	public List<Pwrk_Entity> CRC_MOB_PWRK_VW;

	/**
	 * Non-static inner class, so it is created through an outer model and serialized with it.
	 */
	public class Pwrk_Entity implements Serializable {

		private static final long serialVersionUID = 1L;
		public String EMPLOYER;
		public String END_DT;
		public String CITY;
		public String ENDING_TITLE;
		public String START_DT;

	}
}
