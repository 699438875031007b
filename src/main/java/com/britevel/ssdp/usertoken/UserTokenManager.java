/*
 * Keeps the signed-in user and their communication token in memory and mirrors both as JSON
 * strings in SharedPreferences. A login starts in fetchUserToken, which builds a User carrying an
 * auto-login key and expiry and hands it to HttpDispatch. UserTokenTask later passes the server
 * response to saveUserTokenFormNetwork, which converts relative expiries to absolute times and
 * stores the user and token together. autoGetUserToken and the offline check reload that stored
 * pair and verify the key and the expiries. They then return the token, ask HttpDispatch to
 * refresh it, or fail. Refresh results land in saveUserTokenFromFresh, and clearUserToken removes
 * everything.
 */
package com.britevel.ssdp.usertoken;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.britevel.ssdp.back.ErrorInfo;
import com.britevel.ssdp.back.RABSSDPCallBack;
import com.britevel.ssdp.bean.ResultBean;
import com.britevel.ssdp.bean.User;
import com.britevel.ssdp.common.HttpDispatch;
import com.britevel.ssdp.constant.ErrorCode;
import com.britevel.ssdp.refresh.ResponseRefreshToken;
import com.britevel.ssdp.utils.BroadcastUtil;
import com.britevel.ssdp.utils.LogUtils;
import com.britevel.ssdp.utils.SharedPreferencesUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class UserTokenManager {

    /**
     * Preference key prefixes; each is joined with the package name, so the stored key is the
     * prefix followed directly by that name.
     */
    private static final String SP_KEY_UTK = "sp_key_utk";
    private static final String SP_KEY_USER = "sp_key_u";

    /**
     * Set by each public method that receives a Context; getUserToken and getLoginKey rely on it
     * having been set by an earlier call.
     */
    private Context mContext;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile UserTokenManager userTokenManager;

    public AtomicBoolean isRefreshing = new AtomicBoolean(false);


    /**
     * In-memory copies of the stored user and token. They are reloaded from preferences by
     * initUserToken, init and getRefreshKey, replaced by saveUserTokenFormNetwork and cleared by
     * clearUserTokenOnly.
     */
    private User mUser;


    private ResponseUseToken useToken;

    private UserTokenManager() {

    }


    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static UserTokenManager getInstance() {
        if (userTokenManager == null) {
            synchronized (UserTokenManager.class) {
                if (userTokenManager == null) {
                    userTokenManager = new UserTokenManager();
                }
            }
        }
        return userTokenManager;
    }


    public void fetchUserToken(Context context, long expire, HttpDispatch dispatch, FetchUserTokenParam param, RABSSDPCallBack callBack) {
        mContext = context;
        User user = new User();
        user.userId = param.User_ID;
        // The current time in milliseconds becomes the auto-login key that autoGetUserToken later
        // compares against.
        user.key = System.currentTimeMillis() + "";
        // expire is in seconds; for example, expire 86400 at a current time of 1,000 ms gives
        // userExpires 86,401,000.
        user.userExpires = (expire * 1000 + System.currentTimeMillis()) + "";

        dispatch.fetchUserToken(param, user, callBack);

    }

    /**
     * Checks run in the order stored user, matching key, user expiry, then token validity. The
     * first three failures clear the stored login before reporting LOGIN_ERROR with a distinct
     * sub-code.
     */
    public void autoGetUserToken(Context context, String key, HttpDispatch dispatch, RABSSDPCallBack callBack) {

        mContext = context;
        // If either preference entry is empty, initUserToken leaves mUser and useToken as they
        // already were in memory.
        initUserToken(context);
        if (mUser == null) {
            LogUtils.d("用户登录失败,未找到用户信息");
            clearUserTokenOnly(context);
            callBack.onResponse(false, null, new ErrorInfo(ErrorCode.LOGIN_ERROR, ErrorCode.RABSSDPKitErrorCode_UserToken_NotFoundLatestLoginInfo, ErrorCode.LOGIN_ERROR_MSG), "");
            return;
        }
        if (!mUser.key.equals(key)) {
            LogUtils.d("用户登录失败,错误的自动登录授权key");
            clearUserTokenOnly(context);
            callBack.onResponse(false, null, new ErrorInfo(ErrorCode.LOGIN_ERROR, ErrorCode.RABSSDPKitErrorCode_UserToken_InvalidAutoLoginAuthKey, ErrorCode.LOGIN_ERROR_MSG), "");
            return;

        }

        if (Long.parseLong(mUser.userExpires) < System.currentTimeMillis()) {
            LogUtils.d("用户登录失败,自动登录授权key已过期");
            clearUserTokenOnly(context);
            callBack.onResponse(false, null, new ErrorInfo(ErrorCode.LOGIN_ERROR, ErrorCode.RABSSDPKitErrorCode_UserToken_ExpiredAutoLoginAuthKey, ErrorCode.LOGIN_ERROR_MSG), "");
            return;
        }


        // When the refresh key has also lapsed, the error is reported but preferences are kept.
        // Otherwise the refresh request takes over the callback and this method returns without
        // calling it.
        if (!hasAvailable(useToken)) {
            if (isRefreshTokenExpire(useToken)) {
                LogUtils.d("用户刷新token失效,重新登录");
                callBack.onResponse(false, null, new ErrorInfo(ErrorCode.LOGIN_ERROR, ErrorCode.RABSSDPKitErrorCode_UserToken_ExpiredRefreshTokenForUserToken, ErrorCode.LOGIN_ERROR_MSG), "");
            } else {
                LogUtils.d("用户token失效,刷新用户token");
                dispatch.refreshUserToken(useToken.Refresh_key, callBack, true);
                return;
            }
            return;
        }
        LogUtils.d("用户token有效");
        ResultBean resultBean = new ResultBean();
        // On success the callback receives the token JSON inside RETURN_DATA, with the key as its
        // last argument.
        resultBean.RESPONSE.RETURN_DATA = JSON.toJSONString(useToken);
        callBack.onResponse(true, resultBean, null, key);
    }

    /**
     * Runs the same checks as autoGetUserToken without any network call or preference change. It
     * returns false only when the user and key are valid, the token is unusable and the refresh
     * key is still valid, which is the one case that needs a network refresh.
     */
    public boolean canCallAutoLoginMethodInOfflineWithAutoAuthKey(Context context, String key) {


        mContext = context;
        initUserToken(context);
        if (mUser == null) {
            LogUtils.d("用户登录失败,未找到用户信息");
            return true;
        }
        if (!mUser.key.equals(key)) {
            LogUtils.d("用户登录失败,错误的自动登录授权key");
            // Only the in-memory copies are dropped here; preferences keep the stored login.
            useToken = null;
            mUser = null;
            return true;
        }

        if (Long.parseLong(mUser.userExpires) < System.currentTimeMillis()) {
            useToken = null;
            mUser = null;
            LogUtils.d("用户登录失败,自动登录授权key已过期");
            return true;
        }


        if (!hasAvailable(useToken)) {

            if (isRefreshTokenExpire(useToken)) {
                LogUtils.d("用户刷新token失效,重新登录");
                return true;

            }

            LogUtils.d("用户token失效,刷新用户token");
            return false;

        }
        LogUtils.d("用户token有效");

        return true;
    }


    /**
     * A token is usable only if User_Token is non-empty and its expiry has not passed.
     */
    private boolean hasAvailable(ResponseUseToken useToken) {
        if (useToken == null || TextUtils.isEmpty(useToken.User_Token)) {
            return false;
        }
        return !isExpire(useToken);
    }

    /**
     * A null or unparseable Token_Expires counts as expired, because the caught exception falls
     * through to return true.
     */
    private boolean isExpire(ResponseUseToken useToken) {
        ResponseUseToken user = useToken;

        if (user != null) {

            try {
                long expiresTime = Long.parseLong(user.Token_Expires);
                if (System.currentTimeMillis() < expiresTime) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return true;
    }

    /**
     * True when there is no token, no Refresh_key, or when Refresh_Key_Expires is missing,
     * unparseable or not after the current time.
     */
    private boolean isRefreshTokenExpire(ResponseUseToken user) {

        if (user != null && !TextUtils.isEmpty(user.Refresh_key)) {

            try {
                long expiresTime = Long.parseLong(user.Refresh_Key_Expires);
                if (System.currentTimeMillis() < expiresTime) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return true;
    }


    /**
     * Reloads from preferences first through init, which does nothing until mContext has been set.
     */
    public String getUserToken() {
        init(mContext);
        return useToken == null ? "" : useToken.User_Token;
    }


    /**
     * Returns the in-memory value without reloading; after a save it is an absolute time in
     * milliseconds, as a string.
     */
    public String getTokenExpires() {

        return useToken == null ? "" : useToken.Token_Expires;
    }

    /**
     * Synchronized with the other writers so that a save, a refresh and a clear cannot interleave
     * on useToken. It returns false for an empty body, a missing RETURN_DATA, a missing
     * Token_Expires or a failed conversion.
     */
    public synchronized boolean saveUserTokenFormNetwork(Context context, String json, User user) {

        if (TextUtils.isEmpty(json)) {
            return false;
        }
        ResultBean resultData = JSON.parseObject(json, ResultBean.class);
        if (resultData == null || resultData.RESPONSE == null || TextUtils.isEmpty(resultData.RESPONSE.RETURN_DATA)) {
            return false;
        }


        // useToken is replaced before validation, so on a false return memory may hold the new
        // object while preferences still hold the previous pair.
        useToken = JSON.parseObject(resultData.RESPONSE.RETURN_DATA, ResponseUseToken.class);
        if (useToken == null || TextUtils.isEmpty(useToken.Token_Expires)) {
            return false;
        }

        try {
            // 有效秒数换算为过期时间戳（毫秒）
            useToken.Token_Expires = Long.parseLong(useToken.Token_Expires) * 1000 + System.currentTimeMillis() + "";
            // For example, Refresh_Key_Expires 2592000 at a current time of 1,000 ms becomes
            // 2,592,001,000. A null or non-numeric value throws, is caught, and the method returns
            // false without saving.
            useToken.Refresh_Key_Expires = Long.parseLong(useToken.Refresh_Key_Expires) * 1000 + System.currentTimeMillis() + "";
            saveCurrentUser(context, user, JSON.toJSONString(useToken));

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * Expects useToken to already hold a token. It converts expiries from seconds the same way as
     * saveUserTokenFormNetwork, and rewrites only the token preference while leaving the stored
     * user untouched.
     */
    public synchronized void saveUserTokenFromFresh(Context context, ResponseRefreshToken responseRefreshToken) {
        LogUtils.d("用户token保存刷新的通信token");
        useToken.User_Token = responseRefreshToken.New_Token;
        useToken.Refresh_key = responseRefreshToken.Refresh_key;
        useToken.Token_Scope = responseRefreshToken.Token_Scope;
        useToken.Token_Type = responseRefreshToken.Token_Type;
        try {
            useToken.Token_Expires = Long.parseLong(responseRefreshToken.Token_Expires) * 1000 + System.currentTimeMillis() + "";
            useToken.Refresh_Key_Expires = Long.parseLong(responseRefreshToken.Refresh_Key_Expires) * 1000 + System.currentTimeMillis() + "";
            // Reached only if both expiries parse; otherwise memory holds the new token values
            // while preferences keep the old ones.
            SharedPreferencesUtils.setParam(context, SP_KEY_UTK + context.getPackageName(), JSON.toJSONString(useToken));

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public synchronized void clearUserToken(Context context) {
        // Listeners are notified of the logout before the stored data is cleared.
        BroadcastUtil.notifyLogout(context);
        clearUserTokenOnly(context);
    }

    public synchronized void clearUserTokenOnly(Context context) {
        useToken = null;
        mUser = null;
        // Empty strings count as absent for every loader here, since each one checks
        // TextUtils.isEmpty.
        SharedPreferencesUtils.setParam(context, SP_KEY_USER + context.getPackageName(), "");
        SharedPreferencesUtils.setParam(context, SP_KEY_UTK + context.getPackageName(), "");
    }


    /**
     * Writes the user and the token under separate keys; the loaders need both to be non-empty to
     * restore a login.
     */
    private void saveCurrentUser(Context context, User user, String userTokenJson) {
        mUser = user;
        SharedPreferencesUtils.setParam(context, SP_KEY_USER + context.getPackageName(), JSON.toJSONString(user));
        SharedPreferencesUtils.setParam(context, SP_KEY_UTK + context.getPackageName(), userTokenJson);

    }

    /**
     * Reads the stored user's key straight from preferences using mContext, so an earlier call
     * that passes a Context is required. It returns an empty string when no user is stored.
     */
    public String getLoginKey() {
        String userStr = (String) SharedPreferencesUtils.getParam(mContext, SP_KEY_USER + mContext.getPackageName(), "");


        if (TextUtils.isEmpty(userStr)) {
            return "";
        }
        User user = JSON.parseObject(userStr, User.class);

        return user.key;
    }


    /**
     * Needs both entries to be non-empty. If the user JSON parses to null, both in-memory fields
     * are reset to null.
     */
    private void initUserToken(Context context) {
        String userStr = (String) SharedPreferencesUtils.getParam(context, SP_KEY_USER + context.getPackageName(), "");

        if (TextUtils.isEmpty(userStr)) {
            return;
        }

        String userTokenStr = (String) SharedPreferencesUtils.getParam(context, SP_KEY_UTK + context.getPackageName(), "");

        if (TextUtils.isEmpty(userTokenStr)) {
            return;
        }
        User user = JSON.parseObject(userStr, User.class);
        ResponseUseToken userToken = JSON.parseObject(userTokenStr, ResponseUseToken.class);

        if (user != null) {
            mUser = user;
            useToken = userToken;
        } else {
            mUser = null;
            useToken = null;
        }


    }

    /**
     * Unlike initUserToken, it overwrites both fields with whatever fastjson parses and returns
     * early on a null context.
     */
    private void init(Context context) {
        if (context == null) {
            return;
        }
        String userStr = (String) SharedPreferencesUtils.getParam(context, SP_KEY_USER + context.getPackageName(), "");

        String userTokenStr = (String) SharedPreferencesUtils.getParam(context, SP_KEY_UTK + context.getPackageName(), "");

        if (TextUtils.isEmpty(userTokenStr) || TextUtils.isEmpty(userStr)) {
            return;
        }

        mUser = JSON.parseObject(userStr, User.class);
        useToken = JSON.parseObject(userTokenStr, ResponseUseToken.class);


    }

    /**
     * Reloads both entries when present and otherwise falls back to the in-memory pair. It returns
     * an empty string when there is no user, no token, or the refresh key has lapsed.
     */
    public String getRefreshKey(Context context) {
        String userStr = (String) SharedPreferencesUtils.getParam(context, SP_KEY_USER + context.getPackageName(), "");

        String userTokenStr = (String) SharedPreferencesUtils.getParam(context, SP_KEY_UTK + context.getPackageName(), "");

        if (!TextUtils.isEmpty(userTokenStr) && !TextUtils.isEmpty(userStr)) {

            mUser = JSON.parseObject(userStr, User.class);
            useToken = JSON.parseObject(userTokenStr, ResponseUseToken.class);
        }

        if (mUser == null) {
            return "";
        }
        if (useToken == null) {
            return "";
        }
        if (isRefreshTokenExpire(useToken)) {
            return "";
        }
        return useToken.Refresh_key;
    }

}
