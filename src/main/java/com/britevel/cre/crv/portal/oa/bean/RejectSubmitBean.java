/*
 * Collects the fields of a reject submission, each string starting as empty and the notify list as
 * empty.
 */
package com.britevel.cre.crv.portal.oa.bean;

import java.util.ArrayList;
import java.util.List;

public class RejectSubmitBean {
	
	public String strNodeID = "";
	public String strAttitude = "";
	public String strSpgz = "";
	public String strDenySubmitOpt = "";
	public String strBj = "";
	public String strNexIdx = "";
	public String strBjIdx = "";
	public List<String> strNotifyWay = new ArrayList<String>();
	/**
	 * Fixed to "Android" unless a caller overwrites it.
	 */
	public String clientType = "Android";
}
