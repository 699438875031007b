/*
 * SafeNetRequest passes the raw response text or the error message to these two methods.
 */
package com.britevel.cre.crv.portal.safe.net;

/**
 * 安全模块网络请求响应监听
 */
public interface SafeNetResponseListener {

    void onRequestSuccess(String result);

    void onRequestError(String errorMsg);
}
