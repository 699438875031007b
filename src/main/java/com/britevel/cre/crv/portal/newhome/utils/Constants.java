/*
 * Preference key names for the login username and Basic credential.
 */
package com.britevel.cre.crv.portal.newhome.utils;

public class Constants {
    //登录用户名
    public static final String LOGIN_USERNAME="login_username";
    //Basic 认证信息
    public static final String LOGIN_BASE="login_base";

}
