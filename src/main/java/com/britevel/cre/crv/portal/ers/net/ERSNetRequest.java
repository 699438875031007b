/*
 * Adapts HttpUtil's GET, JSON POST and multipart file POST calls to the two-method
 * ERSNetResponseListener. Each public method builds an anonymous RequestCallback that forwards the
 * response string to onRequestSuccess and the failure message to onRequestError, while finish and
 * cancel are swallowed, so a cancelled request reaches the listener through neither method. The
 * methods keep no state, and the listener is only dereferenced when a callback fires, so a null
 * listener surfaces later as a NullPointerException inside that callback.
 */
package com.britevel.cre.crv.portal.ers.net;

import android.content.Context;

import com.britevel.cre.crv.portal.common.util.HttpUtil;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ERSNetRequest {

    /**
     * get请求统一处理
     * @param context
     * @param urlStr
     * @param responseListener
     */
    public static void netRequest(Context context, String urlStr, ERSNetResponseListener responseListener){
        // Passes null for the parameter map, so only what is already encoded in urlStr is sent.
        HttpUtil.get(urlStr,null,new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                responseListener.onRequestSuccess(response);
            }

            @Override
            public void onFail(String message) {
                responseListener.onRequestError(message);
            }

            @Override
            public void finish() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * get请求统一处理
     * @param urlStr
     * @param params
     * @param responseListener
     */
    public static void netRequest(String urlStr, Map<String,Object> params, ERSNetResponseListener responseListener){
        // Same forwarding as the overload above, but the caller's map goes to HttpUtil.get in
        // place of null.
        HttpUtil.get(urlStr, params,new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                responseListener.onRequestSuccess(response);
            }

            @Override
            public void onFail(String message) {
                responseListener.onRequestError(message);
            }

            @Override
            public void finish() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * post请求统一处理
     * @param url
     * @param params
     * @param responseListener
     */
    public static void netPostRequest(String url, Map<String,Object> params, ERSNetResponseListener responseListener){
        // The map is sent twice, once as params and once serialised by a fresh Gson as the JSON
        // body, so a map holding id to "7" becomes the body text {"id":"7"}; a null map becomes
        // the literal body null.
        HttpUtil.post(url, params, (new Gson()).toJson(params), new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                responseListener.onRequestSuccess(response);
            }

            @Override
            public void onFail(String message) {
                responseListener.onRequestError(message);
            }

            @Override
            public void finish() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * post请求统一处理
     * @param url
     * @param params
     * @param bodyData json串
     * @param responseListener
     */
    public static void netPostRequest(String url, Map<String,Object> params, String bodyData, ERSNetResponseListener responseListener){
        // Unlike the overload above, bodyData is sent verbatim, so the caller must supply valid
        // JSON and it need not match params.
        HttpUtil.post(url,params,bodyData,new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                responseListener.onRequestSuccess(response);
            }

            @Override
            public void onFail(String message) {
                responseListener.onRequestError(message);
            }

            @Override
            public void finish() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 文件的post请求统一处理
     * @param url
     * @param params
     * @param file 文件
     * @param listener
     */
    public static void netPostFileRequest(String url, Map<String, String> params, List<File> file, ERSNetResponseListener listener) {
        // Params here are string-to-string, as for a form rather than a JSON body, and the whole
        // file list goes to HttpUtil.postFile in a single call.
        HttpUtil.postFile(url, params, file, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                listener.onRequestSuccess(response);
            }

            @Override
            public void onFail(String message) {
                listener.onRequestError(message);
            }

            @Override
            public void finish() {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
