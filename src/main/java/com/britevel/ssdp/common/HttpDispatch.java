/*
 * Sends each request given to enqueue either straight to CommonHttpDispatcher or, when the app
 * token or a needed user token is missing, into its waiting list while an app-token fetch runs.
 * Token work pauses the dispatcher: success resumes it, and failure ends the waiting requests with
 * the error through clearAllAndResume. A user-token fetch or refresh that finds no app token parks
 * itself in the temp fields and fetches the app token, and resumeGetUserToken picks it up again
 * once that token arrives. As the dispatcher's TokenListener, the class also receives
 * expired-token and failed-token notices and chooses to refresh, refetch or clear and fail.
 */
package com.britevel.ssdp.common;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.britevel.ssdp.SSDPAPIConfig;
import com.britevel.ssdp.apptoken.AccessTokenManager;
import com.britevel.ssdp.apptoken.AppTokenTask;
import com.britevel.ssdp.apptoken.FetchAppTokenParam;
import com.britevel.ssdp.back.ErrorInfo;
import com.britevel.ssdp.back.RABSSDPCallBack;
import com.britevel.ssdp.bean.HttpRequest;
import com.britevel.ssdp.bean.ResultBean;
import com.britevel.ssdp.bean.User;
import com.britevel.ssdp.constant.DefaultPublicAPIInfo;
import com.britevel.ssdp.constant.ErrorCode;
import com.britevel.ssdp.constant.SSDPCode;
import com.britevel.ssdp.ok.DefaultFactory;
import com.britevel.ssdp.refresh.RefreshTask;
import com.britevel.ssdp.refresh.RefreshTokenParam;
import com.britevel.ssdp.refresh.ResponseRefreshToken;
import com.britevel.ssdp.usertoken.FetchUserTokenParam;
import com.britevel.ssdp.usertoken.UserTokenManager;
import com.britevel.ssdp.usertoken.UserTokenTask;
import com.britevel.ssdp.utils.LogUtils;

/**
 * Desc: 相当于适配器，所有请求需要分发到这里来
 * 处理app_token和user_token
 */
public class HttpDispatch implements CommonHttpDispatcher.TokenListener {
    private Context mContext;
    private CommonHttpDispatcher commonHttpDispatcher;
    private SSDPAPIConfig openAPIConfig;
    /**
     * Taken from DefaultFactory and shared by the dispatcher and all three token tasks, so token
     * calls and ordinary requests go through the same executor.
     */
    private INetworkExecutor executor;
    private AppTokenTask tokenTask;
    private UserTokenTask userTokenTask;
    private RefreshTask refreshTask;

    /**
     * Single slot for one user-token operation that is waiting for an app token; a second
     * waitAppToken before clearTemp overwrites it.
     */
    private HttpRequest tempHttpRequest;
    private User tempUser;
    /**
     * True when the parked operation is a user-token refresh, false when it is a fetch that needs
     * tempUser.
     */
    private boolean tempIsFresh;

    public HttpDispatch(Context context, SSDPAPIConfig config) {
        this.mContext = context;
        this.openAPIConfig = config;
        executor = DefaultFactory.getExecutor();
        // Passing this makes HttpDispatch the listener that the dispatcher calls back on token
        // errors and asks for the refreshing flags.
        commonHttpDispatcher = new CommonHttpDispatcher(executor, this);
        tokenTask = new AppTokenTask(mContext, executor);
        userTokenTask = new UserTokenTask(mContext, executor);
        refreshTask = new RefreshTask(mContext,executor);
    }

    public void enqueue(HttpRequest request) {
        //如果缺少app_token或所需的user_token，先加入等待队列并获取通信token
        if (!request.hasAppToken() || (request.needUserToken && !request.hasUserToken())) {
            LogUtils.d("加入等待队列");
            // The request is parked with addReady before fetchToken pauses the dispatcher;
            // fetchToken's success then resumes the dispatcher, and its failure clears the waiting
            // list with the error.
            commonHttpDispatcher.addReady(request);
            fetchToken(request.callBack);
        } else {
            LogUtils.d("添加网络请求队列");
            commonHttpDispatcher.enqueue(request, false);
        }
    }

    /**
     * 添加自定的成功判断条件
     */
    public void addCustomerSuccessCode(String code) {
        commonHttpDispatcher.addSuccessCode(code);
    }

    /**
     * 移除自定的成功判断条件
     */
    public void removeCustomerSuccessCode(String code) {
        commonHttpDispatcher.removeSuccessCode(code);
    }
    public void clearCustomerSuccessCode(){
        commonHttpDispatcher.clearCustomerSuccess();
    }

    public CommonHttpDispatcher getCommonHttpDispatcher() {
        return commonHttpDispatcher;
    }

