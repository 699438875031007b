/*
 * Callback that reports either a result object or an error message.
 */
package cn.com.britevel.commonlib.common;

public interface IResultCallback {
    void success(Object result);
    void failure(String errorMessage);
}
