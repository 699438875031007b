/*
 * Holds one request's parts: the API attributes in ApiAttrsBean, business data in a JSONObject
 * under REQUEST_DATA, and the signing keys. The constructor fills the device and app fields and
 * the stored app token, and the builder then adds API info and data. getRequestParams comes last:
 * it stamps the time, signs, adds API_ATTRS and wraps everything under REQUEST. Encryption is used
 * only when apiInfo is set and its isShouldEncryptParam is true.
 */
package com.britevel.ssdp.common;

import android.content.Context;
import android.text.TextUtils;

import cn.com.britevel.commonlib.utils.SystemUtils;

import com.alibaba.fastjson.JSON;
import com.britevel.ssdp.ROAApiInfo;
import com.britevel.ssdp.ROASignType;
import com.britevel.ssdp.apptoken.AccessTokenManager;
import com.britevel.ssdp.apptoken.ResponseAppToken;
import com.britevel.ssdp.bean.ApiAttrsBean;
import com.britevel.ssdp.constant.EncryptType;
import com.britevel.ssdp.utils.Utils;
import com.britevel.ssdp.utils.encrypt.SignUtil;
import com.britevel.ssdp.utils.encrypt.TripleDesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求封装
 */
public class RABRequestParameter {
    private Context mContext;
    /**
     * Created on the first addRequestParam call and null until then.
     */
    private JSONObject json;

    public String signKey;
    public String privateKey;

    private ApiAttrsBean apiAttrsBean;
    // Constants
    /**
     * 业务请求数据
     */
    public static final String BIZ_KEY = "REQUEST_DATA";

    /**
     * 系统信息
     */
    public static final String SYS_KEY = "API_ATTRS";

    /**
     * 通信token
     */
    public static final String APP_TOKEN_KEY = "App_Token";

    /**
     * 用户token
     */
    public static final String USER_TOKEN_KEY = "User_Token";

    /**
     * 传递到服务端的请求参数
     */
    public static final String REQUEST_KEY = "REQUEST";

    /**
     * apiInfo
     */
    private ROAApiInfo apiInfo;

    public RABRequestParameter(Context context) {
        this.mContext = context;
        apiAttrsBean = new ApiAttrsBean();
        initApiAttrs();
    }

    /**
     * 添加业务请求参数
     */
    public void addBizReqData(Object value) {
        addRequestParam(BIZ_KEY, value);
    }

    /**
     * 添加系统信息请求参数
     */
    private void addSysReqData(Object value) {
        addRequestParam(SYS_KEY, value);
    }

