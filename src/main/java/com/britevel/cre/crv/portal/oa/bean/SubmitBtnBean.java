/*
 * Describes the submit button's data for a flow form: a reject button, condition fields, the
 * flowunid, a single target object and grouped next lines. Each Obj line has a boolean condition
 * result and a Target, and the Target's NodeInfo holds the default user and notify settings for
 * that node.
 */
package com.britevel.cre.crv.portal.oa.bean;

import java.util.List;

public class SubmitBtnBean {
	public BoHuiBtn btnsubmit;
	public List<Proper> conditionfield;
	public String returnSence;
	public String flowunid;
	public Obj only;
	/**
	 * Outer list groups inner lists of Obj lines, in the same nested shape the other node beans
	 * use.
	 */
	public List<List<Obj>> nextline;
	
	public static class Proper{
		public String name;
		public String value;
	}
	
	public static class BoHuiBtn{
		public String name;
		public String curnode;
		public String checklast;
		public String denynode;
	}
	
	public static class Obj{
		public String id;
		public String name;
		public String condition;
		/**
		 * Held as a boolean here, while the matching field in MergeNodeBean and SpiltNodeInfoBean
		 * is a String.
		 */
		public boolean conditionresult;
		public Target target;
	}
	
	public static class Target{
		public String id;
		public String type;
		public String name;
		public NodeInfo nodeInfo;
		public String selecttype;
		public boolean autoDeal;
		public String returnSence;
		
		public static class NodeInfo{
			public String defaultuser;
			public String bj;
			public String sendmail;
			public String sendsms;
			public boolean alertWhenNull;
			public String fldagent;
			public String defaultusermode;
		}
	}
	
}
