/*
 * Wraps a UserInfoBean with an integer code and a message string.
 */
package com.britevel.cre.crv.portal.newhome.bean;

public class UserInfoBaseBean {

    public int code;
    public String msg;
    public UserInfoBean data;
}
