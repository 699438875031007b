/*
 * Callback for a typed request result: success data, failure message, cancellation and finish.
 */
package com.britevel.cre.crv.portal.newhome.net;

/**
 * <p>
 * describe：请求回调
 */
public interface RequestCallback<T> {
    public void onSuccess(T data);

    public void onFail(String errorMsg);

    public void onCancel();

    public void finish();
}
