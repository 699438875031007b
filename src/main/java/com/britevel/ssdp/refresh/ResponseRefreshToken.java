/*
 * Plain holder that RefreshTask fills with fastjson from RETURN_DATA, matching fields by name.
 */
package com.britevel.ssdp.refresh;

public class ResponseRefreshToken {
    public String Token_Type;
    public String Token_Scope;
    public String New_Token;
    public String Token_Expires;
    public String Refresh_key;
    public String Refresh_Key_Expires;
    public String Remarks;
}
