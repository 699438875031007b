/*
 * Serializable model holding the CRC_MOB_JOB_OTH list of Oth_Entity records. Each record carries
 * EMPLID and CRC_EMP_IS_FUN as strings.
 */
package com.britevel.cre.crv.portal.hr.biz.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * 薪酬福利数据模型
 *
 */
public class FSModel implements Serializable{
    public List<Oth_Entity> CRC_MOB_JOB_OTH;

    public class Oth_Entity implements Serializable {
        public String EMPLID;           //    工号
        public String CRC_EMP_IS_FUN;           //  是否有薪酬福利权限   Y-有 N-无
    }
}
