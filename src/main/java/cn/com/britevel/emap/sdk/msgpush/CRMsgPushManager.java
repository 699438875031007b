/*
 * Binds the device to EMAP push messaging through the MPC2 MessagePushManager, and unbinds it
 * again. registerAPP loads the push host and port from crc_emap_sdk.properties, starts the MPC2
 * service and launches a thread that polls for the device token. Once the token arrives, that
 * thread registers with MPC2 and posts an encrypted bind request. unRegisterAPP needs the token
 * from that flow: it interrupts the poller, cancels any pending bind request, stops the service,
 * posts the unbind and clears the token. All state is static and shared by these calls and the
 * polling thread, so each call overwrites the credentials the next request uses.
 */
package cn.com.britevel.emap.sdk.msgpush;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.britevel.emap.sdk.sslsocketpost.CRRequestParameter;
import cn.com.britevel.emap.sdk.sslsocketpost.callback.ResultCallback;
import cn.com.britevel.emap.sdk.utils.CRAPIAgent;
import cn.com.britevel.emap.sdk.utils.CROkHttpClientManager;
import cn.com.britevel.emap.sdk.utils.PropertiesUtils;

import com.jianq.mpc2.client.MessagePushManager;

import java.util.Properties;

import org.json.JSONObject;

/**
 * 消息推送服务类库
 */

@Deprecated
public class CRMsgPushManager {

    private static final String TAG = CRMsgPushManager.class.getSimpleName();

    private static final String REQUEST_TAG_REGISTER = "CRMsgPushManager_register";
    private static final String REQUEST_TAG_UNREGISTER = "CRMsgPushManager_unregister";
    private static final String APICODE_REGISTER = "M0029000003";
    private static final String APICODE_UNREGISTER = "M0029000004";
    /**
     * Milliseconds between device-token polls.
     */
    private static final int TAKT_TIME = 2000;
    /**
     * Ends the polling loop once a token is found. registerAPP resets it before starting a new
     * poller.
     */
    private static boolean isStatMPC2Successed = false;
    /**
     * Holds "" before registration and after an unbind, null while polling, and the device token
     * once MPC2 supplies it. unRegisterAPP treats both "" and null as not yet bound.
     */
    private static String deviceToken = "";
    /**
     * Filled once from the properties file. While either value is empty, initParam reloads both.
     */
    private static String mpc_host_ip = "";
    private static String mpc_host_port = "";
    private static String mAppcode;
    private static String mToken;
    private static String mApiversion;
    private static String mUserId;
    /**
     * Holds the last positive value passed to setKeeperTime; it is only a local copy of what was
     * forwarded to MPC2.
     */
    private static int keeperTime = 60; // 单位：秒
    private static int notifyLimitCount = 3; // 默认 3 次
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The poller started by the most recent registerAPP call. Its interrupt status is what
     * unRegisterAPP checks.
     */
    private static Thread monitorThread;

    private CRMsgPushManager() {
    }

    /**
     * 加载 properties 参数
     *
     * @param context
     */
    private static void initParam(Context context) {
        // If a key is missing, getProperty returns null, so the file is read again on the next
        // call, and setSingleProject is called again too.
        if (TextUtils.isEmpty(mpc_host_ip) || TextUtils.isEmpty(mpc_host_port)) {
            Properties properties = PropertiesUtils.getProperties(context, "crc_emap_sdk.properties");
            mpc_host_ip = properties.getProperty("mpc_host_ip");
            mpc_host_port = properties.getProperty("mpc_host_port");
            MessagePushManager.setSingleProject(context, true); // 确保永远只启动一个
        }
    }

    /**
     * 启动推送服务，设备 token 之后异步获取
     *
     * @param context
     */
    private static void getDeviceToken(Context context) throws NumberFormatException {
        // A missing or non-numeric port makes parseInt throw NumberFormatException out through
        // registerAPP, before any polling thread starts.
        MessagePushManager.startMpc2Service(context, mpc_host_ip, Integer.parseInt(mpc_host_port));
    }

    /**
     * 注册 APP
     *
     * @param context
     * @param appcode
     * @param token
     * @param apiversion
     * @param userId
     * @param callback   ResultCallback 回调对象
     */
    public static void registerAPP(final Context context, String appcode, String token, String apiversion, String userId, final ResultCallback callback) throws NumberFormatException {
        initParam(context);
        mAppcode = appcode;
        mToken = token;
        mApiversion = apiversion;
        mUserId = userId;
        // Interrupting the earlier poller keeps only one thread polling and registering.
        if (monitorThread != null) {
            monitorThread.interrupt();
        }
        // Must be reset before the new poller starts, or a flag left true by a previous success
        // would end the loop at once.
        isStatMPC2Successed = false;
        getDeviceToken(context);
        // 轮询等待设备 token，拿到后再注册
        monitorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first poll comes 4001 ms after start. Example: if the token appears on
                    // the third poll, registration begins after about 4001 + 2 × 2000 = 8001 ms.
                    Thread.sleep(4001);
                    // Clears the previous token, so an unRegisterAPP call during this wait fails
                    // fast instead of unbinding the old token.
                    deviceToken = null;
                    // Polling has no attempt limit; it ends only on success or interruption.
                    while (!isStatMPC2Successed && !Thread.currentThread().isInterrupted()) {
                        deviceToken = MessagePushManager.getDeviceToken(context);
                        if (deviceToken != null) {
                            DEBUG("成功得到了token：" + deviceToken);
                            isStatMPC2Successed = true;
                            // Runs on the polling thread, so the bind request is issued from
                            // there.
                            registerAPP3(context, callback);
                        } else {
                            Thread.sleep(TAKT_TIME);
                        }
                    }
                } catch (InterruptedException e) {
                    // Throwing InterruptedException clears the interrupt status, so this sets it
                    // again before the thread ends.
                    if (!Thread.currentThread().isInterrupted())
                        Thread.currentThread().interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        monitorThread.start();
    }

