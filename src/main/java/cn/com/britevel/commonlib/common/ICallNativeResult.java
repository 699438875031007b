/*
 * Callback for native bridge calls, which either succeeds with a fastjson JSONObject or fails with
 * a message.
 */
package cn.com.britevel.commonlib.common;

import com.alibaba.fastjson.JSONObject;

public interface ICallNativeResult {

    void onSuccess(JSONObject result);

    void onFailure(String errMsg);
}
