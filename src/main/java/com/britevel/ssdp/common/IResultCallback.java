/*
 * Raw result of an executor run: the request, a result code, the response text and any exception.
 */
package com.britevel.ssdp.common;

import com.britevel.ssdp.bean.HttpRequest;

public interface IResultCallback {
    void onResult(HttpRequest request,int resultCode, String resultStr, Exception e);

}
