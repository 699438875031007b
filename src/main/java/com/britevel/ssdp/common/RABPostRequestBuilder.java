/*
 * Builds a POST HttpRequest from SSDPAPIConfig. The setters fill a RABRequestParameter, then build
 * copies the partner, sub-app and key values into it, builds the URL with a Base64 ssdp query
 * value, and stores the business data, encrypted when the API info asks for it. setROAApiInfo must
 * come before build, because the URL reads the Api_ID and Api_Version it sets and the encryption
 * choice depends on it.
 */
package com.britevel.ssdp.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.britevel.ssdp.ROAApiInfo;
import com.britevel.ssdp.SSDPAPIConfig;
import com.britevel.ssdp.bean.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Description : Request构造器
 */
public class RABPostRequestBuilder {
    protected RABRequestParameter requestParameter;
    protected String bizStr;
    private SSDPAPIConfig mOpenAPIConfig;

    public RABPostRequestBuilder(Context context, SSDPAPIConfig openAPIConfig) {
        mOpenAPIConfig = openAPIConfig;
        requestParameter = new RABRequestParameter(context);
    }

    /**
     * 添加业务参数
     */
    public RABPostRequestBuilder addBizStrReqData(String bizStr) {
        // An empty or null string is ignored, so an earlier value stays in place.
        if (!TextUtils.isEmpty(bizStr)) {
            this.bizStr = bizStr;
        }
        return this;
    }

    public RABPostRequestBuilder setROAApiInfo(ROAApiInfo apiInfo) {
        requestParameter.setROAApiInfo(apiInfo);
        return this;
    }

    public RABPostRequestBuilder setUserToken(String userToken) {
        requestParameter.setUserToken(userToken);
        return this;
    }

    public RABPostRequestBuilder setAppToken(String appToken) {
        requestParameter.setAppToken(appToken);
        return this;
    }

    public HttpRequest build() {
        return setUpOpenAPIParam();
    }

    /**
     * Description : 配置Post接口请求参数
     *
     * @return 构造好的请求，出错时可能为null
     */
    private HttpRequest setUpOpenAPIParam() {
        HttpRequest httpRequest = null;
        try {
            httpRequest = new HttpRequest();
            // Config values are read at build time, so changes to the config after the builder is
            // made still apply.
            requestParameter.getApiAttrsBean().Partner_ID = mOpenAPIConfig.partnerId;
            // App_Sub_ID has to be set before jointUrl, which places it in the URL.
            requestParameter.getApiAttrsBean().App_Sub_ID = mOpenAPIConfig.appSubId;
            requestParameter.signKey = mOpenAPIConfig.signToken;
            requestParameter.privateKey = mOpenAPIConfig.privateKetForRSASign;
            httpRequest.encryptType = requestParameter.getEncryptType();
            httpRequest.encryptKey = mOpenAPIConfig.businessEncryptKey;

            httpRequest.url = jointUrl();
            // With no business data, the request body has no REQUEST_DATA entry.
            if (!TextUtils.isEmpty(bizStr)) {
                // 业务参数是JSON时按JSON对象处理，否则按原字符串处理
                try {
                    // A string that parses as a JSON object is added as a nested object, or as its
                    // 3DES ciphertext when encryption is on; any other string goes through the
                    // string overload.
                    JSONObject testJsonObject = new JSONObject(bizStr);
                    requestParameter.addBizReqData(
                        requestParameter.getBizReqEncryptData(testJsonObject, mOpenAPIConfig.businessEncryptKey));
                } catch (Exception e) {
                    requestParameter.addBizReqData(requestParameter.getBizReqEncryptData(bizStr,
                        mOpenAPIConfig.businessEncryptKey));
                }
            }

            httpRequest.body = requestParameter;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpRequest;
    }

    /**
     * 拼接Url：将Api_ID、App_Sub_ID、Api_Version经Base64编码后作为ssdp参数附加到服务地址
     */
    private String jointUrl() {

        // A null Api_ID, App_Sub_ID or Api_Version makes replace throw; setUpOpenAPIParam catches
        // it, leaving url unset.
        String testUrl = "Api_ID=" + "$$Api_ID$$" + "&App_Sub_ID=" + "$$App_Sub_ID$$" + "&Api_Version=" + "$$Api_Version$$";

        testUrl = testUrl.replace("$$Api_ID$$", requestParameter.getApiAttrsBean().Api_ID);
        testUrl = testUrl.replace("$$App_Sub_ID$$", requestParameter.getApiAttrsBean().App_Sub_ID);
        testUrl = testUrl.replace("$$Api_Version$$", requestParameter.getApiAttrsBean().Api_Version);

        String baseUrl = mOpenAPIConfig.serverUrl;
        String param = null;
        // A base URL without '?' gets "?ssdp=<base64>", and one that already has a query gets
        // "&ssdp=<base64>". NO_WRAP keeps line breaks out of the encoded value.
        if (baseUrl.contains("?")) {
            try {
                param = "&ssdp=" + Base64.encodeToString(testUrl.getBytes("UTF-8"), Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                param = "?ssdp=" + Base64.encodeToString(testUrl.getBytes("UTF-8"), Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return baseUrl + param;
    }

}
