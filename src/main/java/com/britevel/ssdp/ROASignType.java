/*
 * Selects a request's signing scheme, carried by ROAApiInfo.
 */
package com.britevel.ssdp;

/**
 * 签名方式
 */
public enum ROASignType {
    ROASingType_Node,
    ROASingType_MD5,
    ROASingType_RSA
}