    /**
     * callBack may be null, as on the refreshAppToken failure path. Setting isRefreshing before
     * the fetch makes isAppTokenRefreshing report true while it runs.
     */
    public void fetchToken(final RABSSDPCallBack callBack) {
        AccessTokenManager.getInstance().isRefreshing.set(true);
        commonHttpDispatcher.pause();
        HttpRequest httpRequest = buildGetAppToken();
        httpRequest.callBack = callBack;
        tokenTask.getAppToken(httpRequest, new IProcessCallback() {
            @Override public void onFail(ResultBean resultBean, ErrorInfo errorInfo) {
                LogUtils.d("获取通信token失败");
                AccessTokenManager.getInstance().isRefreshing.set(false);
                if (callBack != null) {
                    callBack.onResponse(false, resultBean, errorInfo, "");
                }
                // 等待的登录因已有获取在进行而未发起自己的获取时，同样通知其失败
                if (tempHttpRequest != null && !tempIsFresh && tempHttpRequest.callBack != null && tempHttpRequest.callBack != callBack) {
                    tempHttpRequest.callBack.onResponse(false, resultBean, errorInfo, tempHttpRequest.body.getApiAttrsBean().Time_Stamp);
                }

                // Waiting requests receive errorInfo, and clearTemp drops the parked user-token
                // operation so a later success cannot resume it.
                commonHttpDispatcher.clearAllAndResume(errorInfo);
                clearTemp();
            }

            @Override public void onSuccess(ResultBean resultBean) {
                LogUtils.d("获取通信token成功");
                AccessTokenManager.getInstance().isRefreshing.set(false);
                // The dispatcher is resumed before resumeGetUserToken, which pauses it again while
                // the parked user-token call runs.
                commonHttpDispatcher.resume();
                resumeGetUserToken();
            }
        });
    }

    /**
     * Tries the stored refresh key first; on failure it clears the stored access token and falls
     * back to a full fetch with no callback.
     */
    public void refreshAppToken(String refreshKey) {
        commonHttpDispatcher.pause();
        HttpRequest httpRequest = buildRefreshAppToken(refreshKey);
        refreshTask.getAppToken(httpRequest, new RefreshTask.CallBack() {
            @Override public void onFail(ResultBean resultBean, ErrorInfo errorInfo) {
                LogUtils.d("刷新通信token失败");
                AccessTokenManager.getInstance().clearAccessToken(mContext);
                fetchToken(null);
            }

            @Override
            public void onSuccess(ResultBean resultBean,ResponseRefreshToken responseRefreshToken) {
                LogUtils.d("刷新通信token成功");
                AccessTokenManager.getInstance().saveAppTokenFromFresh(mContext,responseRefreshToken);
                commonHttpDispatcher.resume();
                resumeGetUserToken();
            }
        }, RefreshTask.TAG_APP);
    }

    /**
     * The parked request's own callback is used for the app-token fetch, so fetchToken's onFail
     * reports to it directly, and the check there keeps it from being notified twice.
     */
    private void waitAppToken(HttpRequest httpRequest, User user, boolean isFresh) {
        tempHttpRequest = httpRequest;
        tempUser = user;
        tempIsFresh = isFresh;
        fetchToken(tempHttpRequest.callBack);
    }

    /**
     * A parked refresh is resumed with isFromAutoLogin true, so its callback hears the outcome
     * whatever flag it was started with.
     */
    private void resumeGetUserToken() {
        if (tempHttpRequest != null) {
            if (tempIsFresh) {
                realRefreshUserToken(tempHttpRequest, true);
            } else {
                realFetchUserToken(tempHttpRequest, tempUser);
            }
        }
    }

    private void clearTemp() {
        tempHttpRequest = null;
        tempUser = null;
        tempIsFresh = false;
    }

    /**
     * The refresh request is built with the same refresh API as the app token;
     * RefreshTask.TAG_USER in realRefreshUserToken marks it as a user-token refresh.
     */
    public void refreshUserToken(String refreshKey, final RABSSDPCallBack callBack, boolean isFromAutoLogin) {
        HttpRequest httpRequest = buildRefreshAppToken(refreshKey);
        httpRequest.callBack = callBack;
        realRefreshUserToken(httpRequest, isFromAutoLogin);
    }

