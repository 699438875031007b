/*
 * Callback that receives either a string result or an error message from a bridge call.
 */
package cn.com.britevel.commonlib.common;

public interface ICallJsResult {

    void onSuccess(String result);

    void onFailure(String errMsg);
}
