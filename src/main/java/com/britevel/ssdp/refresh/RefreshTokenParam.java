/*
 * Request body for a token refresh; the one-argument constructor sets only Refresh_key, leaving
 * Remarks and Scope null.
 */
package com.britevel.ssdp.refresh;

/**
 * 平台通信token相关param
 */

public class RefreshTokenParam {
    public String Refresh_key;
    public String Remarks;
    public String Scope;

    public RefreshTokenParam() {
    }

    public RefreshTokenParam(String token) {
        Refresh_key = token;
    }
}
