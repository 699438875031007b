/*
 * Runs one HttpRequest and reports it through IResultCallback; HttpDispatch shares one instance
 * with its token tasks.
 */
package com.britevel.ssdp.common;

import com.britevel.ssdp.bean.HttpRequest;

public interface INetworkExecutor {
    /**
     * 执行网络请求，完成后通过resultCallback回调结果
     */
    void nextRequest(HttpRequest httpRequest, IResultCallback resultCallback);
}
