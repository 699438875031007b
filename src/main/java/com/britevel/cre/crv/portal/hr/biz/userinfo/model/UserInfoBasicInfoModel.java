/*
 * Holds one person's basic record as a small tree of string fields. The top list carries person
 * entries, and each person entry carries six nested lists of smaller entry types. Nothing here
 * parses or checks values, so dates stay as plain text. Every field and list stays null until
 * something assigns it.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.model;

import java.io.Serializable;
import java.util.List;

public class UserInfoBasicInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * This list has no initializer, so it is null rather than empty until filled, and callers must
	 * check it before iterating.
	 */
	public List<Pers_Entity> CRC_MOB_PERS_VW ;
	
	/**
	 * This is a non-static inner class, so an instance can only be made through an existing outer
	 * model, as in model.new Nid_Entity(). It keeps a hidden reference to that model, and
	 * serializing it writes the model too.
	 */
	public class Nid_Entity implements Serializable {
		public String CRC_COUNTRY_DESCR;
		public String PRIMARY_NID;
		public String CRC_NID_TYPE_DESC;
		public String NATIONAL_ID;
	}
	
	/**
	 * Like the other inner classes in this file, it declares no serialVersionUID. The JVM
	 * therefore derives one from the class shape, and that value changes whenever a field is added
	 * or removed.
	 */
	public class Bens_Entity implements Serializable {
		public String NAME;
		public String SEX;
		public String PHONE;
		public String ADDRESS1;
		public String CRC_POL_ENTERED_DT;
		public String PRIMARY_CONTACT;
		public String CRC_EMGNCY_CNTCT;
	}

	/**
	 * Repeats the flat fields of the Entity class in UserInfoModel one for one, then adds six
	 * lists. The two are separate classes, so a field added to one does not appear in the other.
	 */
	public class Pers_Entity implements Serializable {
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
		/**
		 * Each nested list below is null until assigned, just like the top-level list.
		 */
		public List<Bens_Entity> CRC_MOB_BENS_VW; 
		public List<Pho_Entity> CRC_MOB_PHO_VW; 
		public List<Emct_Entity> CRC_MOB_EMCT_VW;
		public List<Maill_Entity> CRC_MOB_MAIL_VW; 
		public List<Addr_Entity> CRC_MOB_ADDR_VW ;
		public List<Nid_Entity> CRC_MOB_NID_VW; 
	}

	public class Addr_Entity implements Serializable {
		public String EFF_STATUS;
		public String ADDR_TYPE_DESCR;
		public String ADDRESS1;
		public String EFFDT;
	}

	public class Emct_Entity implements Serializable {
		public String PRIMARY_CONTACT;
		public String RELATIONSHIP;
		public String PHONE;
		public String ADDRESS1;
	}

	public class Maill_Entity implements Serializable {
		public String EMAIL_ADDR;
		public String PREF_EMAIL_FLAG;
		public String E_ADDR_TYPE;
	}

	
	public class Pho_Entity implements Serializable {
		public String PHONE_TYPE;
		public String PREF_PHONE_FLAG;
		public String PHONE;
	}

	
}
