/*
 * Holds a list of phone entries, each with type, preference flag and number kept as strings.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.model;

import java.io.Serializable;
import java.util.List;

public class UserInfoPhoneNumModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until assigned.
	 */
	public List<Entity> CRC_MOB_PHO_VW ;
	
	/**
	 * Named plain Entity, so it must be qualified by its outer class wherever other Entity types
	 * are also in scope.
	 */
	public class Entity implements Serializable {
		
		private static final long serialVersionUID = 1L;

		public String PHONE_TYPE;
		public String PREF_PHONE_FLAG;
		public String PHONE;

	}
}
