/*
 * Request body for exchanging an SSO code for a user token, serialized to JSON by SSOTokenAuth.
 */
package com.britevel.ssdp.sso;

/**
 * 使用SSO授权码兑换通信Token请求参数
 */

public class SSOTokenLoginParam {

    public String App_Pub_ID;

    public String User_Access_Token;

    /**
     * 访问范围
     */
    public String Scope;

    /**
     * 备注
     */
    public String Remarks;

}
