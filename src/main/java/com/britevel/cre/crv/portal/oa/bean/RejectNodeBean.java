/*
 * Holds one reject-target node's public fields, its name and template flags, all as strings.
 */
package com.britevel.cre.crv.portal.oa.bean;

public class RejectNodeBean {
	public String node;
	public String name;
	public String tmpeditable;
	public String tmpidxnew;
	public String tmpidxeditable;
	public String tmpyoujian;
	public String tmpSms;
}
