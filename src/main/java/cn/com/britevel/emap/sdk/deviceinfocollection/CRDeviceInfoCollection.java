/*
 * Gathers the app's version name, the Android SDK level, the locale's country and language, and
 * the device brand and model. sendDeviceInfo posts these as encrypted business parameters to the
 * device-collection API through CRAPIAgent. getDeviceInfoJson returns the same five keys as a JSON
 * string without sending anything.
 */
package cn.com.britevel.emap.sdk.deviceinfocollection;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.com.britevel.emap.sdk.sslsocketpost.callback.ResultCallback;
import cn.com.britevel.emap.sdk.utils.CRAPIAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：设备信息采集
 */

public class CRDeviceInfoCollection {
    private static final String REQUEST_TAG = CRDeviceInfoCollection.class.getSimpleName();
    /**
     * 设备信息采集
     */
    private static final String APICODE = "M0029000001";

    private CRDeviceInfoCollection() {
    }


    /**
     * @param context
     * @param appcode  调用方应用编码
     * @param token        授权码
     * @param sysVersion  接口版本号
     * @param resultCallback
     */
    public static void sendDeviceInfo(final Context context, String appcode,
                                      String token,  String sysVersion,
                                      final ResultCallback resultCallback) throws RuntimeException {
        // If the lookup of the app's own package throws, the chain stops before execute, so no
        // request is sent and the callback is not called.
        try {
            CRAPIAgent.getInstance(context).postEMAPString()
                    .setSysAppcode(appcode).setSysApiversion(sysVersion).setSysToken(token)
                    .setSysApicode(APICODE).setSysIsencrypt(true)
                    .addBizParam("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName)
                    .addBizParam("deviceVersion", "Android_SDK:" + Build.VERSION.SDK_INT)
                    .addBizParam("area", context.getResources().getConfiguration().locale.getCountry())//当前所在的国家
                    .addBizParam("language", context.getResources().getConfiguration().locale.getLanguage())//当前语言
                    .addBizParam("deviceModel", Build.BRAND + ":" + Build.MODEL)//手机品牌机厂商信息
                    .tag(REQUEST_TAG).execute(resultCallback);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 以JSON的数据格式返回设备信息
     * @param context
     * @return
     */
    public static String getDeviceInfoJson(Context context){
        // Keys are added in order, so if the package lookup fails the first put never runs and
        // "{}" is returned.
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            deviceInfo.put("deviceVersion", "Android_SDK:" + Build.VERSION.SDK_INT);
            deviceInfo.put("area", context.getResources().getConfiguration().locale.getCountry());
            deviceInfo.put("language", context.getResources().getConfiguration().locale.getLanguage());
            deviceInfo.put("deviceModel", Build.BRAND + ":" + Build.MODEL);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return deviceInfo.toString();
    }
}
