/*
 * Holds result entries that, unlike the approve and reject results, also carry a CRC_EOAW_ID
 * string next to the status strings.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.model;

import java.io.Serializable;
import java.util.List;

/**
 * <点击具体单据进入详情
 */
public class ProcessDetailActionModel implements Serializable{

	public List<Rtn_Entity> CRC_MOB_WF_RTN;


	public class Rtn_Entity implements Serializable{
		public String CRC_EOAW_ID;
		public String COMPLETE;
		public String ERRORCODE;
		public String ERRORMSG;
	}
}
