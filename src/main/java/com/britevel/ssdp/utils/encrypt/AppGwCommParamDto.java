/*
 * Carries the common request fields of an app-gateway call as public strings, each readable
 * through a getter; there are no setters, so callers assign the fields directly. Beside the fields
 * it shares with SysGwCommParamDto, it holds app, device and OS identifiers instead of sysID.
 */
package com.britevel.ssdp.utils.encrypt;

/**
 * Common parameters of an app-gateway call, as SignUtil signs them.
 */
public class AppGwCommParamDto {
    /**
     * Every field starts as null, and nothing in this class checks or fills it.
     */
    public String appSubId;
    public String appToken;
    public String userToken;
    public String apiID;
    public String apiVersion;
    public String timeStamp;
    public String partnerID;
    public String reqdate;
    public String appID;
    public String appVersion;
    /**
     * The diviceID and diviceVersion spelling carries over to the getter names.
     */
    public String diviceID;
    public String diviceVersion;
    public String osVersion;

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

    public String getReqdate() {
        return reqdate;
    }

    public String getAppID() {
        return appID;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDiviceID() {
        return diviceID;
    }

    public String getDiviceVersion() {
        return diviceVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
