/*
 * Carries a list of result entries, each holding a completion flag, error code and error message
 * as strings.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.model;

import java.io.Serializable;
import java.util.List;

public class AprovalAgreeModel implements Serializable{


	public List<Wf_Rtn_Entity> CRC_MOB_WF_RTN;

	public class Wf_Rtn_Entity implements Serializable{
		public String COMPLETE;
		public String ERRORCODE;
		public String ERRORMSG;
	}
}
