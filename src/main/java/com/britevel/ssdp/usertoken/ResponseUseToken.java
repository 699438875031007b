/*
 * Token result parsed from server JSON; UserTokenManager rewrites both expiry fields from seconds
 * into epoch-millisecond strings.
 */
package com.britevel.ssdp.usertoken;

/**
 * 用户token保存结果返回
 */

public class ResponseUseToken {
    public String User_Token;
    public String Token_Expires;
    public String Refresh_key;
    public String Refresh_Key_Expires;
    public String Token_Scope;
    public String Token_Type;

}
