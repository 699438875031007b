/*
 * Schedules HTTP requests through a ready deque and a running deque, capped at maxRequests. Each
 * admitted request goes to an INetworkExecutor, which reports back through onResult. onResult
 * parses the body into a ResultBean and sorts it by return code. Success codes finish the request
 * and may 3DES-decrypt RETURN_DATA; other errors finish it and report the error to the caller.
 * Most token expired or failed codes pause the queue, put the request back at the head for one
 * retry, and notify TokenListener once per failing token. resume() clears the pause, refreshes
 * waiting requests' tokens and promotes them, while a main-looper Handler forgets a failed token
 * after 60 seconds and resumes the queue.
 */
package com.britevel.ssdp.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.britevel.ssdp.back.ErrorInfo;
import com.britevel.ssdp.back.RABSSDPCallBack;
import com.britevel.ssdp.bean.HttpRequest;
import com.britevel.ssdp.bean.ResultBean;
import com.britevel.ssdp.constant.EncryptType;
import com.britevel.ssdp.constant.ErrorCode;
import com.britevel.ssdp.constant.SSDPCode;
import com.britevel.ssdp.utils.LogUtils;
import com.britevel.ssdp.utils.encrypt.TripleDesUtil;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 核心的网络调度器
 */
public final class CommonHttpDispatcher implements IResultCallback {
    /**
     * Message "what" values for the two token timers; the same value is passed to removeMessages,
     * so each type keeps at most one pending timer.
     */
    private static final int TYPE_APPTOKEN_CODE = 0;//apptoken过期错误代码类型
    private static final int TYPE_USERTOKEN_CODE = 1;//usertoken过期错误代码类型
    /**
     * Milliseconds (60 s) after a token first fails before the handler forgets it and resumes the
     * queue, even if no refresh resumed it first.
     */
    private static final int DELAY_TIME = 60000;

    private INetworkExecutor executorService;
    private TokenListener tokenListener;

