/*
 * Runs at most one app-token network request at a time through an INetworkExecutor and turns its
 * outcome into IProcessCallback success or failure. A successful 2xx reply whose code passes
 * SSDPCode.isSuccess is handed to AccessTokenManager for storage before onSuccess fires. An
 * optional one-shot RunningListener lets another caller wait for the request in flight.
 */
package com.britevel.ssdp.apptoken;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.britevel.ssdp.back.ErrorInfo;
import com.britevel.ssdp.bean.HttpRequest;
import com.britevel.ssdp.bean.ResultBean;
import com.britevel.ssdp.common.INetworkExecutor;
import com.britevel.ssdp.common.IProcessCallback;
import com.britevel.ssdp.common.IResultCallback;
import com.britevel.ssdp.constant.SSDPCode;
import com.britevel.ssdp.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppTokenTask {
    private INetworkExecutor executor;
    private Context context;
    /**
     * Set under the object lock in getAppToken and cleared only as the last step of each result
     * path.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    private RunningListener runningListener;
    public AppTokenTask(Context context,INetworkExecutor executor) {
        this.executor = executor;
        this.context = context;
    }

    /**
     * A call made while a request is running returns at once, and its processCallback is never
     * invoked.
     */
    public void getAppToken(HttpRequest httpRequest, final IProcessCallback processCallback){
        synchronized (this){
            if(isRunning.get())return;
            isRunning.set(true);
        }
        LogUtils.d("开始获取通信token网络请求");
        executor.nextRequest(httpRequest, new IResultCallback() {
            @Override
            public void onResult(HttpRequest httpTask, int statusCode, String httpResponse, Exception e) {
                if(statusCode >= 200 && statusCode < 300 && !TextUtils.isEmpty(httpResponse)){
                    ResultBean bean = null;
                    try {
                        bean = JSON.parseObject(httpResponse, ResultBean.class);
                    } catch (Exception parseException) {
                        LogUtils.d("通信token响应解析失败");
                    }
                    // An unparseable body leaves bean null and falls to the "502" failure along
                    // with a missing RESPONSE or empty RETURN_CODE.
                    if(bean!=null&&bean.RESPONSE!=null&&!TextUtils.isEmpty(bean.RESPONSE.RETURN_CODE)){
                        String code = bean.RESPONSE.RETURN_CODE;
                        // Success also requires the token to be saved, so a success code with
                        // unusable RETURN_DATA reports failure carrying the server's code and
                        // description.
                        if(SSDPCode.isSuccess(code)&& AccessTokenManager.getInstance().saveCurrentAppAccessToken(AppTokenTask.this.context, httpResponse)){
                            processCallback.onSuccess(bean);
                            if(runningListener!=null){
                                runningListener.onFinish(true);
                                runningListener = null;
                            }
                            isRunning.set(false);
                            return;
                        }else{
                            ErrorInfo error = new ErrorInfo(statusCode, code, bean.RESPONSE.RETURN_DESC);
                            processCallback.onFail(bean, error);
                        }
                    }else{
                        ErrorInfo error = new ErrorInfo(statusCode, "502", "RESPONSE is null");
                        processCallback.onFail(bean, error);
                    }
                } else {
                    // Non-2xx or empty replies carry an empty SSDP code and the raw body as the
                    // description.
                    ErrorInfo error = new ErrorInfo(statusCode, "", httpResponse);
                    processCallback.onFail(null, error);
                }
                //请求失败，重置监听器
                if(runningListener!=null){
                    runningListener.onFinish(false);
                    runningListener = null;
                }
                isRunning.set(false);
            }
        });
    }

    /**
     * If nothing is running, the listener fires immediately with true whatever the previous
     * request's outcome. Otherwise it is called once when the current request ends and then
     * dropped.
     */
    public void addRunningListener(RunningListener runningListener){
        this.runningListener = runningListener;
        if(!isRunning.get()){
            runningListener.onFinish(true);
            this.runningListener = null;
        }
    }

    public interface RunningListener{
        void onFinish(boolean isSuccess);
    }
}