    private static void registerAPP3(Context context, ResultCallback callback) {
        // The device is registered with MPC2 before the backend bind request is posted.
        MessagePushManager.register(context);
        try {
            // If the package lookup for appVersion fails, nothing is posted and callback is never
            // called.
            CRAPIAgent.getInstance(context).postEMAPString()
                    .setSysAppcode(mAppcode)
                    .setSysApiversion(mApiversion)
                    .setSysToken(mToken)
                    .setSysApicode(APICODE_REGISTER)
                    .setSysIsencrypt(true) // 加密
                    .addBizParam("userId", mUserId)
                    .addBizParam("deviceToken", deviceToken)
                    .addBizParam("pushType", "mpc")
                    .addBizParam("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName)
                    .tag(REQUEST_TAG_REGISTER)
                    .build()
                    .connTimeOut(30 * 1000L) // 超时 30 秒
                    .execute(callback);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解绑 APP
     *
     * @param context
     * @param appcode
     * @param token
     * @param apiversion
     * @param userId
     * @param callback   ResultCallback 回调对象
     */
    public static void unRegisterAPP(Context context, String appcode, String token, String apiversion, String userId, final ResultCallback callback) {
        initParam(context);
        mAppcode = appcode;
        mToken = token;
        mApiversion = apiversion;
        mUserId = userId;
        // 设备尚未绑定
        if (TextUtils.isEmpty(deviceToken)) {
            // callback may be null here. The failure is reported with a null Request.
            if (callback != null)
                callback.onFailure(null, new RuntimeException("设备尚未绑定成功，不能进行解绑操作！"));
            return;
        }
        // 线程还存活，就直接干掉
        if (monitorThread != null && !monitorThread.isInterrupted()) {
            // Interrupts the poller and cancels, by tag on a separate short-lived thread, any bind
            // request still in flight.
            monitorThread.interrupt();
            // 尝试取消尚未完成的注册请求
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CROkHttpClientManager.getInstance().cancelRequest(REQUEST_TAG_REGISTER);
                }
            }).start();
        }
        // 停止接收服务
        try {
            // A failure to stop the service is only printed; the unbind request is still sent.
            MessagePushManager.stopMpc2Service(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 发起解绑操作
        try {
            CRAPIAgent.getInstance(context).postEMAPString()
                    .setSysAppcode(mAppcode)
                    .setSysApiversion(mApiversion)
                    .setSysToken(mToken)
                    .setSysApicode(APICODE_UNREGISTER)
                    .setSysIsencrypt(true) // 加密
                    .addBizParam("userId", mUserId)
                    .addBizParam("deviceToken", deviceToken)
                    .addBizParam("pushType", "mpc")
                    .addBizParam("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName)
                    .tag(REQUEST_TAG_UNREGISTER)
                    .build()
                    .connTimeOut(30 * 1000L) // 超时 30 秒
                    .execute(callback);
            // The token is cleared as soon as the request is handed off, not when the server
            // confirms it, so a repeat unRegisterAPP fails fast even if this unbind fails.
            deviceToken = "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造请求参数，业务数据经 Base64 编码
     *
     * @param context
     */
    private static CRRequestParameter setUpRequestParameter(Context context, String apicode) {
        // Carries the same values as the bind and unbind calls, but packs the business fields as a
        // Base64 string of UTF-8 JSON. If the package lookup fails, the returned parameter has no
        // business data added.
        CRRequestParameter requestParameter = new CRRequestParameter(context);
        requestParameter.setSYSApicode(apicode);
        requestParameter.setSYSApiversion(mApiversion);
        requestParameter.setSYSAppcode(mAppcode);
        requestParameter.setSYSToken(mToken);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", mUserId);
            jsonObject.put("deviceToken", deviceToken);
            jsonObject.put("pushType", "mpc");
            jsonObject.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            String reqData = Base64.encodeToString(jsonObject.toString().getBytes("UTF-8"), Base64.NO_WRAP);
            requestParameter.addBizReqData(reqData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestParameter;
    }

    /**
     * 设置推送服务的 keeperTime
     *
     * @param context   上下文对象
     * @param keeperTime 单位s
     */
    public static void setKeeperTime(Context context, int keeperTime) {
        // Values of 0 or less are ignored: the previous value stays and nothing is forwarded to
        // MPC2.
        if (keeperTime <= 0) {
            return;
        }
        CRMsgPushManager.keeperTime = keeperTime;
        MessagePushManager.setKeeperTime(context, CRMsgPushManager.keeperTime);
    }

    /**
     * 设置推送服务的 notifyLimit 次数
     *
     * @param context
     * @param notifyLimitCount
     */
    public static void setNotifyLimitCount(Context context, int notifyLimitCount) {
        // Values of 0 or less are ignored, like in setKeeperTime.
        if (notifyLimitCount <= 0) {
            return;
        }
        CRMsgPushManager.notifyLimitCount = notifyLimitCount;
        MessagePushManager.setNotifyLimit(context, CRMsgPushManager.notifyLimitCount);
    }

    /**
     * 获取 deviceToken，可作为识别标识
     */
    public static String getDeviceToken() {
        // Returns "" before any registration or after an unbind, null during polling, and the
        // token after a successful poll.
        return deviceToken;
    }

    private static void DEBUG(String msg) {
    }

}
