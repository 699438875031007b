/*
 * Holds a list of contract entries, each a flat set of strings with dates, term and status all
 * kept as unparsed text.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.model;

import java.io.Serializable;
import java.util.List;

public class UserInfoConractModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until assigned, not an empty list.
	 */
	public List<Cnct_Entity> CRC_MOB_CNCT_VW ;	
	
	/**
	 * Non-static inner class, so each entry is tied to an enclosing model instance and is
	 * serialized along with it.
	 */
	public class Cnct_Entity implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		public String CRC_CNCT_TYP_DESCR;
		public String CRC_CONTRACT_TERM;
		public String CONTRCT_EXP_END_DT;
		public String CONTRACT_END_DT;
		public String COMPANY_DESCR;
		public String CONTRACT_BEGIN_DT;
		public String CONTRACT_STATUS;
	}	
}
