/*
 * Describes a merge node in a flow as plain public fields. Merge groups a flowunid, condition
 * fields and outgoing lines, held as a list of line lists. Each NextLine points at a Target, and a
 * Target can carry its own Merge, so the structure can nest to any depth.
 */
package com.britevel.cre.crv.portal.oa.bean;

import java.util.List;

/**
 * 合并节点
 */
public class MergeNodeBean {
	public String id;
	public boolean fullselect;
	public String type;
	public Merge merger;
	public String nodename;
	public String name;
	public String returnSence;
	public boolean tonextnode;
	public boolean todenynode;
	
	public static class Merge{
		public String flowunid;
		public List<String> conditionfield;
		/**
		 * Outer list groups inner lists of lines; each inner NextLine leads to one Target.
		 */
		public List<List<NextLine>> nextline;
	}
	
	public static class NextLine{
		public String id;
		public String condition;
		public String name;
		public String conditionresult;
		public Target target;
	}
	
	public static class Target{
		public String id;
		public String type;
		public Merge merger;
		public String name;
		public String selecttype;
		public String returnSence;
	}
}
