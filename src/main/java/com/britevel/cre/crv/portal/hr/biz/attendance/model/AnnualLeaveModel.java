package com.britevel.cre.crv.portal.hr.biz.attendance.model;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤信息查询  > 年假查询
 */
public class AnnualLeaveModel implements Serializable{

    //默认构造函数
    public AnnualLeaveModel(){

    }

    /**
     * The field name matches the JSON key the list is read from. Balances and day counts are kept
     * as Strings, so callers must parse them before doing arithmetic.
     */
    public List<Ann_Entity> CRC_MOB_ANN_BAL;

    /**实体*/
    public class Ann_Entity implements Serializable{
        /**需要下传的员工工号*/
        public String EMPLID;
        /**需要下传的员工姓名*/
        public String NAME;
        /**休假说明*/
        public String DESCR;
        /**当前流年份*/
        public String YEAR;
        /**legal 年假初始化结余*/
        public String CRC_ANN_LEG_ENT;
        /**shanghai 年假初始化结余*/
        public String CRC_ANN_LEV_ENT;
        /**legal 调整天数*/
        public String CRC_ANN_LEG_ADJ;
        /**shanghai调整天数*/
        public String CRC_ANN_LEV_ADJ;
        /**legal 休假记录*/
        public String CRC_ANN_LEG_TAKEN;
        /**shanghai 休假记录*/
        public String CRC_ANN_LEV_TAKEN;
        /**最终结余*/
        public String CRC_ANN_LEG_BAL;
    }
}
