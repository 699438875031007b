/*
 * Callback that takes a message object and directly returns a response object.
 */
package cn.com.britevel.commonlib.common;

public interface IRequestCallback {
    Object request(Object msg);
}
