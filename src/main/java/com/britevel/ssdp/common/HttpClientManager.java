/*
 * Builds an HttpRequest from the API config, auth type, request data and optional headers, and
 * hands it to an HttpDispatch for queueing. A single shared instance is created lazily with
 * double-checked locking. User-token APIs fail through the callback before any request is built
 * when no token exists and no refresh is running.
 */
package com.britevel.ssdp.common;

import android.content.Context;
import android.text.TextUtils;

import com.britevel.ssdp.ROAApiAuthType;
import com.britevel.ssdp.ROAApiInfo;
import com.britevel.ssdp.SSDPAPIConfig;
import com.britevel.ssdp.back.ErrorInfo;
import com.britevel.ssdp.back.RABSSDPCallBack;
import com.britevel.ssdp.bean.HttpRequest;
import com.britevel.ssdp.constant.ErrorCode;
import com.britevel.ssdp.usertoken.UserTokenManager;

import java.util.HashMap;

/**
 * description : 管理网络请求
 */
public class HttpClientManager {
    private static HttpClientManager manager;

    private HttpClientManager() {
    }

    public static HttpClientManager getInstance() {
        if (manager == null) {
            synchronized (HttpClientManager.class) {
                if (manager == null) {
                    manager = new HttpClientManager();
                }
            }
        }
        return manager;
    }

    public void postRequest(Context context, HttpDispatch httpDispatch, SSDPAPIConfig apiConfig, ROAApiInfo api, Object reqData, RABSSDPCallBack callback) {
        // Passes null headers, which filterHeader returns unchanged.
        postRequest(context, httpDispatch, apiConfig, api, reqData, null, callback);
    }

    public void postRequest(Context context, HttpDispatch httpDispatch, SSDPAPIConfig apiConfig, ROAApiInfo api, Object reqData, HashMap<String, String> header, RABSSDPCallBack callback) {
        RABPostRequestBuilder requestBuilder = new RABPostRequestBuilder(context, apiConfig);
        if (ROAApiAuthType.ROAApiAuthType_UserToken == api.getApiAuthType()) {
            String token = UserTokenManager.getInstance().getUserToken();
            // With an empty token but a refresh in progress, the request is still built with the
            // empty token instead of failing.
            if (TextUtils.isEmpty(token) && !UserTokenManager.getInstance().isRefreshing.get()) {
                callback.onResponse(false, null, new ErrorInfo(ErrorCode.LOGIN_ERROR, ErrorCode.RABSSDPKitErrorCode_MissingUserTokenParameter, ErrorCode.LOGIN_ERROR_MSG),"");
                return;
            }
            requestBuilder.setUserToken(token);
        }
        if (reqData != null) {
            // Request data is converted with String.valueOf, so its toString form becomes the
            // business data.
            requestBuilder.addBizStrReqData(String.valueOf(reqData));
        }
        requestBuilder.setROAApiInfo(api);

        HttpRequest httpRequest = requestBuilder.build();
        httpRequest.header = filterHeader(header);
        // Records the auth type on the request itself, alongside the token set on the builder.
        httpRequest.needUserToken = ROAApiAuthType.ROAApiAuthType_UserToken == api.getApiAuthType();
        httpRequest.callBack = callback;
        httpDispatch.enqueue(httpRequest);
    }

    /**
     * Removes Host, Content-Type, User-Agent and Content-Length from the caller's map in place, so
     * callers cannot override these four; a null map is returned as null.
     */
    private HashMap<String, String> filterHeader(HashMap<String, String> header) {
        if (header != null) {
            header.remove("Host");
            header.remove("Content-Type");
            header.remove("User-Agent");
            header.remove("Content-Length");
        }
        return header;
    }
}
