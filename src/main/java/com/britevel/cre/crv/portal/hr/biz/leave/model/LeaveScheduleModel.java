/*
 * Holds a list of schedule entries, each linking an employee id to a shift id and a shift date,
 * all as strings.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.model;

import java.io.Serializable;
import java.util.List;

public class LeaveScheduleModel implements Serializable {

	public List<LeaveScheduleEntity> CRC_MOB_ATT_VW;

	public class LeaveScheduleEntity implements Serializable {
		public String CRC_SHIFT_ID;
		public String CRC_SHIFT_DATE;
		public String EMPLID;
	}
}
