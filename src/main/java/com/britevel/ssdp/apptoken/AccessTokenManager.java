/*
 * Keeps one app access token in memory and mirrors it as JSON in shared preferences under
 * "APP_ACCESS_TOKEN" plus the package name. getAppAccessToken loads it lazily, the save methods
 * turn the server's expiry seconds into absolute epoch milliseconds, and checkToken uses those
 * timestamps to pick an action. The three outcomes are: keep the token, ask the HttpDispatch to
 * refresh it with the refresh key, or clear it and fetch a new one. Methods that read or replace
 * the record are synchronized on the single instance.
 */
package com.britevel.ssdp.apptoken;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.britevel.ssdp.bean.ResultBean;
import com.britevel.ssdp.common.HttpDispatch;
import com.britevel.ssdp.refresh.ResponseRefreshToken;
import com.britevel.ssdp.utils.LogUtils;
import com.britevel.ssdp.utils.SharedPreferencesUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class AccessTokenManager {
    private static final String TAG = "AccessTokenManager";
    /**
     * Created eagerly, so getInstance never returns null and needs no locking.
     */
    private static AccessTokenManager accessTokenManager = new AccessTokenManager();
    /**
     * Volatile so getToken can read the latest record without taking the instance lock.
     */
    private volatile ResponseAppToken appAccessToken;
    public AtomicBoolean isRefreshing = new AtomicBoolean(false);

    private AccessTokenManager(){
    }

    public static AccessTokenManager getInstance(){
        return accessTokenManager;
    }

    /**
     * A null record fails both checks and takes the fetch branch. The refresh branch is therefore
     * reached only with a non-null token whose Refresh_key is non-empty and not yet expired.
     */
    public void checkToken(Context context, HttpDispatch httpDispatch) {
        ResponseAppToken tempToken = getAppAccessToken(context);
        if (!hasAvailable(tempToken)) {
            LogUtils.d("通信token无效");
            if (isRefreshTokenExpire(tempToken)) {
                LogUtils.d("重新获取token");
                clearAccessToken(context);
                httpDispatch.fetchToken(null);
            } else {
                LogUtils.d("刷新通信token");
                httpDispatch.refreshAppToken(tempToken.Refresh_key);
            }
        } else {
            LogUtils.d("通信token有效");
        }
    }

    private boolean hasAvailable(ResponseAppToken tempToken){
        if(tempToken==null||TextUtils.isEmpty(tempToken.App_Token))return false;
        return !isExpire(tempToken);
    }

    /**
     * Treats a null record, a null or non-numeric Token_Expires, or a time at or past the stored
     * millisecond value as expired.
     */
    private boolean isExpire(ResponseAppToken tempToken){
        if(tempToken!=null){
            try{
                long expireTime = Long.parseLong(tempToken.Token_Expires);
                if(System.currentTimeMillis()<expireTime)return false;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * An empty Refresh_key counts as expired even when its expiry time lies in the future, so
     * checkToken never tries to refresh with a blank key.
     */
    private boolean isRefreshTokenExpire(ResponseAppToken tempToken){
        if(tempToken!=null&&!TextUtils.isEmpty(tempToken.Refresh_key)){
            try{
                long expireTime = Long.parseLong(tempToken.Refresh_Key_Expires);
                if(System.currentTimeMillis()<expireTime)return false;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * The preferences lookup runs only while the field is null. An empty stored string leaves it
     * null, so callers must handle a null return.
     */
    public synchronized ResponseAppToken getAppAccessToken(Context context) {
        if (appAccessToken == null) {
            String token = (String) SharedPreferencesUtils.getParam(context, "APP_ACCESS_TOKEN"+context.getPackageName(), "");
            if (!TextUtils.isEmpty(token)) {
                appAccessToken = JSON.parseObject(token, ResponseAppToken.class);
            }
        }
        return appAccessToken;
    }

    /**
     * Does not touch preferences, so this returns "" until getAppAccessToken or a save method has
     * filled the field.
     */
    public String getToken(){
        ResponseAppToken tempToken = appAccessToken;
        return tempToken==null?"":tempToken.App_Token;
    }

    public synchronized boolean saveCurrentAppAccessToken(Context context, String result) {
        if (TextUtils.isEmpty(result)) return false;
        ResultBean bean = JSON.parseObject(result, ResultBean.class);
        if (bean != null && bean.RESPONSE != null) {
            if (!TextUtils.isEmpty(bean.RESPONSE.RETURN_DATA)) {
                appAccessToken = JSON.parseObject(bean.RESPONSE.RETURN_DATA, ResponseAppToken.class);
                if(appAccessToken!=null&&!TextUtils.isEmpty(appAccessToken.Token_Expires)){
                    try {
                        LogUtils.d("保存通信token成功");
                        // The server sends relative seconds. For example, "7200" saved at time T
                        // becomes T + 7,200,000, which isExpire later compares with
                        // currentTimeMillis.
                        appAccessToken.Token_Expires = String.valueOf(Long.parseLong(appAccessToken.Token_Expires)*1000+System.currentTimeMillis());
                        appAccessToken.Refresh_Key_Expires = String.valueOf(Long.parseLong(appAccessToken.Refresh_Key_Expires)*1000+System.currentTimeMillis());
                        SharedPreferencesUtils.setParam(context, "APP_ACCESS_TOKEN"+context.getPackageName(), JSON.toJSONString(appAccessToken));
                        return true;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        }
        return false;
    }

    /**
     * Builds a fresh record instead of patching the old one, mapping New_Token to App_Token and
     * converting both expiries to absolute milliseconds as the fetch path does.
     */
    public synchronized void saveAppTokenFromFresh(Context context, ResponseRefreshToken refreshToken) {
        LogUtils.d("保存刷新的通信token");
        appAccessToken = new ResponseAppToken();
        appAccessToken.App_Token = refreshToken.New_Token;
        appAccessToken.Refresh_key = refreshToken.Refresh_key;
        appAccessToken.Token_Scope = refreshToken.Token_Scope;
        appAccessToken.Token_Type = refreshToken.Token_Type;
        try{
            appAccessToken.Token_Expires = String.valueOf(Long.parseLong(refreshToken.Token_Expires)*1000+System.currentTimeMillis());
            appAccessToken.Refresh_Key_Expires = String.valueOf(Long.parseLong(refreshToken.Refresh_Key_Expires)*1000+System.currentTimeMillis());
            SharedPreferencesUtils.setParam(context, "APP_ACCESS_TOKEN"+context.getPackageName(), JSON.toJSONString(appAccessToken));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public synchronized void clearAccessToken(Context context){
        LogUtils.d("清除通信token成功");
        appAccessToken = null;
        // Writing "" rather than removing the key makes the next getAppAccessToken see an empty
        // string and stay null.
        SharedPreferencesUtils.setParam(context, "APP_ACCESS_TOKEN"+context.getPackageName(), "");
    }

    /**
     * Returns "" and wipes the stored token when the refresh key is missing, unparseable or
     * expired. Otherwise it returns the key without checking the access token itself.
     */
    public String getAvailableRefreshToken(Context context){
        ResponseAppToken tempToken = getAppAccessToken(context);
        if(isRefreshTokenExpire(tempToken)){
            LogUtils.d("刷新token失效");
            clearAccessToken(context);
            return "";
        }
        return tempToken.Refresh_key;
    }
}
