/*
 * Describes one API call for RABSSDP.postRequest: its id, version, signing scheme, encryption flag
 * and authorization type. Each setter returns this, so calls can be chained. postRequest rejects
 * an empty apiId or apiVersion. The other fields may stay at their defaults (null enums, false)
 * and are passed on unchanged to HttpClientManager.
 */
package com.britevel.ssdp;

/**
 * 请求信息配置类
 */
public class ROAApiInfo {

    private String apiId;

    private String apiVersion;

    private ROASignType signType;

    private boolean shouldEncryptParam;

    private ROAApiAuthType apiAuthType;

    public String getApiId() {
        return apiId;
    }

    public ROAApiInfo setApiId(String apiId) {
        this.apiId = apiId;
        return this;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public ROAApiInfo setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
        return this;
    }

    public ROASignType getSignType() {
        return signType;
    }

    public ROAApiInfo setSignType(ROASignType signType) {
        this.signType = signType;
        return this;
    }

    public boolean isShouldEncryptParam() {
        return shouldEncryptParam;
    }

    public ROAApiInfo setShouldEncryptParam(boolean shouldEncryptParam) {
        this.shouldEncryptParam = shouldEncryptParam;
        return this;
    }

    public ROAApiAuthType getApiAuthType() {
        return apiAuthType;
    }

    public ROAApiInfo setApiAuthType(ROAApiAuthType apiAuthType) {
        this.apiAuthType = apiAuthType;
        return this;
    }

    /**
     * Leaves every field null or false, so apiId and apiVersion must be set before posting.
     */
    public ROAApiInfo() {
    }

    public ROAApiInfo(String apiId, String apiVersion, ROASignType signType, boolean shouldEncryptParam, ROAApiAuthType apiAuthType) {
        this.apiId = apiId;
        this.apiVersion = apiVersion;
        this.signType = signType;
        this.shouldEncryptParam = shouldEncryptParam;
        this.apiAuthType = apiAuthType;
    }
}
