/*
 * Collects an EMAP request's system fields and business strings and turns them into one JSON
 * envelope. Callers fill the sys map with the setSYS* methods, add extensions with
 * addSysStringExtend, set the biz strings, and then call getRequestParams or its URL-encoded form.
 * Each call rebuilds the JSON from the current state, so a setter called later still takes effect.
 * Extension keys are written last, so they overwrite a sys key of the same name, including token
 * and base64.
 */
package cn.com.britevel.emap.sdk.sslsocketpost;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.britevel.emap.sdk.utils.PropertiesUtils;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The EMAP request envelope: system parameters (sys: appcode, apicode, apiversion, token,
 * isencrypt, base64, ext*) and up to three business parameter strings (biz, biz1, biz2), written
 * as one JSON text. The gateway address is "emap_access_url" in assets/crc_emap_sdk.properties.
 * Without a token of its own, a request carries the user token that the last LDAP check stored.
 */
public class CRRequestParameter {

    public static final String PROPERTIES_FILE = "crc_emap_sdk.properties";

    private final Context mContext;
    /**
     * Both maps are insertion-ordered: a repeated setter replaces the value but keeps the key's
     * first position.
     */
    private final Map<String, String> sys = new LinkedHashMap<String, String>();
    private final Map<String, String> sysExtend = new LinkedHashMap<String, String>();
    private boolean sysBase64Encode = true;
    private String biz, biz1, biz2;

    public CRRequestParameter(Context context) {
        mContext = context;
        // isencrypt is present from the start, as "false", until setSYSIsencrypt changes it.
        sys.put("isencrypt", "false");
    }

    public void setSYSApicode(String apicode) {
        sys.put("apicode", apicode);
    }

    public void setSYSApiversion(String apiversion) {
        sys.put("apiversion", apiversion);
    }

    public void setSYSAppcode(String appcode) {
        sys.put("appcode", appcode);
    }

    public void setSYSToken(String token) {
        sys.put("token", token);
    }

    public void setSYSIsencrypt(boolean isencrypt) {
        sys.put("isencrypt", String.valueOf(isencrypt));
    }

    public void setSysBase64Encode(boolean base64Encode) {
        sysBase64Encode = base64Encode;
    }

    public boolean getSysBase64Encode() {
        return sysBase64Encode;
    }

    public void addSysStringExtend(String key, String value) {
        // Null or empty keys are dropped without notice.
        if (!TextUtils.isEmpty(key)) sysExtend.put(key, value);
    }

    public void addSysStringExtends(Map<String, String> map) {
        if (map == null) return;
        for (Map.Entry<String, String> e : map.entrySet()) addSysStringExtend(e.getKey(), e.getValue());
    }

    public String getSysStringExtendValue(String key) {
        return sysExtend.get(key);
    }

    public void addBizReqData(String biz) {
        this.biz = biz;
    }

    public void addBizReqData1(String biz1) {
        this.biz1 = biz1;
    }

    public void addBizReqData2(String biz2) {
        this.biz2 = biz2;
    }

    /**
     * Reads the asset file on every call. When the file or the key is missing this returns null,
     * because getProperties then yields an empty Properties.
     */
    public String getAccessURL() {
        return PropertiesUtils.getProperties(mContext, PROPERTIES_FILE).getProperty("emap_access_url");
    }

    /** The user token stored by the last LDAP check ("" when there is none). */
    private String storedUserToken() {
        try {
            SharedPreferences sp = mContext.getSharedPreferences("CR_EMAP_CONFIG", Context.MODE_PRIVATE);
            // The preference key and the stored value are both Base64 (NO_WRAP) of UTF-8 text. The
            // key is the encoded "usertoken", and the value is decoded back into the token string.
            String v = sp.getString(Base64.encodeToString("usertoken".getBytes("UTF-8"), Base64.NO_WRAP), "");
            return TextUtils.isEmpty(v) ? "" : new String(Base64.decode(v, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            // Any read or decode failure, such as a malformed Base64 value, yields "", so the
            // request is still built.
            return "";
        }
    }

    public String getRequestParams() {
        JSONObject json = new JSONObject();
        try {
            JSONObject s = new JSONObject();
            for (Map.Entry<String, String> e : sys.entrySet()) s.put(e.getKey(), e.getValue());
            // An unset or empty token of the request's own is replaced by the stored user token.
            // The stored token is "" when none was saved, so the token key is always written.
            if (TextUtils.isEmpty(sys.get("token"))) s.put("token", storedUserToken());
            // Written from sysBase64Encode, which defaults to true.
            s.put("base64", String.valueOf(sysBase64Encode));
            for (Map.Entry<String, String> e : sysExtend.entrySet()) s.put(e.getKey(), e.getValue());
            json.put("sys", s);
            // A null business string is left out of the envelope rather than written as null.
            if (biz != null) json.put("biz", biz);
            if (biz1 != null) json.put("biz1", biz1);
            if (biz2 != null) json.put("biz2", biz2);
        } catch (JSONException e) {
            // On a JSON error, the object built up to that point is still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getRequestParamsWithURLEncoder() {
        try {
            return URLEncoder.encode(getRequestParams(), "UTF-8");
        } catch (Exception e) {
            // If URL encoding fails, the raw JSON is returned unencoded.
            return getRequestParams();
        }
    }
}
