/*
 * Serializable holder for the subordinate list shown by the team adapters. COUNTER1 arrives as a
 * String and is displayed without conversion.
 */
package com.britevel.cre.crv.portal.hr.biz.team.model;

import java.io.Serializable;
import java.util.List;

/**
 * 某一任职记录下的直接下属；COUNTER1 为该下属自己的下属人数。
 */
public class SubOrdinateRelationshipModel implements Serializable {
    public List<Sup_Vw_Entity> CRC_MOB_SUP_VW;

    public class Sup_Vw_Entity implements Serializable {
        public String NAME;
        public String EMPLID;
        public String EMPL_RCD;
        public String COUNTER1;
        public String JOBCODE_DESCR;
        public String DEPT_DESCR;
    }
}
