/*
 * Carries the common request fields of a system-gateway call as public strings, read through
 * getters and set directly since there are no setters. Unlike AppGwCommParamDto it holds sysID and
 * none of the app, device or OS identifiers.
 */
package com.britevel.ssdp.utils.encrypt;

/**
 * Common parameters of a system-gateway call, as SignUtil signs them.
 */
public class SysGwCommParamDto {
    public String appSubId;
    public String appToken;
    public String userToken;
    public String apiID;
    public String apiVersion;
    public String timeStamp;
    public String partnerID;
    /**
     * Starts null like every other field here.
     */
    public String sysID;
    public String reqdate;

    public String getAppSubId() {
        return appSubId;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getApiID() {
        return apiID;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPartnerID() {
        return partnerID;
    }

    public String getSysID() {
        return sysID;
    }

    public String getReqdate() {
        return reqdate;
    }
}
