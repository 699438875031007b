package com.britevel.cre.crv.portal.ers.net;

/**
 * Callback pair used by ERSNetRequest; exactly one of the two is called per finished request.
 */
public interface ERSNetResponseListener {

    /**
     * 请求成功
     * @param object 返回的数据
     */
    void onRequestSuccess(String object);

    /**
     * 请求失败
     * @param error
     */
    void onRequestError(String error);
}
