/*
 * Holds pending-item counts for several sources, each starting at zero, and sums some of them into
 * a single total. HomeAllFragment receives an instance through EventBus and copies each count onto
 * the matching launcher item.
 */
package com.britevel.cre.crv.portal.newhome.data;

public class HomeAppTodoData {

	private int oaTodoNum = 0;//oa待办数量

	private int hrTodoNum = 0;//hr待办数量
	
	private int ersTodoNum = 0;//报销待办数量

	private int kCoolTodoNum = 0;//课酷待办数量
	
	private int eMailTodoNum = 0;//邮件待办数量

	private int gzhTodoNum = 0;//公账户待办数量

	private int jiraNum = 0;

	public HomeAppTodoData(){

	}

	
	/**
	 * Adds six counters. For example, oa 2, hr 1, ers 0, kCool 3, eMail 0 and jira 4 give 10.
	 * gzhTodoNum is not part of this sum.
	 */
	public int getTodoCount() {
		return oaTodoNum + hrTodoNum + ersTodoNum + kCoolTodoNum + eMailTodoNum + jiraNum;
	}
	
	
	public int getJiraNum() {
		return jiraNum;
	}

	public void setJiraNum(int jiraNum) {
		this.jiraNum = jiraNum;
	}

	public int getOaTodoNum() {
		return oaTodoNum;
	}

	public void setOaTodoNum(int oaTodoNum) {
		this.oaTodoNum = oaTodoNum;
	}

	public int getHrTodoNum() {
		return hrTodoNum;
	}

	public void setHrTodoNum(int hrTodoNum) {
		this.hrTodoNum = hrTodoNum;
	}

	public int getErsTodoNum() {
		return ersTodoNum;
	}

	public void setErsTodoNum(int ersTodoNum) {
		this.ersTodoNum = ersTodoNum;
	}

	public int getkCoolTodoNum() {
		return kCoolTodoNum;
	}

	public void setkCoolTodoNum(int kCoolTodoNum) {
		this.kCoolTodoNum = kCoolTodoNum;
	}
	
	public int geteMailTodoNum() {
		return eMailTodoNum;
	}

	public void seteMailTodoNum(int eMailTodoNum) {
		this.eMailTodoNum = eMailTodoNum;
	}

	public int getGzhTodoNum() {
		return gzhTodoNum;
	}

	public void setGzhTodoNum(int gzhTodoNum) {
		this.gzhTodoNum = gzhTodoNum;
	}
	
	
}
