/*
 * Holds a list of person entries with the same flat string fields as the person entry in
 * UserInfoBasicInfoModel, but without its six nested lists.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 基本信息
 */

public class UserInfoModel implements Serializable {

	private static final long serialVersionUID = 1L; //序列化ID

	/**
	 * Null until assigned, so callers check it before iterating.
	 */
	public List<Entity> CRC_MOB_PERS_VW;

	/**
	 * Declares no serialVersionUID, unlike the outer class, so its stream identity is derived from
	 * its field layout. It is a non-static inner class, so instances need an outer model.
	 */
	public class Entity implements Serializable {
		public String START_DT_CHN;
		public String CRC_SPEC_ABILITY;
		public String CRC_COUNTRY_DESCR;
		public String BIRTHDATE;
		public String NAME;
		public String CRC_HUKOUTYPE_DESC;
		public String CONTRIB_AREA_CHN;
		public String SEX;
		public String CRC_ETHNIC_GRP_CD;
		public String CRC_NATIVE_PLACE;
		public String NAME_AC;
		public String CRC_MANAGER_TYPE;
		public String CRC_POLITIC_STATUS;
		public String CRC_POL_ENTERED_DT;
		public String BIRTHPLACE;
		public String MAR_STATUS;
		public String CRC_JOB_BGN_DT;
	}
	
}
