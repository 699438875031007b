/*
 * Single completion callback reporting outcome, result bean, error details and a request uuid.
 */
package com.britevel.ssdp.back;

import com.britevel.ssdp.bean.ResultBean;

public interface RABSSDPCallBack {
    public void onResponse(boolean isSuccess, ResultBean resultDataBean, ErrorInfo errorInfo, String uuid);
}
