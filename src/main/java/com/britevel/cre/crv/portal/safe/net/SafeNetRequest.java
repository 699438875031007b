/*
 * Static helpers for safety-module network calls. GET and POST hand the URL to HttpUtil and pass
 * its success text or error message on to a SafeNetResponseListener. Cancel and finish are
 * ignored, so the listener then gets no call. postFile uploads a local file and returns the parsed
 * file record, or null on an empty reply or a failed upload.
 */
package com.britevel.cre.crv.portal.safe.net;

import android.content.Context;
import android.text.TextUtils;

import com.britevel.cre.crv.portal.common.util.HttpUtil;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.britevel.cre.crv.portal.safe.bean.UploadResultBean;
import com.britevel.cre.crv.portal.safe.data.SafeFileData;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 安全模块网络请求
 */
public class SafeNetRequest {

    /**
     * GET请求
     */
    public static void netRequest(Context mContext, String url, SafeNetResponseListener responseListener) {

        HttpUtil.get(url, null, new RequestCallback<String>() {

            @Override
            public void onFail(String errorMsg) {
                responseListener.onRequestError(errorMsg);
            }

            @Override
            public void onSuccess(String result) {
                responseListener.onRequestSuccess(result);
            }

            // On cancel neither listener method is called, so a caller that waits for a callback
            // gets none.
            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });
    }

    /**
     * post请求
     */
    public static void netRequestByPost(final Context mContext, String url, Map<String, String> params, final SafeNetResponseListener responseListener) {
        // Copying into a fresh map turns a null params into an empty one and keeps later changes
        // to the caller's map out of the request.
        Map<String, String> safeParams = new HashMap<String, String>();
        if (params != null) {
            for (String key : params.keySet()) {
                safeParams.put(key, params.get(key));
            }
        }
        // The same copy is sent both as the parameter map and as a JSON string; empty params give
        // the body {} and {"id":"7"} is serialized as {"id":"7"}.
        HttpUtil.post(url, safeParams, new Gson().toJson(safeParams), new RequestCallback<String>() {

            @Override
            public void onFail(String errorMsg) {
                LogUtils.i("请求失败:" + errorMsg);
                // Appending "" makes a null errorMsg reach the listener as the text "null" instead
                // of a null reference.
                responseListener.onRequestError(errorMsg + "");
            }

            @Override
            public void onSuccess(String result) {
                responseListener.onRequestSuccess(result);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });
    }


    /*
     * 上传图片
     */
    public static SafeFileData postFile(String filePath) {
        String json = HttpUtil.postSysnFile("https://portal.example/smp/mobile/upPic.action", new File(filePath));
        // A null or empty response string ends the upload with null before any parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            // Malformed JSON makes Gson throw JsonSyntaxException, which is not caught here and so
            // reaches the caller.
            UploadResultBean uploadResultBean = new Gson().fromJson(json, UploadResultBean.class);
            // Only a parsed reply with isSucc true returns obj, which can itself be null;
            // otherwise the result is null.
            if (uploadResultBean != null && uploadResultBean.isSucc) {
                return uploadResultBean.obj;
            } else {
                return null;
            }
        }
    }
}
