/*
 * Outcome callback for token tasks; HttpDispatch's implementations resume the dispatcher or clear
 * it with the error.
 */
package com.britevel.ssdp.common;

import com.britevel.ssdp.back.ErrorInfo;
import com.britevel.ssdp.bean.ResultBean;

public interface IProcessCallback {
    /**
     * 结果失败或者网络异常
     */
    void onFail(ResultBean resultBean, ErrorInfo errorInfo);

    void onSuccess(ResultBean resultBean);

}
