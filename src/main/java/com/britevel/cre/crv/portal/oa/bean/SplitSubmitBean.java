/*
 * Builds a split submission: a Flow with line and node ids, an attitude and a Bxfz holding one
 * Item per next node. Items start with fixed defaults for spgz, sms, mail and zhr and an empty
 * Idx. The form string has no initializer and stays null unless it is set.
 */
package com.britevel.cre.crv.portal.oa.bean;

import java.util.ArrayList;
import java.util.List;

public class SplitSubmitBean {
	
	public Flow flow = new Flow();
	public String form;
	public String clientType = "Android";
	
	public static class Flow{
		
		public List<String> strLineID = new ArrayList<String>();
		
		public List<String> strNodeID = new ArrayList<String>();
		
		public String strAttitude;
		
		public String clientType = "Android";
		
		public Bxfz strBxfz = new Bxfz();
	}
	
	public static class Bxfz{
		
		public List<Item> items = new ArrayList<Item>();
	}
	
	public static class Item{
		public String flownum;
		public String defaultuser;
		public String nodename;
		/**
		 * Defaults are "1" for spgz, "no" for sms and mail, and "" for zhr, until a caller changes
		 * them.
		 */
		public String spgz = "1";
		public String sms = "no";
		public String mail = "no";
		public String zhr = "";
		public Idx idx = new Idx();
	}
	
	public static class Idx{
		public String eatt = "";
		public String uatt = "";
		public String eword = "";
	}
}
