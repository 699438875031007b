/*
 * Request body for fetching an SSO authorization code; SSOTokenAuth serializes these public fields
 * to JSON.
 */
package com.britevel.ssdp.sso;

/**
 * 获取SSO授权码请求参数
 */

public class FetchSSOTokenParam {

    public String App_Pub_ID;

    /**
     * 用户ID
     */
    public String User_ID;

    /**
     * 访问范围
     */
    public String Scope;

    /**
     * 备注
     */
    public String Remarks;

}
