package com.britevel.ssdp;

/**
 * SDK 配置
 */
public class SSDPAPIConfig {

    /**
     * serverUrl, partnerId, appSubId, appToken and signToken must all be non-empty for initConfig
     * to succeed.
     */
    public String partnerId; //平台分配ID

    public String appSubId;  //应用ID

    public String signToken; //签名token

    public String appToken;  //应用访问token

    public String businessEncryptKey; //业务加密key

    public String serverUrl;  //请求服务器地址

    public String privateKetForRSASign; //RSA签名私钥

}
