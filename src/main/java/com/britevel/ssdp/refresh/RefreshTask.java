/*
 * Sends a token-refresh request through the supplied network executor and reports the parsed
 * result to a CallBack. A tag of app or user names the token being refreshed. While a refresh with
 * that tag is in flight, a second one is dropped, and the matching manager's isRefreshing flag is
 * raised. The response body is parsed into a ResultBean and, on a success code, its RETURN_DATA is
 * parsed into a ResponseRefreshToken; the tag and flag are then cleared so the next refresh can
 * start.
 */
package com.britevel.ssdp.refresh;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.britevel.ssdp.apptoken.AccessTokenManager;
import com.britevel.ssdp.back.ErrorInfo;
import com.britevel.ssdp.bean.HttpRequest;
import com.britevel.ssdp.bean.ResultBean;
import com.britevel.ssdp.common.INetworkExecutor;
import com.britevel.ssdp.common.IResultCallback;
import com.britevel.ssdp.constant.SSDPCode;
import com.britevel.ssdp.usertoken.UserTokenManager;
import com.britevel.ssdp.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

public class RefreshTask {
    public static final String TAG_USER = "user";
    public static final String TAG_APP = "app";

    public interface CallBack {
        void onSuccess(ResultBean resultBean, ResponseRefreshToken responseRefreshToken);

        void onFail(ResultBean resultBean, ErrorInfo errorInfo);
    }

    private INetworkExecutor executor;

    /**
     * Keys are the tags of refreshes in flight; the request is stored as the value, but only the
     * key's presence is checked.
     */
    private ConcurrentHashMap<String, HttpRequest> hashMap = new ConcurrentHashMap<String, HttpRequest>();

    public RefreshTask(Context context, INetworkExecutor executor) {
        this.executor = executor;
    }


    public void getAppToken(final HttpRequest httpRequest, final CallBack callBack, final String tag) {
        if (TAG_APP.equals(tag)) {
            // The check and the insert share one lock so two threads cannot both pass containsKey;
            // the losing call returns without sending a request or calling the callback.
            synchronized (this) {
                if (hashMap.containsKey(TAG_APP)) {
                    return;
                }
                hashMap.put(TAG_APP, httpRequest);
            }
            AccessTokenManager.getInstance().isRefreshing.set(true);
            LogUtils.d("刷新通信token");
        }else if(TAG_USER.equals(tag)){
            synchronized (this) {
                if (hashMap.containsKey(TAG_USER)) {
                    return;
                }
                hashMap.put(TAG_USER, httpRequest);
            }
            UserTokenManager.getInstance().isRefreshing.set(true);
            LogUtils.d("刷新用户token");
        }

        // A tag other than app or user skips deduplication and the flags and sends the request
        // directly; removeTag then finds nothing to clear.
        executor.nextRequest(httpRequest, new IResultCallback() {
            @Override
            public void onResult(HttpRequest request, int statusCode, String responseBody, Exception e) {
                try {
                // Only a 2xx status with a non-empty body is parsed; anything else goes to onFail
                // with a null ResultBean and the raw body as the message.
                if (statusCode >= 200 && statusCode < 300 && !TextUtils.isEmpty(responseBody)) {
                    ResultBean resultBean = JSON.parseObject(responseBody, ResultBean.class);
                    if (resultBean.RESPONSE != null && !TextUtils.isEmpty(resultBean.RESPONSE.RETURN_CODE)) {
                        String code = resultBean.RESPONSE.RETURN_CODE;
                        if (SSDPCode.isSuccess(code)) {
                            ResponseRefreshToken responseRefreshToken = JSON.parseObject(resultBean.RESPONSE.RETURN_DATA, ResponseRefreshToken.class);
                            // A success code whose RETURN_DATA parses to null falls through to the
                            // onFail below, carrying that success code.
                            if (responseRefreshToken != null) {
                                callBack.onSuccess(resultBean, responseRefreshToken);
                                return;
                            }
                        }
                        callBack.onFail(resultBean, new ErrorInfo(statusCode, code, resultBean.RESPONSE.RETURN_DESC));
                    } else {
                        callBack.onFail(resultBean, new ErrorInfo(statusCode, "502", "RESPONSE is null"));
                    }
                } else {
                    callBack.onFail(null, new ErrorInfo(statusCode, "", responseBody));
                }
                } finally {
                // Every path, including a thrown exception, comes here once, so the tag is always cleared.
                removeTag(tag);
                }
            }
        });
    }

    private void removeTag(String tag) {
        if (hashMap.containsKey(tag)) {
            hashMap.remove(tag);
        }

        if (TAG_USER.equals(tag)) {
            UserTokenManager.getInstance().isRefreshing.set(false);
        } else if (TAG_APP.equals(tag)) {
            AccessTokenManager.getInstance().isRefreshing.set(false);
        }
    }
}
