/*
 * Holds the response to submitting an overtime form: return entries with a COMPLETE value and an
 * error message and code, but no form id.
 */
package com.britevel.cre.crv.portal.hr.biz.overtime.model;

import java.io.Serializable;
import java.util.List;

public class SubmitRequestOvertimeFormModel implements Serializable {

    public List<Wf_Rtn_Entity> CRC_MOB_WF_RTN;

    public class Wf_Rtn_Entity implements Serializable{
        public String COMPLETE;
        public String ERRORMSG;
        public String ERRORCODE;

    }

}
