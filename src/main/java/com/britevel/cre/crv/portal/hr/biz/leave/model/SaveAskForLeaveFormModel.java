/*
 * Each returned entry adds CRC_EOAW_ID to the completion flag and error fields, so the response
 * carries an id string back.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Describe :保存请假申请单返回接口
 */
public class SaveAskForLeaveFormModel implements Serializable{


	public List<Wf_Rtn_Entity> CRC_MOB_WF_RTN;

	public class Wf_Rtn_Entity implements Serializable{
		public String COMPLETE;
		public String ERRORCODE;
		public String ERRORMSG;
		public String CRC_EOAW_ID;
	}
}
