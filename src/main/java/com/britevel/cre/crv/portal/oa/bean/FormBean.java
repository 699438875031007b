/*
 * Holds one OA form record with paired getters and setters, Serializable so it can be passed
 * between components. FormListAdapter reads its title, status, drafter, receive time and flowunid
 * to fill each row. Two upper-case fields, TITLE and URL, sit beside lower-case title and flowurl,
 * and the title accessors cross between them as noted below.
 */
package com.britevel.cre.crv.portal.oa.bean;

import java.io.Serializable;

public class FormBean implements Serializable{
	private String flowurl;//文档路径
	private String flowunid;//文档id
	private String draftuser;//起草人
	private String fromuser;//来文人
	private String stat;//处理状态
	private String curdealer;//当前处理人
	private String donetime;//处理完成时间
	/**
	 * FormListAdapter trims the last four characters of this value before showing it, so a
	 * non-empty value needs at least four characters.
	 */
	private String receivetime;//创建时间
	private String wtfrom;
	private String title;
	private String ismulusers;
	private String flowovertime;
	private String urgency;
	private String isplsp;
	private String readtime;
	private String OTHERS;
	private String URL;
	/**
	 * Written only by setTITLE; no getter in this class returns it.
	 */
	private String TITLE;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFlowurl() {
		return flowurl;
	}
	public void setFlowurl(String flowurl) {
		this.flowurl = flowurl;
	}
	public String getFlowunid() {
		return flowunid;
	}
	public void setFlowunid(String flowunid) {
		this.flowunid = flowunid;
	}
	public String getDraftuser() {
		return draftuser;
	}
	public void setDraftuser(String draftuser) {
		this.draftuser = draftuser;
	}
	public String getFromuser() {
		return fromuser;
	}
	public void setFromuser(String fromuser) {
		this.fromuser = fromuser;
	}
	public String getStat() {
		return stat;
	}
	public void setStat(String stat) {
		this.stat = stat;
	}
	public String getCurdealer() {
		return curdealer;
	}
	public void setCurdealer(String curdealer) {
		this.curdealer = curdealer;
	}
	public String getDonetime() {
		return donetime;
	}
	public void setDonetime(String donetime) {
		this.donetime = donetime;
	}
	public String getReceivetime() {
		return receivetime;
	}
	public void setReceivetime(String receivetime) {
		this.receivetime = receivetime;
	}
	public String getWtfrom() {
		return wtfrom;
	}
	public void setWtfrom(String wtfrom) {
		this.wtfrom = wtfrom;
	}
	public String getIsmulusers() {
		return ismulusers;
	}
	public void setIsmulusers(String ismulusers) {
		this.ismulusers = ismulusers;
	}
	public String getFlowovertime() {
		return flowovertime;
	}
	public void setFlowovertime(String flowovertime) {
		this.flowovertime = flowovertime;
	}
	public String getUrgency() {
		return urgency;
	}
	public void setUrgency(String urgency) {
		this.urgency = urgency;
	}
	public String getIsplsp() {
		return isplsp;
	}
	public void setIsplsp(String isplsp) {
		this.isplsp = isplsp;
	}
	public String getReadtime() {
		return readtime;
	}
	public void setReadtime(String readtime) {
		this.readtime = readtime;
	}
	public String getOTHERS() {
		return OTHERS;
	}
	public void setOTHERS(String oTHERS) {
		OTHERS = oTHERS;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	/**
	 * Returns the lowercase title field, the one set by setTitle, not the TITLE field.
	 */
	public String getTITLE() {
		return title;
	}
	/**
	 * Stores into TITLE, which getTITLE does not read, so a value set here is not returned by
	 * either title getter.
	 */
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	
	

}
