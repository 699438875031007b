/*
 * Token record; after AccessTokenManager saves it, both expiry fields hold absolute epoch
 * milliseconds.
 */
package com.britevel.ssdp.apptoken;

public class ResponseAppToken {
    public String App_Token;
    public String Token_Type;
    public String Token_Expires;
    public String Refresh_key;
    public String Refresh_Key_Expires;
    public String Token_Scope;
}
