/*
 * Runs one user-token request at a time through an INetworkExecutor and turns its result into a
 * success or failure callback. getToken sets isRunning, so further calls are ignored until the
 * result arrives and clears the flag. A result counts as success only when four conditions hold:
 * the HTTP status is 2xx, the body parses to a ResultBean, its RETURN_CODE passes
 * SSDPCode.isSuccess, and UserTokenManager saves the token for the given User. Every other path
 * reports onFail.
 */
package com.britevel.ssdp.usertoken;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.britevel.ssdp.back.ErrorInfo;
import com.britevel.ssdp.bean.HttpRequest;
import com.britevel.ssdp.bean.ResultBean;
import com.britevel.ssdp.bean.User;
import com.britevel.ssdp.common.INetworkExecutor;
import com.britevel.ssdp.common.IProcessCallback;
import com.britevel.ssdp.common.IResultCallback;
import com.britevel.ssdp.constant.SSDPCode;

import java.util.concurrent.atomic.AtomicBoolean;

public class UserTokenTask {

    private INetworkExecutor executor;

    /**
     * Guards against overlapping requests; each path through the result callback clears it again.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    private Context context;

    public UserTokenTask(Context context, INetworkExecutor executor) {
        this.executor = executor;
        this.context = context;
    }

    public void getToken(final HttpRequest httpRequest, final IProcessCallback processCallback, final User user) {
        // 已有请求在进行时忽略本次调用
        synchronized (this) {
            // The check and the set below run as one step under the lock, so only one caller
            // can pass this check before the flag is set.
            if (isRunning.get()) {
                return;
            }
            isRunning.set(true);
        }
        executor.nextRequest(httpRequest, new IResultCallback() {
            @Override
            public void onResult(HttpRequest origin, int resultCode, String resultJson, Exception error) {

                // A status outside 2xx or an empty body is reported with a null result and the raw
                // body as the message.
                if (resultCode >= 200 && resultCode < 300 && !TextUtils.isEmpty(resultJson)) {
                    ResultBean result = null;
                    try {
                        result = JSON.parseObject(resultJson, ResultBean.class);
                    } catch (RuntimeException e) {
                        result = null;
                    }
                    if (result == null || result.RESPONSE == null || TextUtils.isEmpty(result.RESPONSE.RETURN_CODE)) {
                        processCallback.onFail(result, new ErrorInfo(resultCode, "502", "RESPONSE is null"));
                    } else {
                        String resultStatus = result.RESPONSE.RETURN_CODE;
                        // The full response body is passed on, and saveUserTokenFormNetwork parses
                        // it again to reach RETURN_DATA. A failed save is reported with the
                        // server's own return code and description.
                        if (SSDPCode.isSuccess(resultStatus) && UserTokenManager.getInstance().saveUserTokenFormNetwork(context, resultJson, user)) {
                            processCallback.onSuccess(result);
                            isRunning.set(false);
                            return;
                        } else {
                            processCallback.onFail(result, new ErrorInfo(resultCode, resultStatus, result.RESPONSE.RETURN_DESC));
                        }
                    }
                } else {
                    processCallback.onFail(null, new ErrorInfo(resultCode, "", resultJson));
                }
                isRunning.set(false);
            }
        });

    }
}
