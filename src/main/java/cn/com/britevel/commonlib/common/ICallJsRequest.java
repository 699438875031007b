/*
 * Handler for a named call to the JavaScript side, which answers through an ICallJsResult.
 */
package cn.com.britevel.commonlib.common;

public interface ICallJsRequest {

    void callJsResquest(String params, ICallJsResult result);
}
