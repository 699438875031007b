/*
 * Requests an app's detail record from the EMAP service through CRAPIAgent. The package name and
 * app type "a" go as business parameters, while the caller's app code, token, API version and API
 * code go as system fields, with encryption turned on. The overloads chain downward, filling in a
 * 30 s timeout and then the default API code. All of them end in the full method, which checks the
 * timeout before building and sending the request; the result arrives through the callback.
 */
package cn.com.britevel.emap.sdk.appinfodetail;

import android.content.Context;

import cn.com.britevel.emap.sdk.sslsocketpost.callback.ResultCallback;
import cn.com.britevel.emap.sdk.utils.CRAPIAgent;

import java.util.concurrent.TimeUnit;

/**
 * 功能描述：获取APP信息
 */

public class CRAPPInfoDetail {
    /**
     * Tag attached to each request built here.
     */
    private static final String REQUEST_TAG = CRAPPInfoDetail.class.getSimpleName();
    private static final String TAG = CRAPPInfoDetail.class.getSimpleName();
    /**
     * 获取app详细信息
     */
    private static final String APICODE = "M0029000005";

    private CRAPPInfoDetail() {

    }

    /**
     *
     * @param context context
     * @param packageName app的包名
     * @param appcode 调用方应用编码
     * @param token 授权码
     * @param sysVersion 接口版本号
     * @param sysApicode 接口代码
     * @param connTimeout 请求最大的执行时间
     * @param units 时间单位
     * @param resultCallback 请求结果回调
     */
    public static void getAPPInfo(final Context context, String packageName,
                                  String appcode, String token, String sysVersion,String sysApicode,
                                  long connTimeout, TimeUnit units, final ResultCallback resultCallback) throws RuntimeException {
        // These checks throw IllegalArgumentException before any request is built, so the callback
        // is never called for bad input.
        if (connTimeout < 0) throw new IllegalArgumentException("timeout < 0");
        if (units == null) throw new IllegalArgumentException("unit == null");
        // The timeout is converted to milliseconds and must fit an int. For example, 30 days in
        // MILLISECONDS is 2,592,000,000, which is above 2,147,483,647 and so is rejected.
        long connectTimeoutMillis = units.toMillis(connTimeout);
        if (connectTimeoutMillis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Timeout too large.");
        }
        // Rejects a positive timeout that rounds down to zero milliseconds, such as 500
        // NANOSECONDS; a timeout of zero itself passes.
        if (connectTimeoutMillis == 0 && connTimeout > 0) {
            throw new IllegalArgumentException("Timeout too small.");
        }

        CRAPIAgent.getInstance(context).postEMAPString()
                .setSysAppcode(appcode).setSysApiversion(sysVersion).setSysToken(token)
                .setSysApicode(sysApicode).setSysIsencrypt(true)
                .addBizParam("packageName",packageName).addBizParam("appType","a")
                .tag(REQUEST_TAG).build().connTimeOut(connectTimeoutMillis).execute(resultCallback);
    }

    /**
     * 使用默认超时时间（30秒）
     *
     * @param context context
     * @param packageName app的包名
     * @param appcode 调用方应用编码
     * @param token 授权码
     * @param sysVersion 接口版本号
     * @param sysApicode 接口代码
     * @param resultCallback 请求结果回调
     */
    public static void getAPPInfo(final Context context, String packageName,
                                  String appcode, String token, String sysVersion, String sysApicode,
                                  final ResultCallback resultCallback) throws RuntimeException{
        // 30000 ms passes both range checks in the full method.
        getAPPInfo(context,packageName, appcode, token,  sysVersion, sysApicode,
                30000L, TimeUnit.MILLISECONDS, resultCallback);
    }

    /**
     * 调用默认接口
     */
    public static void getAPPInfo(final Context context, String packageName,
                                  String appcode, String token, String sysVersion,
                                  final ResultCallback resultCallback) throws RuntimeException{
        // Fills in APICODE as the API code.
        getAPPInfo(context,packageName,appcode,token,sysVersion,APICODE,resultCallback);
    }

}