    public CommonHttpDispatcher(INetworkExecutor networkExecutor, TokenListener tokenListener) {
        executorService = networkExecutor;
        this.tokenListener = tokenListener;

        // Runs on the main thread; each delayed message carries the failed token in obj, which is
        // dropped from its set so a later failure with that token notifies the listener again,
        // then the queue resumes.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String token = String.valueOf(msg.obj);
                switch (msg.what) {
                    case TYPE_USERTOKEN_CODE:
                        if (failUserToken.contains(token)) {
                            failUserToken.remove(token);
                        }
                        resume();
                        break;
                    case TYPE_APPTOKEN_CODE:
                        if (failAppToken.contains(token)) {
                            failAppToken.remove(token);
                        }
                        resume();
                        break;
                }
            }
        };
    }

    /**
     * Tokens already reported to TokenListener; while a token is here, further requests failing
     * with it are only requeued, so one stale token produces one listener call.
     */
    private Set<String> failAppToken = Collections.synchronizedSet(new HashSet<String>());
    private Set<String> failUserToken = Collections.synchronizedSet(new HashSet<String>());

    private Handler handler;

    private void clearCacheTokenIfTimeOut(int type, String token) {
        LogUtils.d("开启刷新超时机制:" + type);
        handler.removeMessages(type);
        Message msg = handler.obtainMessage();
        msg.what = type;
        msg.obj = token;
        handler.sendMessageDelayed(msg, DELAY_TIME);
    }


    /**
     * Checked by enqueue and promoteCalls; while true, new and retried requests collect in
     * readyHttpRequests instead of being sent.
     */
    private AtomicBoolean isPause = new AtomicBoolean(false);//暂停请求队列
    private int maxRequests = 5;//允许并发请求数
    /**
     * Requests leave in FIFO order, except retries, which retry() puts at the head.
     */
    private final Deque<HttpRequest> readyHttpRequests = new ArrayDeque<>();//等待队列
    private final Deque<HttpRequest> runningHttpRequests = new ArrayDeque<>();//执行队列

    /**
     * Codes added here count as success in onResult alongside SSDPCode.isSuccess.
     */
    private HashSet<String> customerSuccessCode = new HashSet<>();//自定义成功码
    private Runnable idleCallback;
    /**
     * When set, replaces the return code of the next parsed response once and is then cleared.
     */
    private String nextTestErrorCode = null;

    /**
     * 设置最大允许数据请求量(并发线程数)
     */
    public synchronized void setMaxRequests(int maxRequests) {
        if (maxRequests < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequests);
        }
        this.maxRequests = maxRequests;
        // Raising the limit starts waiting requests at once instead of at the next completion.
        promoteCalls();
    }

    /**
     * 获取最大允许的请求量
     */
    public synchronized int getMaxRequests() {
        return maxRequests;
    }

    public void setNextTestErrorCode(String errorCode) {
        nextTestErrorCode = errorCode;
    }

    /**
     * Set a callback to be invoked each time the dispatcher becomes idle
     * (when the number of running calls returns to zero).
     */
    public synchronized void setIdleCallback(Runnable idleCallback) {
        this.idleCallback = idleCallback;
    }

    /**
     * Set up for execution.
     */
    synchronized void enqueue(HttpRequest request, boolean isBlock) {
        // Example: with maxRequests 5 and five running, a sixth request waits in the ready queue
        // until a finished() call promotes it.
        if (isPause.get() || runningHttpRequests.size() >= maxRequests) {
            readyHttpRequests.add(request);
        } else {
            runningHttpRequests.add(request);
            executorService.nextRequest(request, this);
        }
    }

    /**
     * 添加请求到ready状态队列
     */
    public synchronized void addReady(HttpRequest request) {
        // Does not call promoteCalls, so the request waits until the next
        // resume or finished call.
        readyHttpRequests.add(request);
    }


    /**
     * 添加自定义成功码
     */
    public void addSuccessCode(String errorCode) {
        customerSuccessCode.add(errorCode);
    }

    /**
     * 移除定义成功码
     */
    public void removeSuccessCode(String errorCode) {
        if (customerSuccessCode.contains(errorCode)) {
            customerSuccessCode.remove(errorCode);
        }
    }

    /**
     * 清楚所有自定义成功码
     */
    public void clearCustomerSuccess() {
        customerSuccessCode.clear();
    }

    /**
     * 判断是否是自定义成功码
     */
    private boolean isCustomerSuccess(String errorCode) {
        return customerSuccessCode.contains(errorCode);
    }

    /**
     * 暂停网络请求队列，主要用于自动登录时
     */
    public void pause() {
        // Only the flag changes; requests already running carry on and still report through
        // onResult.
        isPause.set(true);
        LogUtils.d("暂停网络请求队列");
    }

    /**
     * 恢复等待中的网络请求队列，主要用于自动登录后处理
     */
    public synchronized void resume() {
        if (isPause.get()) {
            isPause.set(false);
        }
        LogUtils.d("继续网络请求队列");
        // Waiting requests may still hold the token that failed, so each refreshes its token
        // before it can be sent again.
        for (HttpRequest httpRequest : readyHttpRequests) {
            httpRequest.refreshToken();
        }
        promoteCalls();
    }

    /**
     * 查看等待队列是否有可以请求的网络请求
     */
    private synchronized void promoteCalls() {
        if (isPause.get())
            return; // Dispatcher is paused.

        if (runningHttpRequests.size() >= maxRequests)
            return; // Already running max checkCalls.

        if (readyHttpRequests.isEmpty())
            return; // No ready checkCalls to promote.

        // Each request is removed before it is judged, so a timed-out one leaves the queue without
        // taking a running slot.
        Iterator<HttpRequest> iterator = readyHttpRequests.iterator();
        while (iterator.hasNext()) {
            HttpRequest c = iterator.next();

            iterator.remove();

            // Requests that waited more than 90 seconds since startTime are failed with the SDK
            // wait timeout instead of being sent.
            if (System.currentTimeMillis() - c.startTime > 90 * 1000) {
                c.callBack.onResponse(false, null, new ErrorInfo(ErrorCode.TIME_OUT, ErrorCode.RABSSDPKitErrorCode_TimeoutWaitSDK,
                        "time out"),"");
            } else {
                runningHttpRequests.add(c);
                executorService.nextRequest(c, this);
            }

            // Example: with limit 5, three running and four ready, two are promoted and the other
            // two stay queued.
            if (runningHttpRequests.size() >= maxRequests) return; // Reached max capacity.
        }
    }

    /**
     * Signals completion of a running request.
     */
    synchronized boolean finished(HttpRequest call) {
        return finished(runningHttpRequests, call, true);
    }

    synchronized void retry(HttpRequest call) {
        LogUtils.d("网络请求加入等待队列");
        // Removal without promotion keeps the freed slot from being refilled before the retried
        // call is placed; addFirst puts it ahead of every waiting request, and since callers pause
        // first it is sent on resume.
        if (finished(runningHttpRequests, call, false)) {
            readyHttpRequests.addFirst(call);
        }
    }

    /**
     * Removes the call from the given queue and optionally promotes waiting calls.
     */
    private <T> boolean finished(Deque<T> calls, T call, boolean promoteCalls) {
        int runningCallsCount;
        Runnable idleCallback;
        synchronized (this) {
            // Returns false when the call is not in the queue; callers deliver the result callback
            // only on true, so each request is answered once.
            if (!calls.remove(call)) {
                LogUtils.d("remove fail:" + call.toString());
                return false;
            }
            if (promoteCalls) {
                promoteCalls();
            }
            runningCallsCount = runningCallsCount();
            idleCallback = this.idleCallback;
        }

        // The idle callback runs outside the lock, using the count and callback captured inside
        // it.
        if (runningCallsCount == 0 && idleCallback != null) {
            idleCallback.run();
        }
        return true;
    }

    /**
     * Returns the number of calls currently awaiting execution.
     */
    public synchronized int queuedCallsCount() {
        return readyHttpRequests.size();
    }

    /**
     * Returns the number of calls currently being executed.
     */
    public synchronized int runningCallsCount() {
        return runningHttpRequests.size();
    }

    /**
     * 网络请求返回结果回调
     */

    @Override
    public void onResult(final HttpRequest httpRequest, int httpCode, String content, Exception e) {
        // Example: a 204 with empty content takes the empty-content branch; a 500 skips parsing
        // and reports an empty return code with the raw body as message.
        if (httpCode >= 200 && httpCode < 300) {
            if (!TextUtils.isEmpty(content)) {
                ResultBean result = null;
                try {
                    // Parse errors are swallowed; a null result or a missing RETURN_CODE falls
                    // through to the unparseable-data branch.
                    result = JSON.parseObject(content, ResultBean.class);
                } catch (Exception e1) {
                }
                if (result != null && result.RESPONSE != null && !TextUtils.isEmpty(result.RESPONSE.RETURN_CODE)) {
                    String returnCode = result.RESPONSE.RETURN_CODE;
                    // Checked again under the lock so that only one concurrent response consumes
                    // the test code.
                    if (nextTestErrorCode != null) {
                        synchronized (this) {
                            if (nextTestErrorCode != null) {
                                returnCode = nextTestErrorCode;
                                nextTestErrorCode = null;
                            }
                        }
                    }
                    if (SSDPCode.isSuccess(returnCode) || isCustomerSuccess(returnCode)) {
                        if (finished(httpRequest)) {
                            // Decryption happens after finished() removed the request, so a
                            // failure is reported to the callback as a "502" error without a
                            // retry.
                            if (EncryptType.DES_TYPE.equals(httpRequest.encryptType)) {
                                try {
                                    result.RESPONSE.RETURN_DATA = TripleDesUtil.DES_CBC_Decrypt(result.RESPONSE.RETURN_DATA, httpRequest.encryptKey);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    httpRequest.callBack.onResponse(false, result, new ErrorInfo(httpCode, "502", String.valueOf(e1.getMessage())), httpRequest.body.getApiAttrsBean().Time_Stamp);
                                    return;
                                }
                            }
                            // The success callback passes an empty timestamp, while the error
                            // paths pass the request body's Time_Stamp.
                            httpRequest.callBack.onResponse(true, result, null,"");
                        }
                    } else if (SSDPCode.isAppTokenExpired(returnCode)) {
                        //通信token过期码
                        LogUtils.d("通信token过期码");
                        // Example: the first expiry sees retryCount 0 and requeues the request; if
                        // the retried request expires again, retryCount is 1 and the error goes to
                        // the caller.
                        if (httpRequest.retryCount >= 1) {
                            LogUtils.d("apptoken过期重试失败返回异常");
                            if (finished(httpRequest)) {
                                httpRequest.callBack.onResponse(false, result, new ErrorInfo(httpCode, returnCode, result.RESPONSE.RETURN_DESC),httpRequest.body.getApiAttrsBean().Time_Stamp);
                            }
                        } else {
                            // The queue pauses before the request is requeued so that it, and
                            // everything behind it, waits for a new token.
                            pause();
                            httpRequest.retryCount++;
                            retry(httpRequest);
                            String cacheToken = httpRequest.body.getApiAttrsBean().App_Token;
                            if (!failAppToken.contains(cacheToken)) {
                                failAppToken.add(cacheToken);
                                tokenListener.onAppTokenExpired(httpRequest.callBack, new ErrorInfo(httpCode, returnCode, result.RESPONSE.RETURN_DESC));
                                clearCacheTokenIfTimeOut(TYPE_APPTOKEN_CODE, cacheToken);
                            } else if (!tokenListener.isAppTokenRefreshing()) {
                                resume();
                            }
                        }
                    } else if (SSDPCode.isUserTokenExpired(returnCode)) {
                        //用户token过期码
                        LogUtils.d("用户token过期码");
                        if (httpRequest.retryCount >= 1) {
                            LogUtils.d("用户token过期重试失败返回异常");
                            if (finished(httpRequest)) {
                                // User token errors carry ErrorCode.LOGIN_ERROR as the code rather
                                // than the HTTP status.
                                httpRequest.callBack.onResponse(false, result, new ErrorInfo(ErrorCode.LOGIN_ERROR, returnCode, result.RESPONSE.RETURN_DESC),httpRequest.body.getApiAttrsBean().Time_Stamp);
                            }
                        } else {
                            pause();
                            retry(httpRequest);
                            httpRequest.retryCount++;
                            String cacheToken = httpRequest.body.getApiAttrsBean().User_Token;
                            if (!failUserToken.contains(cacheToken)) {
                                failUserToken.add(cacheToken);
                                tokenListener.onUserTokenExpired(httpRequest.callBack, new ErrorInfo(ErrorCode.LOGIN_ERROR, returnCode, result.RESPONSE.RETURN_DESC));
                                clearCacheTokenIfTimeOut(TYPE_USERTOKEN_CODE, cacheToken);
                            } else if (!tokenListener.isUserTokenRefreshing()) {
                                resume();
                            }
                        }
                    } else if (SSDPCode.isUserTokenFail(returnCode)) {
                        //用户token错误码
                        LogUtils.d("用户token错误码");
                        // Unlike the other token branches, this one neither requeues nor finishes
                        // the request; it only pauses the queue and notifies the listener once per
                        // token.
                        pause();
                        String cacheToken = httpRequest.body.getApiAttrsBean().User_Token;
                        if (!failUserToken.contains(cacheToken)) {
                            failUserToken.add(cacheToken);
                            tokenListener.onUserTokenFail(httpRequest.callBack, new ErrorInfo(ErrorCode.LOGIN_ERROR, returnCode, result.RESPONSE.RETURN_DESC));
                            clearCacheTokenIfTimeOut(TYPE_USERTOKEN_CODE, cacheToken);
                        } else if (!tokenListener.isUserTokenRefreshing()) {
                            resume();
                        }
                    } else if (SSDPCode.isAppTokenFail(returnCode)) {
                        //通信token错误码
                        LogUtils.d("通信token错误码");
                        if (httpRequest.retryCount >= 1) {
                            LogUtils.d("apptoken失效返回异常");
                            if (finished(httpRequest)) {
                                httpRequest.callBack.onResponse(false, result, new ErrorInfo(httpCode, returnCode, result.RESPONSE.RETURN_DESC),httpRequest.body.getApiAttrsBean().Time_Stamp);
                            }
                        } else {
                            pause();
                            httpRequest.retryCount++;
                            retry(httpRequest);
                            String cacheToken = httpRequest.body.getApiAttrsBean().App_Token;
                            if (!failAppToken.contains(cacheToken)) {
                                failAppToken.add(cacheToken);
                                tokenListener.onAppTokenFail(httpRequest.callBack, new ErrorInfo(httpCode, returnCode, result.RESPONSE.RETURN_DESC));
                                clearCacheTokenIfTimeOut(TYPE_APPTOKEN_CODE, cacheToken);
                            } else if (!tokenListener.isAppTokenRefreshing()) {
                                resume();
                            }
                        }
                    } else {
                        //一些其他返回数据逻辑层错误码，不需要任何自动处理流程，直接提供给调用者处理
                        if (finished(httpRequest)) {
                            httpRequest.callBack.onResponse(false, result, new ErrorInfo(httpCode, returnCode, result.RESPONSE.RETURN_DESC),httpRequest.body.getApiAttrsBean().Time_Stamp);
                        }
                    }
                } else {
                    //返回的数据无法解析
                    if (finished(httpRequest)) {
                        // A fresh empty ResultBean is passed so callbacks get a non-null result
                        // even when the body could not be parsed.
                        httpRequest.callBack.onResponse(false, new ResultBean(), new ErrorInfo(httpCode, "502", content), httpRequest.body.getApiAttrsBean().Time_Stamp);
                    }
                }
            } else {
                //content为空
                if (finished(httpRequest)) {
                    httpRequest.callBack.onResponse(false, new ResultBean(), new ErrorInfo(httpCode, "502", "RESPONSE is null"), httpRequest.body.getApiAttrsBean().Time_Stamp);
                }
            }
        } else {
            //httpCode错误
            if (finished(httpRequest)) {
                httpRequest.callBack.onResponse(false, new ResultBean(), new ErrorInfo(httpCode, "", content), httpRequest.body.getApiAttrsBean().Time_Stamp);
            }
        }
    }

    /**
     * 清空所有的网络请求并将暂停中的网络请求队列恢复
     */
    public synchronized void clearAllAndResume(ErrorInfo errorInfo) {
        // Every ready request, then every running one, is failed with the same errorInfo and a
        // null result, and the queue is left unpaused.
        for (HttpRequest request : readyHttpRequests) {
            if (finished(readyHttpRequests, request, false)) {
                request.callBack.onResponse(false, null, errorInfo,"");
            }
        }

        Iterator<HttpRequest> i = runningHttpRequests.iterator();
        while (i.hasNext()) {
            HttpRequest httpRequest = i.next();

            i.remove();
            httpRequest.callBack.onResponse(false, null, errorInfo,"");
        }
        isPause.set(false);
    }

    /**
     * Its on-methods are called once per distinct failed token of each kind; the is-Refreshing
     * methods tell onResult whether a requeued request may resume at once.
     */
    interface TokenListener {
        void onAppTokenExpired(RABSSDPCallBack callback, ErrorInfo errorInfo);

        void onUserTokenExpired(RABSSDPCallBack callback, ErrorInfo errorInfo);

        void onAppTokenFail(RABSSDPCallBack callback, ErrorInfo errorInfo);

        void onUserTokenFail(RABSSDPCallBack callback, ErrorInfo errorInfo);

        boolean isAppTokenRefreshing();

        boolean isUserTokenRefreshing();
    }
}
