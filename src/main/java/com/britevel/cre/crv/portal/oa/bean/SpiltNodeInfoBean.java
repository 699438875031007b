/*
 * Describes the lines that leave a split node, held as a list of NodeDetail lists. Each NodeDetail
 * carries a condition and a Target, and a Target's Detail holds the node's settings as string
 * lists. Every Detail list starts empty except defaultuser, which stays null until it is assigned.
 */
package com.britevel.cre.crv.portal.oa.bean;

import java.util.ArrayList;
import java.util.List;

public class SpiltNodeInfoBean {
	public String fromnode;
	public String rule;
	/**
	 * Outer list holds groups, and each inner list holds the NodeDetail lines of one group.
	 */
	public List<List<NodeDetail>> nextline;
	public String flowunid;
	
	public static class NodeDetail{
		public String id;
		public String name;
		public String condition;
		public String conditionresult;
		public Target target;
	}
	
	/*"nextline":[[{"id"："72bbf1f69e600572482575b70034a923"}]],*/
	public static class Target{
		public String id;
		public String type;
		public Detail detail;
		public String selecttype;
		public String name;
	}
	
	public static class Detail{
		/**
		 * These lists start empty, so code can add to them or loop over them without a null check.
		 */
		public List<String> tmpEditable = new ArrayList<String>();
		public List<String> tmpIDXEditable = new ArrayList<String>();
		public List<String> tmpIDXNew = new ArrayList<String>();
		public List<String> tmpzdqd = new ArrayList<String>();
		public List<String> tmpYoujian = new ArrayList<String>();
		public List<String> tmpSms = new ArrayList<String>();
		public List<String> tmpRule = new ArrayList<String>();
		public List<String> tmpIsSingle = new ArrayList<String>();
		public List<String> tmpdatelimit = new ArrayList<String>();
		public List<String> tmptimelimit = new ArrayList<String>();
		public List<String> tmplimitflag = new ArrayList<String>();
		public List<String> defaultzhihuiren = new ArrayList<String>();
		/**
		 * Unlike the lists above, this one has no initializer and is null until it is set.
		 */
		public List<String> defaultuser;
	}
}
