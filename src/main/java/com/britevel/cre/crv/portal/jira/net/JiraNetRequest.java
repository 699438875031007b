/*
 * Sends Jira HTTP calls through HttpUtil and reports each outcome to a JiraNetResponseListener.
 * Each of the four helpers, for GET, DELETE, POST and PUT, builds its headers afresh with
 * fetchHeadMap, so a change to the stored user name or password applies from the next call.
 * Success hands the response string to onRequestSuccess and failure hands the message to
 * onRequestError. The onCancel and finish events are not forwarded to the listener.
 */
package com.britevel.cre.crv.portal.jira.net;

import com.britevel.cre.crv.portal.common.util.AppEncrypt;
import com.britevel.cre.crv.portal.common.util.Base64;
import com.britevel.cre.crv.portal.common.util.HttpUtil;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.jira.utils.AESUtils;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JiraNetRequest {

    /**
     * Plain GET with no body; responseListener is dereferenced inside the callbacks, so it must
     * not be null.
     */
    public static void netRequest(final String url, final JiraNetResponseListener responseListener){
        HttpUtil.get(url, null,fetchHeadMap(), true, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                responseListener.onRequestSuccess(response);

            }
            @Override
            public void onFail(String errorMsg) {
                responseListener.onRequestError(errorMsg);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });
    }

    public static void deleteRequest(final String url, final JiraNetResponseListener responseListener){
        // DELETE carries the stored user name as its body, sent as is, without the quoting the
        // POST and PUT helpers add.
        String jStr = SharePreferencesUtils.getInstance().getStringValue("userName");
        HttpUtil.delete(url,null,fetchHeadMap(),jStr, true, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                responseListener.onRequestSuccess(response);
            }
            @Override
            public void onFail(String errorMsg) {
                responseListener.onRequestError(errorMsg);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });
    }

    public static void netRequestByPostForJson(final String url, JSONObject jbObj, final JiraNetResponseListener responseListener) {
        String jStr;

        // With no JSON object, the body becomes the stored user name wrapped in double quotes,
        // which is a bare JSON string: a name u1 is sent as "u1", quotes included.
        if (jbObj == null) {
            jStr = new StringBuilder().append("\"").append(SharePreferencesUtils.getInstance().getStringValue("userName")).append("\"").toString();
        } else {
            jStr = jbObj.toString();
        }

        HttpUtil.post(url, null,fetchHeadMap(), jStr, true, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                responseListener.onRequestSuccess(response);
            }
            @Override
            public void onFail(String errorMsg) {
                responseListener.onRequestError(errorMsg);
            }
            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {
            }
        });
    }

    public static void netRequestByPutForJson(final String url, JSONObject jbObj, final JiraNetResponseListener responseListener) {
        String jStr;

        // Same body rule as the POST helper: a null object sends the quoted user name, otherwise
        // the object's JSON text.
        if (jbObj == null) {
            jStr = new StringBuilder().append("\"").append(SharePreferencesUtils.getInstance().getStringValue("userName")).append("\"").toString();
        } else {
            jStr = jbObj.toString();
        }

        HttpUtil.put(url, null,fetchHeadMap(), jStr, true, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                responseListener.onRequestSuccess(response);
            }
            @Override
            public void onFail(String errorMsg) {
                responseListener.onRequestError(errorMsg);
            }
            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {
            }
        });
    }

    /** 构造 Jira 请求的 Basic 认证请求头（用户名:AES 加密后的密码）
     */
    private static Map<String, String> fetchHeadMap() {
        Map<String, String> headMap = new HashMap<String, String>();
        String userNameStr = SharePreferencesUtils.getInstance().getStringValue("userName");
        String jiraPasswordStr = SharePreferencesUtils.getInstance().getStringValue("user_jira_password_str");
        // The password part of the header is this prefix followed by the AES text built on the
        // next line.
        String encryptedPwd = "{encrypt-AES-ECB}";
        // Decrypts the stored password with AppEncrypt, AES-encrypts it, decrypts that result
        // back, then encrypts it again. Each replace strips the line breaks that Android's
        // Base64.DEFAULT puts into the output, so the header value stays on one line.
        encryptedPwd += AESUtils.encrypt(AESUtils.desEncrypt(AESUtils.encrypt(AppEncrypt.decrypt(jiraPasswordStr)).replace("\n", ""))).replace("\n", "");
        // Basic credentials take the form name:password, here for example u1:{encrypt-AES-ECB}
        // followed by the Base64 text, and the whole string is then Base64-encoded.
        String s = userNameStr + ":" + encryptedPwd;
        String base64Str;
        try {
            base64Str = Base64.encodeBytes(s.getBytes("utf-8"));
            headMap.put("Authorization", "Basic " + base64Str);
        } catch (Exception e) {
            LogUtils.w("获取oa请求头map报错");
        }
        return headMap;
    }
}
