/*
 * Sends one user feedback entry to the EMAP backend. getDeviceInfo builds a JSON object with the
 * Android SDK level, the app version name and a millisecond timestamp. feedbackMessage adds the
 * Base64-encoded title and body, the user id and the feedback type to that object, then posts it
 * through CRAPIAgent under this class's fixed API code. The context is kept in a static field that
 * getDeviceInfo reads, so feedbackMessage must set it first.
 */
package cn.com.britevel.emap.sdk.feedbackmessage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import cn.com.britevel.emap.sdk.sslsocketpost.callback.StringCallBack;
import cn.com.britevel.emap.sdk.utils.CRAPIAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 意见反馈使用该工具类，直接调用 feedbackMessage 方法即可
 */
public class CRFeedbackMessage {

    private static final String APICODE = "M0029000008";
    private static Context mContext;
    public static final String FEEDBACKTYPE_COMPLAINTS = "complaints"; // 投诉
    public static final String FEEDBACKTYPE_ADVICE = "advice"; // 建议
    public static final String FEEDBACKTYPE_OPINION = "opinion"; // 意见

    private CRFeedbackMessage() {

    }

    /**
     *
     * @param context 上下文对象
     * @param userid 当前登录用户
     * @param token 登录成功后token
     * @param apiversion 接口版本号
     * @param appcode 应用系统编码
     * @param feedbackType 反馈message类型
     * @param title 反馈内容标题
     * @param msg 反馈内容详情
     * @param callBack 回调函数，可以监听返回状态等操作
     */
    public static void feedbackMessage(Context context, String userid, String token, String apiversion, String appcode,String feedbackType,
            String title, String msg, StringCallBack callBack) {
        // getDeviceInfo reads this static field, so it has to be assigned before that call; it
        // keeps the most recent context passed in.
        mContext = context;
        JSONObject deviceInfo = getDeviceInfo();
        try {
            // Title and body are sent as Base64 of their UTF-8 bytes, with NO_WRAP so no line
            // breaks are added. A null title or msg throws here, and the catch below only prints
            // it, so no request is sent and callBack is never called.
            deviceInfo.put("title",
                    Base64.encodeToString(title.getBytes("UTF-8"), Base64.NO_WRAP));
            deviceInfo.put("info",
                    Base64.encodeToString(msg.getBytes("UTF-8"), Base64.NO_WRAP));
            deviceInfo.put("username",
                    userid);
            deviceInfo.put("feedbackType",
                    feedbackType);
            // Only the API code is fixed; app code, API version and token come from the caller,
            // and callBack receives the outcome of the post.
            CRAPIAgent.getInstance(mContext).postEMAPString().addBizReqJSONData(deviceInfo)
                    .setSysApicode(APICODE).setSysAppcode(appcode).setSysApiversion(apiversion)
                    .setSysToken(token).execute(callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取设备信息
     */
    private static JSONObject getDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            // Only versionName is read from the package info.
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            deviceInfo.put("OSInfo", "Android_SDK-" + Build.VERSION.SDK_INT);
            // A missing version name is sent as the literal text "null" rather than left out.
            deviceInfo.put("appVersion", pi.versionName == null ? "null" : pi.versionName);
            // Uses the device's default locale and time zone, with millisecond precision.
            deviceInfo.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new java.util.Date()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the package lookup throws, no keys have been added yet, so an empty object is
        // returned and feedbackMessage still fills in its own fields.
        return deviceInfo;
    }

}
