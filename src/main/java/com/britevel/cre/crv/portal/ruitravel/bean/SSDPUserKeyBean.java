package com.britevel.cre.crv.portal.ruitravel.bean;

/**
 * Field names, including mixed case like Refresh_key, follow the token JSON keys and must not be
 * renamed.
 */
public class SSDPUserKeyBean {
    /*

    "User_Access_Token": "<USER_ACCESS_TOKEN>", //用户token
"Token_Expires": "<TOKEN_EXPIRES>", //用户token过期时间
"Refresh_key": "<REFRESH_KEY>", //用于刷新用户token
"Token_Type": "bearer",
"Token_Scope": "CARRPOCOSTE",
"Remarks": "token of this company_id" //描述
     */

    public String User_Access_Token;
    /**
     * Expiry is kept as a string; callers must parse it before comparing times.
     */
    public String Token_Expires;
    public String Refresh_key;
    public String Token_Type ;
    public String Token_Scope;
    public String Remarks;


    /**
     * Prints the access token and refresh key in plain text, so avoid sending this to shared logs.
     */
    @Override
    public String toString() {
        return "SSDPUserKeyBean{" +
                "User_Access_Token='" + User_Access_Token + '\'' +
                ", Token_Expires='" + Token_Expires + '\'' +
                ", Refresh_key='" + Refresh_key + '\'' +
                ", Token_Type='" + Token_Type + '\'' +
                ", Token_Scope='" + Token_Scope + '\'' +
                ", Remarks='" + Remarks + '\'' +
                '}';
    }
}
