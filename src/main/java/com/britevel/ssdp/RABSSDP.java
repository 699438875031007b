/*
 * Singleton entry point of the SDK. The app gets the instance, calls initConfig with its settings
 * and an environment, then logs in, auto-logs in or posts API requests through it. initConfig
 * stores the config and validates its required fields. Only when validation passes does it build
 * the shared HttpDispatch and ask AccessTokenManager to check the access token. Login, auto-login
 * and request calls rerun checkInitConfig and report failures through the callback's ErrorInfo,
 * while a null callback throws NullPointerException. Token state is held by UserTokenManager and
 * AccessTokenManager, and the Context is kept in a static field.
 */
package com.britevel.ssdp;

import android.content.Context;
import android.text.TextUtils;

import com.britevel.ssdp.apptoken.AccessTokenManager;
import com.britevel.ssdp.back.ErrorInfo;
import com.britevel.ssdp.back.RABSSDPCallBack;
import com.britevel.ssdp.common.HttpClientManager;
import com.britevel.ssdp.common.HttpDispatch;
import com.britevel.ssdp.constant.ErrorCode;
import com.britevel.ssdp.constant.SSDPParams;
import com.britevel.ssdp.sso.FetchSSOTokenParam;
import com.britevel.ssdp.sso.SSOTokenAuth;
import com.britevel.ssdp.sso.SSOTokenLoginParam;
import com.britevel.ssdp.usertoken.FetchUserTokenParam;
import com.britevel.ssdp.usertoken.UserTokenManager;
import com.britevel.ssdp.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RABSSDP {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private static volatile RABSSDP openAPI;
    /**
     * Created only by initConfig after validation passes; login, request and success-code calls
     * all hand it on.
     */
    private HttpDispatch httpDispatch;
    /**
     * Static, taken from the first context's application context and never replaced afterwards.
     */
    private static Context mContext;
    /**
     * Starts as an empty SSDPAPIConfig, so checkInitConfig rejects every guarded call until
     * initConfig supplies a complete config.
     */
    private SSDPAPIConfig openAPIConfig;
    private static final String TIP_NO_INIT = "must RABSSDP.initConfig first";
    public static final String LOGOUT_ACTION = "com.britevel.ssdp.logout";

    private RABSSDP(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }

        openAPIConfig = new SSDPAPIConfig();

    }

    /**
     * @param context 请使用ApplicationContext
     * @return SSDP实例
     */
    public static RABSSDP getInstance(Context context) {

        if (openAPI == null) {
            synchronized (RABSSDP.class) {
                if (openAPI == null) {
                    openAPI = new RABSSDP(context);
                }
            }
        }
        return openAPI;
    }

    public enum SSDPEnv {
        SIT, UAT, PRO
    }

    public static final String SIT_SERVER_URL = "https://uat.gateway.example:8443/openapi/?model=app";

    public static final String UAT_SERVER_URL = "https://uat.gateway.example:8443/ssdp/app/rs/";

    public static final String PRT_SERVER_URL = "https://prod.gateway.example/ssdp/app/rs/";

    /**
     * 初始化方法
     *
     * @param config  SSDPAPIConfig 配置
     * @param envType SIT 集成环境 UAT 测试环境 PRO 生产环境
     */
    public void initConfig(SSDPAPIConfig config, SSDPEnv envType) {

        // A null envType throws NullPointerException here. The environment is switched before the
        // config is validated, so it changes even if validation then fails.
        switch (envType) {
            case SIT:
                initEnvironment(SSDPParams.WORK_IN_SIT);
                break;
            case UAT:
                initEnvironment(SSDPParams.WORK_IN_UAT);
                break;
            case PRO:
                initEnvironment(SSDPParams.WORK_IN_PRT);
                break;
        }

        // Stored before validation, so a failed initConfig still replaces any earlier config, and
        // guarded calls then fail. A null config makes checkInitConfig throw NullPointerException,
        // which the catch also turns into a silent return.
        this.openAPIConfig = config;

        try {
            checkInitConfig();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Reached only with a valid config; the dispatcher is built from the same object held in
        // openAPIConfig and is then passed to the access-token check.
        httpDispatch = new HttpDispatch(mContext, config);

        AccessTokenManager.getInstance().checkToken(mContext, httpDispatch);
    }

    /**
     * Writes the environment code into the static SSDPParams.ENVIRONMENT first, so the access,
     * user and refresh token setters run with the new value already stored.
     */
    private void initEnvironment(int evnType) {
        SSDPParams.ENVIRONMENT = evnType;
        SSDPParams.setAccessToKenParam();
        SSDPParams.setUserToKenParam();
        SSDPParams.setRefreshToKenParam();
    }

    /**
     * 是否打印日志
     *
     * @param enable 是否打印日志
     */
    public void LogOn(boolean enable) {
        // LogUtils.DEBUG is static, so this switch affects every caller at once.
        LogUtils.DEBUG = enable;
    }

    /**
     * RABToken 通用接口
     *
     * @param param                 RABToken 换取配置
     * @param overwritingLoginValid 覆盖前一个登录的有效时间
     * @param callBack              结果回调
     */
    public void loginWithUserInfo(FetchUserTokenParam param, long overwritingLoginValid, RABSSDPCallBack callBack) {
        LogUtils.d("用户登录");

        // Without a callback there is nowhere to report errors, so this condition throws instead
        // of answering through onResponse.
        if (callBack == null) {
            throw new NullPointerException("RABSSDPCallBack is null");
        }

        try {
            checkInitConfig();
        } catch (Exception e) {
            callBack.onResponse(false, null, new ErrorInfo(ErrorCode.INIT_ERROR, ErrorCode.RABSSDPKitErrorCode_SDKInitFail, TIP_NO_INIT), "");
            return;
        }

        // Both User_key and User_ID must be non-empty; a null param fails the same way, with code
        // EA550200001.
        if (param == null || TextUtils.isEmpty(param.User_key) || TextUtils.isEmpty(param.User_ID)) {
            callBack.onResponse(false, null, new ErrorInfo(ErrorCode.LOGIN_ERROR, "EA550200001", ErrorCode.LOGIN_ERROR_MSG), "");
            return;
        }

        // overwritingLoginValid is passed through unchanged; the result reaches the caller only
        // through callBack.
        UserTokenManager.getInstance().fetchUserToken(mContext, overwritingLoginValid, httpDispatch, param, callBack);
    }

    /**
     * 返回用户在当前设备是否可以自动重新获取有效期内的userToken
     *
     * @param autoAuthKey 外部登录系统的唯一标识
     * @return true 如果可以自动重新获取userToken，false 如果不能自动重新获取userToken
     */
    public boolean canCallAutoLoginMethodInOfflineWithAutoAuthKey(String autoAuthKey) {
        // Not guarded by checkInitConfig, so it answers from UserTokenManager even before
        // initConfig.
        return UserTokenManager.getInstance().canCallAutoLoginMethodInOfflineWithAutoAuthKey(mContext, autoAuthKey);
    }

    /**
     * 自动重新获取有效期内的userToken
     * 调用本方法之前一定要调用initConfig方法
     * 可以通过 canCallAutoLoginMethodInOfflineWithAutoAuthKey 判断是否可以自动登录
     *
     * @param autoAuthKey 外部登录系统的唯一标识
     * @param callBack    结果回调
     */
    public void autoLogin(String autoAuthKey, RABSSDPCallBack callBack) {
        LogUtils.d("用户自动登录");

        if (callBack == null) {
            throw new NullPointerException("RABSSDPCallBack is null");
        }

        try {
            checkInitConfig();
        } catch (Exception e) {
            callBack.onResponse(false, null, new ErrorInfo(ErrorCode.INIT_ERROR, ErrorCode.RABSSDPKitErrorCode_SDKInitFail, TIP_NO_INIT), "");
            return;
        }

        // autoAuthKey is passed on without a null or empty check.
        UserTokenManager.getInstance().autoGetUserToken(mContext, autoAuthKey, httpDispatch, callBack);
    }

    /**
     * SSO 方式
     *
     * @param param    参数
     * @param callBack 结果回调
     */
    public void loginWithSSOToken(SSOTokenLoginParam param, RABSSDPCallBack callBack) {

        if (callBack == null) {
            throw new NullPointerException("RABSSDPCallBack is null");
        }

        // Skips checkInitConfig, passes param on unchecked and does not use httpDispatch.
        SSOTokenAuth.exchangeUserTokenWithSSOToken(mContext, param, callBack);

    }

    /**
     * @param param    参数
     * @param callBack 结果回调
     */
    public void fetchSSOToken(FetchSSOTokenParam param, RABSSDPCallBack callBack) {
        if (callBack == null) {
            throw new NullPointerException("RABSSDPCallBack is null");
        }

        // Like loginWithSSOToken, this does not depend on initConfig having succeeded.
        SSOTokenAuth.fetchSSOToken(mContext, param, callBack);

    }

    public boolean isLogin() {
        // Judges login only by a non-empty stored user token; tokenExpires is not consulted here.
        return !TextUtils.isEmpty(UserTokenManager.getInstance().getUserToken());
    }

    /**
     * @param info     接口配置信息
     * @param params   接口参数
     * @param headers  接口头部
     * @param callBack 结果回调
     */
    public void postRequest(ROAApiInfo info, Object params, HashMap<String, String> headers, RABSSDPCallBack callBack) {

        if (callBack == null) {
            throw new NullPointerException("RABSSDPCallBack is null");
        }

        try {
            checkInitConfig();
        } catch (Exception e) {
            callBack.onResponse(false, null, new ErrorInfo(ErrorCode.INIT_ERROR, ErrorCode.RABSSDPKitErrorCode_SDKInitFail, TIP_NO_INIT), "");
            return;
        }

        // Checks run in order (init, info, apiId, apiVersion) and only the first failure is
        // reported. signType, shouldEncryptParam and apiAuthType are not checked and go through as
        // set, even when null.
        if (info == null) {
            callBack.onResponse(false, null, new ErrorInfo(ErrorCode.PARAM_ERROR, ErrorCode.RABSSDPKitErrorCode_PARAM_ERROR, "ROAApiInfo is null"), "");
            return;
        }

        if (TextUtils.isEmpty(info.getApiId())) {
            callBack.onResponse(false, null, new ErrorInfo(ErrorCode.PARAM_ERROR, ErrorCode.RABSSDPKitErrorCode_PARAM_ERROR, "ROAApiInfo.apiId is null"), "");
            return;
        }

        if (TextUtils.isEmpty(info.getApiVersion())) {
            callBack.onResponse(false, null, new ErrorInfo(ErrorCode.PARAM_ERROR, ErrorCode.RABSSDPKitErrorCode_PARAM_ERROR, "ROAApiInfo.apiVersion is null"), "");
            return;
        }

        HttpClientManager.getInstance().postRequest(mContext, httpDispatch, openAPIConfig, info, params, headers, callBack);
    }

    /**
     * @param info     接口配置信息
     * @param params   接口参数
     * @param callBack 结果回调
     */
    public void postRequest(ROAApiInfo info, Object params, RABSSDPCallBack callBack) {
        // Same as the four-argument form with null headers.
        postRequest(info, params, null, callBack);
    }

    /**
     * Needs a passed initConfig because it writes into httpDispatch; otherwise it only prints the
     * stack trace and the code is not added.
     */
    public void addCustomSuccessCode(String errCode) {
        try {
            checkInitConfig();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        httpDispatch.addCustomerSuccessCode(errCode);
    }

    public void clearCustomSuccessCode() {
        try {
            checkInitConfig();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        httpDispatch.clearCustomerSuccessCode();
    }

    public void removeCustomSuccessCode(String errCode) {
        try {
            checkInitConfig();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        httpDispatch.removeCustomerSuccessCode(errCode);
    }

    /**
     * Clears the user token only, and the app access token held by AccessTokenManager stays. This
     * is the same effect as the deprecated clearUserToken.
     */
    public void logout() {
        UserTokenManager.getInstance().clearUserTokenOnly(mContext);
    }

    /**
     * 获取用户登录信息
     *
     * @param loginKey 当前登录的key （loginKey != 当前SDK登录的时候key ，则视为非法）
     * @return JSONObject{userToken - 当前登录用户的用户凭证，tokenExpires - 用户凭证到期时间}
     */
    public JSONObject getUserTokenInfo(String loginKey) {
        String userToken = "";
        String tokenExpires = "";

        // The caller's key must equal the key stored at login. For a null or different key, for
        // example getUserTokenInfo(null), the result is a JSONObject whose userToken and
        // tokenExpires are both empty strings, not null.
        if (loginKey != null && loginKey.equals(UserTokenManager.getInstance().getLoginKey())) {
            userToken = UserTokenManager.getInstance().getUserToken();
            tokenExpires = UserTokenManager.getInstance().getTokenExpires();
        }

        JSONObject tokenInfo = new JSONObject();
        try {
            tokenInfo.put("userToken", userToken);
            tokenInfo.put("tokenExpires", tokenExpires);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tokenInfo;
    }

    /**
     * @deprecated 无需调用
     */
    @Deprecated
    public void clearAppToken() {
        AccessTokenManager.getInstance().clearAccessToken(mContext);
    }

    /**
     * @deprecated 无需调用
     */
    @Deprecated
    public void clearUserToken() {
        UserTokenManager.getInstance().clearUserTokenOnly(mContext);
    }

    @Deprecated
    public void setNextReturnCode(String errcode) {
        // Guarded by a null check on httpDispatch rather than checkInitConfig, so it does nothing
        // before a successful initConfig.
        if (httpDispatch == null) {
            return;
        }
        httpDispatch.getCommonHttpDispatcher().setNextTestErrorCode(errcode);
    }

    /**
     * @deprecated 仅供测试
     */
    @Deprecated
    public void clearToken() {
        // Clears the app access token first, then the user token.
        clearAppToken();
        clearUserToken();
    }


    /**
     * Collects every missing required field instead of stopping at the first, then throws one
     * IllegalArgumentException listing them. businessEncryptKey and privateKetForRSASign are not
     * checked. A null openAPIConfig throws NullPointerException instead, and callers catch
     * Exception, so both cases are handled alike.
     */
    private void checkInitConfig() {
        List<String> notInitParams = new ArrayList<>();
        if (TextUtils.isEmpty(openAPIConfig.serverUrl)) {
            notInitParams.add("serverUrl");
        }

        if (TextUtils.isEmpty(openAPIConfig.partnerId)) {
            notInitParams.add("partnerId");
        }

        if (TextUtils.isEmpty(openAPIConfig.appSubId)) {
            notInitParams.add("appSubId");
        }

        if (TextUtils.isEmpty(openAPIConfig.appToken)) {
            notInitParams.add("appToken");
        }

        if (TextUtils.isEmpty(openAPIConfig.signToken)) {
            notInitParams.add("signToken");
        }

        StringBuilder sb = new StringBuilder();
        for (String s : notInitParams) {
            sb.append(s).append(",");
        }

        // Drops the trailing comma: with serverUrl and appToken empty, sb goes from
        // "serverUrl,appToken," to "serverUrl,appToken".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            throw new IllegalArgumentException("错误:RABSSDP SDK 未初始化参数:" + sb.toString());
        }

    }
}
