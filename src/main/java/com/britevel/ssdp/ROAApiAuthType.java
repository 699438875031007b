/*
 * Selects which credential, if any, authorizes a request.
 */
package com.britevel.ssdp;

/**
 * 接口授权方式
 */
public enum ROAApiAuthType {
    ROAApiAuthType_None,
    ROAApiAuthType_AppAccessToken,
    ROAApiAuthType_UserToken
}
