/*
 * Holds one attachment's public fields: size, creator, name, links and creation time.
 */
package com.britevel.cre.crv.portal.oa.bean;

public class FujianBean {
	public String size;
	public String createuser;
	public String name;
	public String catnum;
	public String url;
	public String downUrl;
	public String createtime;
}
