/*
 * Holds a list of honor entries, each keeping description, comments, company and begin date as
 * strings.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 荣誉奖励
 */
public class UserInfoHonorsAndAwardsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until assigned.
	 */
	public List<Hon_Entity> CRC_MOB_HON_VW;

	/**
	 * Non-static inner class, so entries must be created through an outer model instance.
	 */
	public class Hon_Entity implements Serializable {

		private static final long serialVersionUID = 1L;

		public String CRC_HONER_DESCR;
		public String COMMENTS;
		public String COMPANY_DESCR;
		public String CRC_BEGIN_DT;

	}
}
