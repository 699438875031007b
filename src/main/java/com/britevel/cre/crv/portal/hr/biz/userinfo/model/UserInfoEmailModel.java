/*
 * Holds a list of mail entries, each keeping address, preference flag and type as strings.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.model;

import java.io.Serializable;
import java.util.List;

public class UserInfoEmailModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until assigned.
	 */
	public List<Entity> CRC_MOB_MAIL_VW;

	/**
	 * Named plain Entity, so code that also uses other models' Entity classes must qualify it by
	 * its outer class.
	 */
	public class Entity implements Serializable {

		private static final long serialVersionUID = 1L;
		public String EMAIL_ADDR;
		public String PREF_EMAIL_FLAG;
		public String E_ADDR_TYPE;

	}
}