    /**
     * Pauses the dispatcher, then decides after httpRequest.refreshToken() whether an app token
     * must be fetched first. The refresh call itself is deferred to tokenTask's RunningListener
     * and runs only when onFinish reports success.
     */
    private void realRefreshUserToken(final HttpRequest httpRequest, final boolean isFromAutoLogin) {
        commonHttpDispatcher.pause();
        httpRequest.refreshToken();
        //检测一手app Token
        if (!httpRequest.hasAppToken()) {
            waitAppToken(httpRequest, null, true);
        } else {
            tokenTask.addRunningListener(new AppTokenTask.RunningListener() {
                @Override public void onFinish(boolean success) {
                    if (success) {
                        refreshTask.getAppToken(httpRequest, new RefreshTask.CallBack() {
                            @Override
                            public void onFail(ResultBean resultBean, ErrorInfo errorInfo) {
                                // Retries once on an app-token error code: the first such error
                                // sets retryCount from 0 to 1 and waits for a new app token, while
                                // a second one on the same request falls to the failure branch.
                                if (resultBean != null
                                    && (SSDPCode.isAppTokenExpired(resultBean.RESPONSE.RETURN_CODE)
                                    || SSDPCode.isAppTokenFail(resultBean.RESPONSE.RETURN_CODE))
                                    && httpRequest.retryCount < 1) {
                                    httpRequest.retryCount = 1;
                                    waitAppToken(httpRequest,null,true);
                                } else {
                                    LogUtils.d("刷新用户token失败");
                                    // The caller is told only when isFromAutoLogin is true; from
                                    // onUserTokenExpired it is false, and queued requests learn of
                                    // the failure through clearAllAndResume.
                                    if (httpRequest.callBack != null && isFromAutoLogin) {
                                        httpRequest.callBack.onResponse(false,resultBean,errorInfo,httpRequest.body.getApiAttrsBean().Time_Stamp);
                                    }
                                    UserTokenManager.getInstance().clearUserToken(mContext);
                                    commonHttpDispatcher.clearAllAndResume(errorInfo);
                                    clearTemp();
                                }
                            }

                            @Override
                            public void onSuccess(ResultBean resultBean, ResponseRefreshToken responseRefreshToken) {
                                LogUtils.d("刷新用户token成功");
                                if (httpRequest.callBack != null && isFromAutoLogin) {
                                    // The login key reported here is read before
                                    // saveUserTokenFromFresh stores the refreshed token.
                                    httpRequest.callBack.onResponse(true,resultBean,null,UserTokenManager.getInstance().getLoginKey());
                                }
                                UserTokenManager.getInstance().saveUserTokenFromFresh(mContext,responseRefreshToken);
                                commonHttpDispatcher.resume();
                                clearTemp();
                            }
                        },RefreshTask.TAG_USER);
                    } else if (httpRequest.callBack != null && isFromAutoLogin) {
                        httpRequest.callBack.onResponse(false, null, new ErrorInfo(ErrorCode.LOGIN_ERROR, "", ErrorCode.LOGIN_ERROR_MSG), httpRequest.body.getApiAttrsBean().Time_Stamp);
                    }
                }
            });
        }
    }

    /**
     * The param object is serialised with fastjson and becomes the business data of a user-token
     * request.
     */
    public void fetchUserToken(FetchUserTokenParam param, final User user, RABSSDPCallBack callBack) {
        HttpRequest httpRequest = new RABPostRequestBuilder(mContext, openAPIConfig)
                .addBizStrReqData(JSON.toJSONString(param))
                .setROAApiInfo(DefaultPublicAPIInfo.getInstance().userToKenAPIInfo.getRoaApiInfo())
                .build();
        httpRequest.callBack = callBack;
        realFetchUserToken(httpRequest, user);
    }

    /**
     * Follows the same wait-for-app-token and retry-once rules as realRefreshUserToken, but
     * fetches with the given user. On success it reports user.key, so user must not be null on
     * that path.
     */
    private void realFetchUserToken(final HttpRequest httpRequest, final User user) {
        commonHttpDispatcher.pause();
        httpRequest.refreshToken();
        // 检测一手app Token
        if (!httpRequest.hasAppToken()) {
            waitAppToken(httpRequest, user, false);
        } else {
            tokenTask.addRunningListener(new AppTokenTask.RunningListener() {
                @Override public void onFinish(boolean success) {
                    if (success) {
                        LogUtils.d("获取用户token开始网络请求");
                        userTokenTask.getToken(httpRequest, new IProcessCallback() {
                            @Override
                            public void onFail(ResultBean resultBean, ErrorInfo errorInfo) {
                                if (resultBean != null && (SSDPCode.isAppTokenExpired(resultBean.RESPONSE.RETURN_CODE)
                                    || SSDPCode.isAppTokenFail(resultBean.RESPONSE.RETURN_CODE))
                                    && httpRequest.retryCount<1) {
                                    httpRequest.retryCount = 1;
                                    waitAppToken(httpRequest,user,false);
                                }else {
                                    LogUtils.d("获取用户token失败");
                                    if (httpRequest.callBack != null) {
                                        httpRequest.callBack.onResponse(false,resultBean,errorInfo,httpRequest.body.getApiAttrsBean().Time_Stamp);
                                    }

                                    // Uses clearUserTokenOnly, while a failed refresh uses
                                    // clearUserToken.
                                    UserTokenManager.getInstance().clearUserTokenOnly(mContext);
                                    commonHttpDispatcher.clearAllAndResume(errorInfo);
                                    clearTemp();
                                }

                            }

                            @Override public void onSuccess(ResultBean resultBean) {
                                LogUtils.d("获取用户token成功");
                                if (httpRequest.callBack != null) {
                                    httpRequest.callBack.onResponse(true,resultBean,null,user.key);
                                }
                                commonHttpDispatcher.resume();
                                clearTemp();
                            }
                        },user);
                    } else if (httpRequest.callBack != null) {
                        // 等待中的通信token获取失败，直接通知登录失败
                        httpRequest.callBack.onResponse(false, null, new ErrorInfo(ErrorCode.LOGIN_ERROR, "", ErrorCode.LOGIN_ERROR_MSG), httpRequest.body.getApiAttrsBean().Time_Stamp);
                    }
                }
            });
        }
    }

