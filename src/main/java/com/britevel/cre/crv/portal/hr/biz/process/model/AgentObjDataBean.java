/*
 * Holds the AgentBean rows list carried inside AgentBaseBean.objDataBean.
 */
package com.britevel.cre.crv.portal.hr.biz.process.model;

import java.util.List;

public class AgentObjDataBean {
    public List<AgentBean> rows;//列表

}
