/*
 * Sends the two SSO requests: fetching an SSO authorization code for a user, and exchanging the
 * value in User_Access_Token for a communication token. Each static method checks its parameter
 * object in a fixed order. On the first missing value it reports PARAM_ERROR through the callback
 * and returns without any network call. Otherwise it serializes the whole parameter object with
 * fastjson and posts it through the RABSSDP singleton to the endpoint that DefaultPublicAPIInfo
 * holds for that request. The response is left entirely to the callback.
 */
package com.britevel.ssdp.sso;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.britevel.ssdp.RABSSDP;
import com.britevel.ssdp.ROAApiInfo;
import com.britevel.ssdp.back.ErrorInfo;
import com.britevel.ssdp.back.RABSSDPCallBack;
import com.britevel.ssdp.constant.DefaultPublicAPIInfo;
import com.britevel.ssdp.constant.ErrorCode;

/**
 * SSO token 授权
 */

public class SSOTokenAuth {

    /**
     * 获取SSO授权码
     * 请求方式：HTTP POST
     * 请求参数：{@link FetchSSOTokenParam}
     *
     * @param param {@link FetchSSOTokenParam}
     */
    public static void fetchSSOToken(Context context, FetchSSOTokenParam param, RABSSDPCallBack callBack) {


        // Checks run in the order null object, App_Pub_ID, User_ID, and only the first failure is
        // reported, with an empty key. Scope and Remarks are not checked and may be null.
        if (param == null) {
            callBack.onResponse(false, null, new ErrorInfo(ErrorCode.PARAM_ERROR, "", "fetchSSOTokenParam is null"), "");
            return;
        }
        if (TextUtils.isEmpty(param.App_Pub_ID)) {
            callBack.onResponse(false, null, new ErrorInfo(ErrorCode.PARAM_ERROR, "", "App_Pub_ID is null"), "");
            return;
        }


        if (TextUtils.isEmpty(param.User_ID)) {
            callBack.onResponse(false, null, new ErrorInfo(ErrorCode.PARAM_ERROR, "", "User_ID is null"), "");
            return;
        }

        // fastjson uses the public field names as JSON keys, so renaming a field in
        // FetchSSOTokenParam changes what the server receives.
        RABSSDP.getInstance(context).postRequest(fetchSSOTokenInfo(), JSON.toJSONString(param), callBack);


    }

    /**
     * 使用SSO授权码兑换通信Token
     * 请求方式：HTTP POST
     * 授权类型：SSO token
     * 请求参数：{@link SSOTokenLoginParam}
     *
     * @param param {@link SSOTokenLoginParam}
     */
    public static void exchangeUserTokenWithSSOToken(Context context, SSOTokenLoginParam param, RABSSDPCallBack callBack) {


        if (param == null) {
            callBack.onResponse(false, null, new ErrorInfo(ErrorCode.PARAM_ERROR, "", "SSOTokenLoginParam is null"), "");
            return;
        }
        if (TextUtils.isEmpty(param.App_Pub_ID)) {
            callBack.onResponse(false, null, new ErrorInfo(ErrorCode.PARAM_ERROR, "", "App_Pub_ID is null"), "");
            return;
        }

        if (TextUtils.isEmpty(param.User_Access_Token)) {
            callBack.onResponse(false, null, new ErrorInfo(ErrorCode.PARAM_ERROR, "", "User_Access_Token is null"), "");
            return;
        }


        // Same flow as fetchSSOToken, but posted to the token-exchange endpoint with
        // SSOTokenLoginParam as the body.
        RABSSDP.getInstance(context).postRequest(exchangeUserTokenInfo(), JSON.toJSONString(param), callBack);


    }


    /**
     * Looked up from the DefaultPublicAPIInfo singleton on every call rather than cached in this
     * class.
     */
    private static ROAApiInfo fetchSSOTokenInfo() {
        return DefaultPublicAPIInfo.getInstance().ssoTokenAPI.getRoaApiInfo();
    }

    private static ROAApiInfo exchangeUserTokenInfo() {
        return DefaultPublicAPIInfo.getInstance().exchangeUserTokenWithExchangeUserTokenWithSSOTokenAPIInfo.getRoaApiInfo();
    }

}
