/*
 * Describes one outgoing call: its parameter body, encryption settings, retry count, callback,
 * tag, URL, headers and HTTP method (POST by default). refreshToken copies the current app token,
 * and the user token when needUserToken is set, into the body's ApiAttrsBean. Empty tokens are
 * replaced with fixed placeholder strings. hasAppToken and hasUserToken treat those placeholders,
 * empty values or a null body as no token. startTime records construction time.
 */
package com.britevel.ssdp.bean;

import android.text.TextUtils;

import com.britevel.ssdp.apptoken.AccessTokenManager;
import com.britevel.ssdp.back.RABSSDPCallBack;
import com.britevel.ssdp.common.RABRequestParameter;
import com.britevel.ssdp.usertoken.UserTokenManager;

import java.io.InputStream;
import java.util.HashMap;

public class HttpRequest {
    public long startTime = System.currentTimeMillis();
    public RABRequestParameter body;//请求本体
    public InputStream bodyStream;
    public String encryptKey;//加密密钥
    public String encryptType;
    public RequestConfig config;//请求配置
    public int retryCount = 0;//默认请求0次
    public RABSSDPCallBack callBack;
    public String tag;//请求标签
    public boolean needUserToken = false;//是否需要userToken
    public String url;
    public HashMap<String,String> header;
    public static final String METHOD_POST = "post";
    public static final String METHOD_GET = "get";
    public String method = METHOD_POST;
    public String buildBody(){
        return body!=null?body.getRequestParams().toString():"";
    }
    /**
     * Does nothing when body is null. The user token field is left untouched unless needUserToken
     * is true.
     */
    public void refreshToken(){
        if(body!=null){
            String appToken = AccessTokenManager.getInstance().getToken();
            if(TextUtils.isEmpty(appToken)){
                appToken = DEFAULT_APP_TOKEN;
            }
            body.getApiAttrsBean().App_Token = appToken;
            if(needUserToken){
                String userToken = UserTokenManager.getInstance().getUserToken();
                if(TextUtils.isEmpty(userToken)){
                    userToken = DEFAULT_USER_TOKEN;
                }
                body.getApiAttrsBean().User_Token = userToken;
            }
        }
    }

    public boolean hasAppToken(){
        if(body==null)return false;
        String token = body.getApiAttrsBean().App_Token;
        // Returns false for the placeholder, so a request stamped while no token was cached can be
        // recognised and restamped.
        return !TextUtils.isEmpty(token)&&!DEFAULT_APP_TOKEN.equals(token);
    }

    public boolean hasUserToken(){
        if(body==null)return false;
        String token = body.getApiAttrsBean().User_Token;
        return !TextUtils.isEmpty(token)&&!DEFAULT_USER_TOKEN.equals(token);
    }

    private static final String DEFAULT_APP_TOKEN = "not found app token";
    private static final String DEFAULT_USER_TOKEN = "not found user token";
}