    /**
     * Description : 添加请求参数，值为null时写入JSONObject.NULL
     */
    private void addRequestParam(String key, Object value) throws RuntimeException {
        if (json == null) {
            json = new JSONObject();
        }
        // Storing JSONObject.NULL keeps the key present, because org.json's put with a null value
        // removes the key instead.
        if (value == null) {
            value = JSONObject.NULL;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty key or a key that is not present.
     */
    public Object getRequestParam(String key) {
        if (TextUtils.isEmpty(key))
            return null;
        try {
            if (json.has(key))
                return json.get(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Description : 获取业务请求参数
     *
     * @return JSONObject
     */
    public JSONObject getBizParam() {
        // Returns the shared object, not a copy, so it also holds API_ATTRS once getRequestParams
        // has run.
        return json;
    }

    public ROAApiInfo getROAApiInfo() {
        return apiInfo;
    }

    /**
     * 设置ROAApiInfo信息
     */
    public void setROAApiInfo(ROAApiInfo apiInfo) {
        // apiInfo must not be null, because its id and version are copied into the attributes at
        // once.
        this.apiInfo = apiInfo;
        apiAttrsBean.Api_ID = apiInfo.getApiId();
        apiAttrsBean.Api_Version = apiInfo.getApiVersion();
    }

    public void setUserToken(final String userToken) {
        apiAttrsBean.User_Token = userToken;
    }

    public void setAppToken(final String appToken) {
        apiAttrsBean.App_Token = appToken;
    }

    /**
     * 需要加密时用3DES加密，否则返回原数据
     */
    public Object getBizReqEncryptData(String data, String encryptKey) throws Exception {
        return apiInfo != null && apiInfo.isShouldEncryptParam() ?
                TripleDesUtil.DES_CBC_Encrypt(data, encryptKey) : data;
    }

    public Object getBizReqEncryptData(JSONObject params, String encryptKey) throws Exception {
        return apiInfo != null && apiInfo.isShouldEncryptParam() ?
                TripleDesUtil.DES_CBC_Encrypt(params.toString(), encryptKey) : params;
    }

    /**
     * Makes the same choice as getBizReqEncryptData; the builder copies the result to
     * httpRequest.encryptType.
     */
    public String getEncryptType() {
        return apiInfo != null && apiInfo.isShouldEncryptParam() ?
                EncryptType.DES_TYPE : null;
    }

    /**
     * 生成网络请求参数
     *
     * @return json 请求参数
     */
    public JSONObject getRequestParams() {

        JSONObject jsonObject = new JSONObject();

        try {
            // The timestamp is renewed on every call, so each signature covers the moment it is
            // built.
            apiAttrsBean.Time_Stamp = Utils.getSysTimeStamp();

            if (apiInfo != null) {
                // 无业务数据时REQUEST_DATA不发送，按"null"参与签名(同服务端取到的值)
                String request_data = json == null ? "null" : json.optString(BIZ_KEY, "null");
                // org.json writes '/' as '\/' when serialising a nested object, so this makes the
                // signed text use plain slashes.
                request_data = request_data.replace("\\/", "/");
                // MD5 signs the attributes and data with signKey. RSA further encrypts that MD5
                // result with privateKey, and if that fails Sign keeps its earlier value. Any
                // other type sends signKey itself as Sign.
                if (apiInfo.getSignType() == ROASignType.ROASingType_MD5) {
                    apiAttrsBean.Sign = SignUtil.appGw_md5_sign(apiAttrsBean, signKey, request_data);
                } else if (apiInfo.getSignType() == ROASignType.ROASingType_RSA) {
                    String md5Sign = SignUtil.appGw_md5_sign(apiAttrsBean, signKey, request_data);
                    try {
                        apiAttrsBean.Sign = SignUtil.rsa_encryptByPrivateKey(md5Sign, privateKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    apiAttrsBean.Sign = signKey;
                }
            }

            // Sign is set before this point, so the serialised attributes include it; fastjson
            // output is parsed again into an org.json object.
            String sysInfo = JSON.toJSONString(apiAttrsBean);
            JSONObject jsonObject1 = new JSONObject(sysInfo);
            // addSysReqData creates json when missing, so REQUEST holds at least API_ATTRS, and a
            // repeated call overwrites the earlier API_ATTRS.
            addSysReqData(jsonObject1);
            jsonObject.put(REQUEST_KEY, json);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Description : 初始化App的Api信息
     */
    private void initApiAttrs() {
        // The process name serves as the app id and is also the key for looking up the app
        // version.
        this.apiAttrsBean.App_ID = Utils.getAppProcessName(this.mContext);// 应用编号
        this.apiAttrsBean.App_Version = Utils.getAppVersion(this.mContext, this.apiAttrsBean.App_ID);// 应用版本号
        this.apiAttrsBean.Time_Stamp = Utils.getSysTimeStamp();// 请求时间戳

        this.apiAttrsBean.Divice_ID = SystemUtils.getDeviceID(this.mContext);// 设备ID
        this.apiAttrsBean.Divice_Version = Utils.getSystemModel();// 手机机型
        this.apiAttrsBean.OS_Version = "Android " + Utils.getSystemVersion();// 操作系统版本

        // Preloads the stored app token; the builder's setAppToken can replace it later.
        ResponseAppToken token = AccessTokenManager.getInstance().getAppAccessToken(mContext);
        if (token != null) {
            this.apiAttrsBean.App_Token = token.App_Token;
        }
    }

    /**
     * Description : 判断系统信息是否为空
     *
     * @return boolean
     */
    private boolean judgeSys(ApiAttrsBean systemInfo) {
        // True only when both Api_ID and Api_Version are non-empty.
        return !(TextUtils.isEmpty(systemInfo.Api_ID) ||
                TextUtils.isEmpty(systemInfo.Api_Version));
    }

    public ApiAttrsBean getApiAttrsBean() {
        return apiAttrsBean;
    }

    /**
     * Replaces the whole bean, so the device, app and token values set in the constructor are lost
     * unless the new bean holds them; returns this for chaining.
     */
    public RABRequestParameter setApiAttrsBean(ApiAttrsBean apiAttrsBean) {
        this.apiAttrsBean = apiAttrsBean;
        return this;
    }
}
