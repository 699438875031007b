/*
 * Base for native bridge handlers. Subclasses must handle the call, and may override
 * onActivityResult, which CommonBridge forwards to them and which does nothing by default.
 */
package cn.com.britevel.commonlib.common;

import android.app.Activity;
import android.content.Intent;

public abstract class ICallNativeRequest {

    public abstract void callNativeRequest(Activity activity, String params, ICallNativeResult result);


    public void onActivityResult(int requestCode, int resultCode, Intent data){}

}
