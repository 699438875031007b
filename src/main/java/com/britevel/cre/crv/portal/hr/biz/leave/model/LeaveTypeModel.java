/*
 * Holds a list of leave type entries, each with a description, a unit and a number, all as
 * strings.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.model;

import java.io.Serializable;
import java.util.List;

public class LeaveTypeModel implements Serializable{

	public List<LeaveTypeEntity> CRC_MOB_VOC_VW;

	public class LeaveTypeEntity implements Serializable{
		public String PIN_NUM;
		public String CRC_LEV_UNIT;
		public String DESCR;
	}
}
