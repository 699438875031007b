/*
 * Wraps a list of result entries; the entries are non-static inner classes, so serializing one
 * also writes its enclosing model.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.model;

import java.io.Serializable;
import java.util.List;

/**
 * <待办流程展示的页面一级的action列表，同意和驳回返回数据
 */
public class ApprovalRejectModel implements Serializable{


	public List<Wf_Rtn_Entity> CRC_MOB_WF_RTN;

	public class Wf_Rtn_Entity implements Serializable{
		public String COMPLETE;
		public String ERRORCODE;
		public String ERRORMSG;

	}

}
