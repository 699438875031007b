/*
 * Holds the response to saving an overtime form: a list of return entries, each with a COMPLETE
 * value, a form id and an error message and code.
 */
package com.britevel.cre.crv.portal.hr.biz.overtime.model;

import java.io.Serializable;
import java.util.List;

public class SaveRequestForOvertimeFormModel implements Serializable {

    public List<Wf_Rtn_Entity> CRC_MOB_WF_RTN;

    public class Wf_Rtn_Entity implements Serializable {

        public String COMPLETE;
        public String CRC_EOAW_ID;
        public String ERRORMSG;
        public String ERRORCODE;

    }

}
