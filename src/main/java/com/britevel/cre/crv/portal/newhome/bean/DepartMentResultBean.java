/*
 * Wraps a DepartMentBean together with a string code and a message.
 */
package com.britevel.cre.crv.portal.newhome.bean;

public class DepartMentResultBean {
    public String code;
    public String message;
    public DepartMentBean data;
}
