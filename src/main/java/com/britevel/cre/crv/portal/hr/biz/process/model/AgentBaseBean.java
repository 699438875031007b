/*
 * Top of a nested result: an int code plus AgentObjDataBean, which holds the AgentBean rows.
 */
package com.britevel.cre.crv.portal.hr.biz.process.model;

/**
 * 选择代理人列表实体类
 */
public class AgentBaseBean {

    public int code;
    public AgentObjDataBean objDataBean;
}
