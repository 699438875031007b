/*
 * Holds one workflow step's public fields, including its finished flag and next-step values.
 */
package com.britevel.cre.crv.portal.oa.bean;

/**
 * 步骤信息的javabean
 * 
 */
public class FlowBean {
	public String flownum;
	public String stat;
	public boolean isfinish;
	public String lineId;
	public String nextstatuser;
	public String nextFlownum;
}
