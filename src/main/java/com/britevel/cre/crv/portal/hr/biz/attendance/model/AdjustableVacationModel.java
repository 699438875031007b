package com.britevel.cre.crv.portal.hr.biz.attendance.model;

import java.io.Serializable;
import java.util.List;

/**
 * 可调休假
 *
 */
public class AdjustableVacationModel implements Serializable{

    /**
     * The field name matches the JSON key the list is read from, so renaming it stops the list
     * from being filled. Every value, hours included, arrives as a String.
     */
    public List<Adjust_Entity> CRC_MOB_OVTM_VW;


    /**
     * This class is static, so it can be created without an enclosing model. Like the other
     * entity classes it implements Serializable.
     */
    public static class Adjust_Entity implements Serializable {
        /**员工工号*/
        public String EMPLID;
        /**员工姓名*/
        public String NAME;
        /**说明*/
        public String DESCR;
        /**年份*/
        public String CAL_PRD_ID;
        /**调休时间 (小时)*/
        public String CRC_OVTM_COMP_HOUR;
        /**上期结余*/
        public String CRC_OVTM_COMP_LAST;
        /**本期可用（配休）*/
        public String CRC_OVTM_COMP_AVAI;
        /**本期已用*/
        public String CRC_OVTM_COMP_USED;
        /**本期挂用*/
        public String CRC_OVTM_COMP_PAID;
        /**截止日期(到期日)*/
        public String DATE_DUE;
    }
}
