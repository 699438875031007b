/*
 * Process-wide registry that routes named bridge calls between native code and the JavaScript
 * side. Handlers are registered under a bridge name in one of two maps. Each handle method looks
 * up the name and forwards the data and result callback, or reports a failure when the name is
 * unknown. Activity results are forwarded to the native handler registered under the given name.
 */
package cn.com.britevel.commonlib.common;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CommonBridge {

    /**
     * Plain HashMaps: registering a name a second time replaces the earlier handler.
     */
    private Map<String, ICallNativeRequest> callNatvieHookMap = new HashMap<>();
    private Map<String, ICallJsRequest> callJSHookMap = new HashMap<>();
    private static volatile CommonBridge instace;

    private CommonBridge(){}

    /**
     * Double-checked locking on a volatile instace.
     */
    public static CommonBridge getInstace(){
        if(instace == null){
            synchronized (CommonBridge.class){
                if(instace == null){
                    instace = new CommonBridge();
                }
            }
        }
        return instace;
    }


    public void callJsRegister(String bridgeName,ICallJsRequest request){
        callJSHookMap.put(bridgeName,request);
    }

    public void callJsHandle(String bridgeName,String data, ICallJsResult result){
        ICallJsRequest callJsRequest = callJSHookMap.get(bridgeName);
        if(callJsRequest == null){
            // The failure message for an unknown name does not include the name, unlike
            // callNativeHandle.
            result.onFailure("entry is not found!");
            return;
        }
        callJsRequest.callJsResquest(data,result);
    }


    public void callNativeRegister(String bridgeName,ICallNativeRequest request){
        callNatvieHookMap.put(bridgeName,request);
    }

    public void callNativeHandle(Activity activity,String bridgeName,String data,ICallNativeResult result){
        ICallNativeRequest callNativeRequest = callNatvieHookMap.get(bridgeName);
        if(callNativeRequest == null){
            result.onFailure(bridgeName+" entry is not found!");
            return;
        }
        callNativeRequest.callNativeRequest(activity,data,result);
    }


    /**
     * An unknown name is ignored silently here, whereas the handle methods report a failure.
     */
    public void onActivityResult(String bridgeName, int requestCode, int resultCode, Intent data){
        ICallNativeRequest callNativeRequest = callNatvieHookMap.get(bridgeName);
        if(callNativeRequest == null){
            return;
        }
        callNativeRequest.onActivityResult(requestCode,resultCode,data);
    }
}
