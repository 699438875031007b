/*
 * Checks a user's LDAP credentials against the EMAP backend and keeps the stored login data up to
 * date. checkLDAP validates the timeout, uses reflection to require every CRLDAPIdentifyParam
 * field except apicode, saves the user name in the "CR_EMAP_CONFIG" preferences and posts an
 * encrypted request. updateUsertoken then decodes the Base64 returnData and stores userToken,
 * validTime and the user id, each Base64-encoded under Base64-encoded keys, before the caller's
 * callback sees the response. The static context, param and preferences left by the last checkLDAP
 * call are what the optional Handler-driven refresh reuses, so the refresh does nothing until
 * checkLDAP has run once.
 */
package cn.com.britevel.emap.sdk.ldapidentify;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.britevel.emap.sdk.sslsocketpost.callback.ResultCallback;
import cn.com.britevel.emap.sdk.sslsocketpost.callback.StringCallBack;
import cn.com.britevel.emap.sdk.utils.CRAPIAgent;

import com.squareup.okhttp.Request;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LDAP身份校验接口定义
 */

public class CRLDAPIdentify {

    private static final String REQUEST_TAG = "CRLDAPIdentify";
    private static final String TAG = CRLDAPIdentify.class.getSimpleName();
    /**
     * Created on the first startSchedule call and bound to that thread's Looper, so every refresh
     * runs on that thread.
     */
    private static Handler handler;
    /**
     * A single instance is kept so removeCallbacks can find and cancel the pending refresh.
     */
    private static Runnable refreshRunnable;
    private static long refreshPeriod;
    private static final String APICODE = "M0029000002";
    /**
     * Opened on the first checkLDAP call; updateUsertoken writes through it too, so the response
     * handler relies on checkLDAP having set it.
     */
    private static SharedPreferences sp;
    private static Context mContext;
    /**
     * Only replaced after checkParam passes. The refresh runnable and updateUsertoken both read
     * it.
     */
    private static CRLDAPIdentifyParam mParam;

    private CRLDAPIdentify() {
    }

    /**
     * 使用 10 秒的默认超时时间
     *
     * @param context  上下文对象
     * @param callback ResultCallback 回调对象
     */
    private static void checkLDAP(Context context, CRLDAPIdentifyParam param, final ResultCallback callback) {
        // Fixed 10000 ms timeout; this overload is what the refresh runnable calls.
        checkLDAP(context, param, 10000L, TimeUnit.MILLISECONDS, callback);
    }

