/*
 * Holds a list of certificate entries. Each entry keeps issue and stop dates, codes, names and
 * issuing body as unparsed strings.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 资质证书
 */
public class UserInfoQualificationTitleModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until assigned.
     */
    public List<Tit_Entity> CRC_MOB_TIT_VW;

    /**
     * Non-static inner class, so it is created through an outer model and serialized with it.
     */
    public class Tit_Entity implements Serializable {

        private static final long serialVersionUID = 1L;
        public String CRC_EFFDT;// 颁发时间
        public String CRC_PTCERT_CODE;// 证书编号
        public String CRC_POSTITNAME;// 资质证书名称
        public String DESCR_MAJOR;// 专业
        public String CRC_POSTITTYPE_DES;// 资质名称
        public String CRC_POSTITRAT_DES;// 资质认定
        public String CRC_CERTIFI_ORGAN;// 颁发机构
        /**
         * Kept as text like the issue date, so any date comparison between the two needs parsing
         * first.
         */
        public String CRC_STOP_DT;// 截止日期

    }
}
