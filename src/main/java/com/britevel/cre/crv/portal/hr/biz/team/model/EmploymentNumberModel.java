/*
 * Serializable holder for a list of job records. Every field is a String, including the record
 * number EMPL_RCD.
 */
package com.britevel.cre.crv.portal.hr.biz.team.model;

import java.io.Serializable;
import java.util.List;

/**
 * 员工任职记录（主岗 EMPL_RCD 为 "0"，其余为兼岗）。
 */
public class EmploymentNumberModel implements Serializable {
    public List<Emp_Num_Entity> CRC_MOB_JOBS_VW;

    public class Emp_Num_Entity implements Serializable {
        public String EMPLID;
        public String EMPL_RCD;
        public String JOBCODE_DESCR;
        public String DEPT_DESCR;
        public String CRC_BUSINESS_CODE;
    }
}