    /**
     * @param context  上下文对象
     * @param timeout  链接超时时间
     * @param unit     时间单位枚举
     * @param callback ResultCallback 回调对象
     */
    public static void checkLDAP(Context context, CRLDAPIdentifyParam param, long timeout, TimeUnit unit, final ResultCallback callback) throws IllegalArgumentException {
        // 验证超时时间
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout < 0");
        }
        if (unit == null) {
            throw new IllegalArgumentException("unit == null");
        }
        // Example: timeout 30 with SECONDS gives 30000 ms.
        long millis = unit.toMillis(timeout);
        // The limit keeps the value within int range. For example, 3,000,000 SECONDS is
        // 3,000,000,000 ms, which is more than 2147483647, so it is rejected.
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Timeout too large.");
        }
        // Rejects a nonzero timeout that rounds down to 0 ms, such as 500 MICROSECONDS. A timeout
        // of exactly 0 passes.
        if (millis == 0 && timeout > 0) {
            throw new IllegalArgumentException("Timeout too small.");
        }

        mContext = context;
        try {
            if (sp == null) {
                sp = mContext.getSharedPreferences("CR_EMAP_CONFIG", Context.MODE_PRIVATE);
            }
            // Runs before mParam is assigned, so a rejected param never replaces the one the
            // scheduled refresh uses.
            checkParam(param);
            mParam = param;
            try {
                // The user name is stored before the request is sent, so it is saved even if the
                // login later fails. Both key and value are Base64 of UTF-8 bytes, and a null
                // userName has already been rejected by checkParam.
                sp.edit().putString(Base64.encodeToString("userid".getBytes("UTF-8"), Base64.NO_WRAP),
                        Base64.encodeToString(param.userName.getBytes("utf-8"), Base64.NO_WRAP)).apply();
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                unsupportedEncodingException.printStackTrace();
            }

            // 标准的请求回调
            StringCallBack stringCallBack = new StringCallBack() {

                @Override
                public void onResponse(Request request, String response){
                    // Has an empty body, so the response is not logged anywhere.
                    DEBUG(response);
                    try {
                        // If the response is not JSON, lacks returnData, or its decoded returnData
                        // is not JSON, updateUsertoken throws, and the catch below sends the
                        // caller onFailure instead of onResponse.
                        String updateUsertoken = updateUsertoken(response);
                        // The caller gets the response re-serialized from the parsed JSON. The raw
                        // text is passed only when returnData is empty.
                        callback.onResponse(request, updateUsertoken);
                    } catch (Exception e) {
                        callback.onFailure(request, e);
                    }

                }

                @Override
                public void onFailure(Request request, Exception e) {
                    callback.onFailure(request, e);
                }

                @Override
                public void onBefore(Request request) {
                    callback.onBefore(request);
                }

                @Override
                public void onAfter() {
                    callback.onAfter();
                }

            };

            // 标准的请求方式
            CRAPIAgent.getInstance(mContext).postEMAPString()
                    .setSysApicode(TextUtils.isEmpty(param.getApicode()) ? APICODE : param.getApicode())
                    .setSysApiversion(param.getApiversion())
                    .setSysAppcode(param.getAppcode())
                    .setSysIsencrypt(true)
                    .setSysToken(param.getToken())
                    .addBizParam("target", param.getTarget())
                    .addBizParam("userName", param.getUserName())
                    .addBizParam("userPass", param.getUserPass())
                    .tag(REQUEST_TAG)
                    .build()
                    .connTimeOut(millis)
                    .execute(stringCallBack);

        } catch (IllegalArgumentException e) {
            // The original exception becomes the cause, so the new message is the cause's
            // toString, which still contains the missing field name.
            throw new IllegalArgumentException(e);
        }
    }

    private static String updateUsertoken(String response) {
        try {
            JSONObject responseObj = new JSONObject(response);
            DEBUG(responseObj.toString());
            // A response without a returnData key throws JSONException, which is wrapped below and
            // reaches the caller as onFailure.
            Object returnData = responseObj.get("returnData");
            // 如果返回值是空的，直接将原始响应返回
            if (TextUtils.isEmpty((String) returnData)) {
                // With nothing to decode, no preferences are changed.
                return response;
            }
            // 解码returnData里的内容
            String returnDataStr = new String(
                    Base64.decode(((String) returnData).getBytes(), Base64.NO_WRAP), "utf-8");
            // 构造一个JSONObject对象
            JSONObject returnDataObj = new JSONObject(returnDataStr);
            // A single editor collects all updates and apply commits them together,
            // asynchronously.
            SharedPreferences.Editor edit = sp.edit();

            // 看returnDataStr里是否有key为userToken的字段，如果有则替换本地的userToken对象
            if (returnDataObj.has("userToken")) {
                String userToken = returnDataObj.getString("userToken");
                DEBUG("userToken:" + userToken);
                // The token value is Base64 of the string's platform-default bytes, under the
                // Base64 form of "usertoken".
                edit.putString(Base64.encodeToString("usertoken".getBytes("UTF-8"), Base64.NO_WRAP),
                        Base64.encodeToString(userToken.getBytes(), Base64.NO_WRAP));
            }
            // 看returnDataStr里是否有key为validTime的字段，有则替换本地的validTime对象
            if (returnDataObj.has("validTime")) {
                String validTime = returnDataObj.getString("validTime");
                DEBUG("validTime:" + validTime);
                // validTime is stored as text exactly as the server returned it; it is never
                // parsed here.
                edit.putString(Base64.encodeToString("validTime".getBytes("UTF-8"), Base64.NO_WRAP),
                        Base64.encodeToString(validTime.getBytes(), Base64.NO_WRAP));
            }
            // 更新 userName
            if (!TextUtils.isEmpty(mParam.getUserName())) {
                // This uses the static mParam, so if another checkLDAP call replaced it before
                // this response arrived, the newer user name is written.
                edit.putString(Base64.encodeToString("userid".getBytes("UTF-8"), Base64.NO_WRAP),
                        Base64.encodeToString(mParam.getUserName().getBytes(), Base64.NO_WRAP));
            }
            edit.apply();
            // returnData stays Base64-encoded in the returned text. Only the stored values are
            // decoded.
            return responseObj.toString();
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // Unchecked wrapping lets the onResponse catch in checkLDAP turn any parse or encoding
            // error into onFailure.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the same system and business values that checkLDAP sends, as string maps under
     * "sysMap" and "bizMap". It does not validate param or contact the network, and the apicode
     * defaults the same way checkLDAP does.
     */
    public static Map<String, Map<String, String>> setUpParamsMap(CRLDAPIdentifyParam param) {
        Map<String, String> sysMap = new HashMap<>();
        Map<String, String> bizMap = new HashMap<>();
        sysMap.put("appcode", param.getAppcode());
        sysMap.put("apiversion", param.getApiversion());
        sysMap.put("token", param.getToken());
        sysMap.put("apicode", TextUtils.isEmpty(param.getApicode()) ? APICODE : param.getApicode());
        // Encryption is stored as the string "true" because both maps hold only strings.
        sysMap.put("isencrypt", "true");
        // biz
        bizMap.put("target", param.getTarget());
        bizMap.put("userName", param.getUserName());
        bizMap.put("userPass", param.getUserPass());
        Map<String, Map<String, String>> paramsMap = new HashMap<>();
        paramsMap.put("bizMap", bizMap);
        paramsMap.put("sysMap", sysMap);
        return paramsMap;
    }

    /**
     * checkParam inspects this class's fields by reflection, so any field added here becomes
     * required unless it is named apicode or starts with "$".
     */
    public static class CRLDAPIdentifyParam {

        private String apiversion;
        private String token;
        private String appcode;
        private String userName;
        private String userPass;
        private String target;
        private String apicode;

        public String getApiversion() {
            return apiversion;
        }

        public void setApiversion(String apiversion) {
            this.apiversion = apiversion;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAppcode() {
            return appcode;
        }

        public void setAppcode(String appcode) {
            this.appcode = appcode;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getUserPass() {
            return userPass;
        }

        public void setUserPass(String userPass) {
            this.userPass = userPass;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getApicode() {
            return apicode;
        }

        public void setApicode(String apicode) {
            this.apicode = apicode;
        }
    }

    /**
     * 判断必选参数是否都有值
     */
    private static void checkParam(CRLDAPIdentifyParam param) throws IllegalArgumentException {
        // getDeclaredFields returns only fields declared on this class, in no guaranteed order, so
        // when several are missing the one reported can vary.
        Field[] declaredFields = param.getClass().getDeclaredFields();
        for (Field declaredField : declaredFields) {
            // Starts as a non-null value, so skipped fields and fields whose read throws never
            // trigger the error. Only a field that reads as null does.
            Object fieldObj = "";
            String fieldName = "";
            try {
                // 设置可访问
                declaredField.setAccessible(true);
                // 判断是否是必选参数，是的话就必须有值
                fieldName = declaredField.getName();
                if (TextUtils.equals(fieldName, "apicode")) {
                    continue;
                }
                // Fields whose names begin with "$" are never checked.
                if (fieldName.startsWith("$")) {
                    continue;
                }
                fieldObj = declaredField.get(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fieldObj == null) {
                throw new IllegalArgumentException("CRLDAPIdentify:" + "必须参数\"" + fieldName + "\"未设置，请检查！");
            }
        }
    }

    /**
     * 后台获取userToken的方式不是无限的，有过期时间。这就导致长时间使用后就会失效。所以这里再定义一个定时刷新的接口供外部使用。
     *
     * @param enable       是否启动定时刷新
     * @param timePeriod   定时的间隔时间，开启定时刷新后生效，毫秒
     */
    public static void userTokenRefreshSchedule(boolean enable, long timePeriod) {
        DEBUG("设置自动刷新：" + enable + "---" + timePeriod);
        if (enable) {
            // Enabling with a period of 0 or less behaves like disabling, so (true, 0) cancels any
            // pending refresh.
            if (timePeriod <= 0) {
                stopSchedule();
                return;
            }
            // A later call with a new period replaces the pending refresh rather than adding a
            // second one.
            startSchedule(timePeriod);
        } else {
            stopSchedule();
        }
    }

    private static void startSchedule(final long period) {
        // new Handler() binds to the calling thread's Looper, so the first call must come from a
        // thread that has one. Later calls reuse this handler from any thread.
        if (handler == null) {
            handler = new Handler();
        }
        // The runnable is created only once and reads the latest period each time it reschedules.
        refreshPeriod = period;
        if (refreshRunnable == null) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    DEBUG("执行LDAP自动刷新！");
                    // Before any checkLDAP call there is nothing to send, but the runnable still
                    // reschedules itself.
                    if (mContext != null && mParam != null) {
                        // Uses the 10 s default and DEFAULT_CALLBACK, so a refresh's only effect
                        // the caller sees is the preference values updateUsertoken writes.
                        checkLDAP(mContext, mParam, ResultCallback.DEFAULT_CALLBACK);
                    }
                    // The request is asynchronous, so the next run is counted from when this one
                    // was posted, not from when its response arrives.
                    handler.postDelayed(this, refreshPeriod);
                }
            };
        }
        // Removing first means repeated start calls keep only one pending run.
        handler.removeCallbacks(refreshRunnable);
        // The first refresh happens one full period after scheduling, not immediately.
        handler.postDelayed(refreshRunnable, period);
    }

    private static void stopSchedule() {
        if (handler != null && refreshRunnable != null) {
            // The handler, runnable, context and param are kept, so a later start reuses them
            // without another checkLDAP call.
            handler.removeCallbacks(refreshRunnable);
        }
    }

    private static void DEBUG(String msg) {
    }

}