    /**
     * Sends openAPIConfig.signToken in the fetch parameters with the other three fields empty, and
     * sets App_Token from the config, replacing any stored token that RABRequestParameter loaded.
     */
    private HttpRequest buildGetAppToken() {
        return new RABPostRequestBuilder(mContext, openAPIConfig)
                .addBizStrReqData(JSON.toJSONString(
                        new FetchAppTokenParam(openAPIConfig.signToken,"","",""))
                )
                .setROAApiInfo(DefaultPublicAPIInfo.getInstance().accessToKenAPIInfo.getRoaApiInfo())
                .setAppToken(openAPIConfig.appToken)
                .build();
    }

    /**
     * No app token is set here, so the request carries the stored App_Token that
     * RABRequestParameter loads in its constructor.
     */
    private HttpRequest buildRefreshAppToken(String refreshKey) {
        return new RABPostRequestBuilder(mContext, openAPIConfig)
                .addBizStrReqData(JSON.toJSONString(new RefreshTokenParam(refreshKey)))
                .setROAApiInfo(DefaultPublicAPIInfo.getInstance().refreshToKenAPIInfo.getRoaApiInfo())
                .build();
    }

    /**
     * Refreshes when a refresh key is stored; with an empty key the waiting requests fail with
     * errorInfo instead.
     */
    @Override public void onAppTokenExpired(RABSSDPCallBack callBack, ErrorInfo errorInfo) {
        String refreshKey = AccessTokenManager.getInstance().getAvailableRefreshToken(mContext);
        if (TextUtils.isEmpty(refreshKey)) {
            LogUtils.d("没有获取到有效的刷新token");
            commonHttpDispatcher.clearAllAndResume(errorInfo);
        } else {
            LogUtils.d("获取到有效的刷新token,刷新");
            refreshAppToken(refreshKey);
        }
    }

    /**
     * A refresh started here passes isFromAutoLogin false, so the given callback is not told the
     * refresh result.
     */
    @Override public void onUserTokenExpired(RABSSDPCallBack callBack, ErrorInfo errorInfo) {
        String refreshKey = UserTokenManager.getInstance().getRefreshKey(mContext);
        if (TextUtils.isEmpty(refreshKey)) {
            commonHttpDispatcher.clearAllAndResume(errorInfo);
        } else {
            refreshUserToken(refreshKey, callBack, false);
        }
    }

    /**
     * Drops the stored access token before a full fetch, so later requests do not reuse the failed
     * token.
     */
    @Override public void onAppTokenFail(RABSSDPCallBack callBack, ErrorInfo errorInfo) {
        AccessTokenManager.getInstance().clearAccessToken(mContext);
        fetchToken(callBack);
    }

    /**
     * No retry: the user token is cleared and all waiting requests fail with errorInfo.
     */
    @Override public void onUserTokenFail(RABSSDPCallBack callBack, ErrorInfo errorInfo) {
        UserTokenManager.getInstance().clearUserToken(mContext);
        commonHttpDispatcher.clearAllAndResume(errorInfo);
    }

    /**
     * Reads the shared flag in UserTokenManager, which the dispatcher queries through
     * TokenListener.
     */
    @Override public boolean isUserTokenRefreshing() {
        return UserTokenManager.getInstance().isRefreshing.get();
    }

    @Override public boolean isAppTokenRefreshing() {
        return AccessTokenManager.getInstance().isRefreshing.get();
    }

}
