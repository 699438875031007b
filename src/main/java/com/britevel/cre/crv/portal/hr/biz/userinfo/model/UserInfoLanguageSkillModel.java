/*
 * Holds a list of language entries, each keeping date, language, level and score as strings.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 语言技能
 */
public class UserInfoLanguageSkillModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Null until assigned.
     */
    public List<LanguageSkillEntity> CRC_MOB_LAN_VW;
    
    /**
     * Non-static inner class, so each entry holds a reference to its enclosing model. The score
     * stays a string, so any comparison needs parsing first.
     */
    public class LanguageSkillEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        
        public String EFFDT; //生效日期
        public String CRC_LANCERT_CODE; //语言
        public String CRC_CERTF_NAME; //等级
        public String CRC_EXAM_SCORE; //分数
    }
}
