/*
 * Per-request attribute block. HttpRequest.refreshToken overwrites App_Token, and User_Token
 * starts as "" so it is non-null when no user token is set.
 */
package com.britevel.ssdp.bean;

public class ApiAttrsBean {
    public String Api_ID;
    public String App_ID;
    public String App_Sub_ID;
    public String Partner_ID;
    public String Divice_ID;
    public String Api_Version;
    public String App_Version;
    public String Divice_Version;
    public String OS_Version;
    public String App_Token;
    public String User_Token = "";
    public String Time_Stamp;
    public String Sign;
}
