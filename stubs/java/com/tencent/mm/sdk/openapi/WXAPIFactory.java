/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi). WeChat is a host app that is not
 * here: registering succeeds, a request is logged and refused (false), as the SDK does when
 * WeChat is not installed.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i("WXAPI", "WeChat is not installed; request " + req.transaction + " not sent");
                return false;
            }
        };
    }
}
