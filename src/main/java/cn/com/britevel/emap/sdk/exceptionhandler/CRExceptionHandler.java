/*
 * Reports exceptions to the EMAP crash API and, for uncaught ones, ends the app afterwards.
 * initCrashExceptionHandler stores the context, remembers the previous default handler and
 * installs CRUncaughtExceptionHandler. On a crash, that handler uploads a report and then passes
 * the crash to the previous handler or kills the process. upLoadExceptionInfo builds the report in
 * stages: getDeviceInfo, then collectDeviceInfo adding errorType, then saveCrashInfo2File adding
 * username and a Base64 "info" field, optionally writing it to external storage, before posting
 * it. All state is static and shared: the context, the previous handler, the Handler, the
 * auto-exit flag and the save-to-file flag.
 */
package cn.com.britevel.emap.sdk.exceptionhandler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.britevel.emap.sdk.sslsocketpost.callback.StringCallBack;
import cn.com.britevel.emap.sdk.utils.CRAPIAgent;
import cn.com.britevel.emap.sdk.utils.CRSystemInfoUtils;

import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：崩溃日志信息收集
 */

public class CRExceptionHandler {

    /**
     * Set by initCrashExceptionHandler and again by every upLoadExceptionInfo call; getDeviceInfo
     * and saveCrashInfo2File read it.
     */
    private static Context mContext;
    /**
     * Public and mutable; isSaveExceptionInfo2File writes the same flag.
     */
    public static boolean SAVECRASHINFO2FILE = false; //是否保存错误日志到本地文件
    /**
     * 系统默认的UncaughtException处理类
     */
    private static Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;
    private static final String APICODE = "M0029000007";
    /**
     * Created when the class is initialized, so it is bound to that thread's Looper, and that
     * thread must already have one.
     */
    private static Handler handler = new Handler();
    /**
     * 是否自动退出app
     */
    private static boolean isNeedAutoExitApp = false;

    private CRExceptionHandler() {
    }

    /**
     * 是否保存错误日志到本地文件
     *
     * @param isSave
     */
    public static void isSaveExceptionInfo2File(boolean isSave) {
        CRExceptionHandler.SAVECRASHINFO2FILE = isSave;
    }

    /**
     * 初始化异常捕获Handler
     *
     * @param context
     * @param userName
     * @param token
     * @param apiVisson
     */
    public static void initCrashExceptionHandler(Context context, String userName, String token, String apiVisson, String appcode) {
        initCrashExceptionHandler(context, userName, token, apiVisson, appcode, false);
    }

    /**
     * 初始化异常捕获Handler
     * @param context
     * @param userName
     * @param token
     * @param apiVisson
     * @param isNeedAutoExitApp 是否需要SDK管理退出APP
     */
    public static void initCrashExceptionHandler(Context context, String userName,
                                                 String token, String apiVisson,
                                                 String appcode, boolean isNeedAutoExitApp) {
        CRExceptionHandler.mContext = context;
        CRExceptionHandler.isNeedAutoExitApp = isNeedAutoExitApp;
        // The previous handler must be read before the new one is set. Calling init twice makes
        // the earlier handler of this class the one that is remembered.
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CRUncaughtExceptionHandler(userName, token, apiVisson, appcode));
    }

    /**
     * UncaughtException处理类
     */
    private static class CRUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        private String userName, token, apiVisson, appcode;//要上传的消息

        /**
         * Built fresh for each crash so doLast can cancel exactly the fallback posted for that
         * crash.
         */
        private Runnable exitTask;

        public CRUncaughtExceptionHandler(String userName, String token, String apiVisson, String appcode) {
            this.userName = userName;
            this.token = token;
            this.apiVisson = apiVisson;
            this.appcode = appcode;
        }

        @Override
        public void uncaughtException(final Thread thread, final Throwable ex) {
            // Hands the crash to the previous handler, or ends the app if there is none, after
            // 6 s, in case the upload never calls back.
            exitTask = new Runnable() {
                @Override
                public void run() {
                    if (defaultUncaughtExceptionHandler != null) {
                        defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
                    } else {
                        exitApp(null);
                    }
                }
            };
            // Fallback fires after 6000 ms. doLast cancels it only when a previous handler exists;
            // otherwise exitApp kills the process first.
            handler.postDelayed(exitTask, 6000);
            try {
                // Looper.prepare throws if the thread already has a Looper, as the main thread
                // does. The exception is swallowed, so either way the thread has a Looper for
                // loop() below.
                Looper.prepare();
            } catch (Exception e) {
            }
            // Upload success and failure both end in doLast; a failure passes the exception's
            // message in place of a response.
            upLoadExceptionInfo(mContext, ex, userName, EXCEPTION_TYPE_CRASH, token, apiVisson, appcode, isNeedAutoExitApp, new StringCallBack() {
                @Override
                public void onResponse(Request request, String response) {
                        doLast(response);
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    doLast(e.getLocalizedMessage());
                }

                private void doLast(String errMsg) {
                    // 如果系统提供了默认的异常处理器，则交给系统去结束程序，否则由我们自己结束自己
                    if (defaultUncaughtExceptionHandler != null) {
                        // Cancelling here stops the timer from handing the same crash to the
                        // previous handler a second time.
                        handler.removeCallbacks(exitTask);
                        defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
                    } else {
                        exitApp(errMsg);
                    }
                }
            });
            if (ex != null)
                ex.printStackTrace();
            // Blocks the crashed thread in a message loop, so queued work, such as the delayed
            // exitTask when the Handler's Looper is this thread, can still run.
            Looper.loop();
        }
    }

    /**
     * 默认上传的错误类型
     */
    public static final String EXCEPTION_TYPE_CRASH = "Crash";
    /**
     * 上传的错误类型-网路错误
     */
    public static final String EXCEPTION_TYPE_NETERROR = "NetError";
    /**
     * 上传的错误类型-业务错误
     */
    public static final String EXCEPTION_TYPE_BUSIERROR = "BusiError";
    /**
     * 上传的错误类型-数据库错误
     */
    public static final String EXCEPTION_TYPE_DBERROR = "DBError";

    /**
     * @param context
     * @param ex
     * @param userName
     * @param errorType         错误类型
     * @param token
     * @param apiVisson
     * @param exitAfterUpload   上传完毕后直接退出APP
     * @param stringCallBack
     */
    public static void upLoadExceptionInfo(final Context context, Throwable ex, String userName, String errorType,
                                           String token, String apiVisson, String appcode,
                                           final boolean exitAfterUpload, final StringCallBack stringCallBack) {
        // Overwrites the shared context so the helpers below use this caller's context.
        mContext = context;
        // The report is built as a JSON string and parsed back. If building fails before anything
        // is appended, the string is empty, parsing throws and nothing is sent.
        String crashInfo = saveCrashInfo2File(ex, userName, collectDeviceInfo(errorType));
        try {
            JSONObject jsonObject = new JSONObject(crashInfo);
            CRAPIAgent.getInstance(context).postEMAPString().addBizReqJSONData(jsonObject)
                    .setSysApicode(APICODE)
                    .setSysToken(token)
                    .setSysApiversion(apiVisson)
                    .setSysAppcode(appcode)
                    .tag(errorType).execute(stringCallBack == null ? new StringCallBack() {
                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onResponse(Request request, String response) {
                }
            } : stringCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When set, a background thread sleeps 10 s and then exits the process from finally,
        // whether the upload finished, failed or the sleep was interrupted.
        if (exitAfterUpload) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        exitApp("没有请求到数据");
                    }
                }
            }.start();
        }
    }

    /**
     * Kills the current process by its own pid, then calls System.exit(0).
     */
    private static void exitApp(String errMsg) {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 收集设备信息
     *
     * @param errorType 错误类型
     * @return
     */
    private static JSONObject collectDeviceInfo(String errorType) {
        JSONObject deviceInfo = null;
        try {
            // An empty or null errorType becomes "Crash". put returns the same object, so
            // deviceInfo is the object getDeviceInfo built.
            deviceInfo = getDeviceInfo().put("errorType", TextUtils.isEmpty(errorType) ? EXCEPTION_TYPE_CRASH : errorType);
        } catch (JSONException e) {
            e.printStackTrace();
            // On failure the report starts from an empty object, losing the device fields.
            deviceInfo = new JSONObject();
        }
        return deviceInfo;
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex
     * @param userName   用户名
     * @param deviceInfo 设备信息（可通过getDeviceInfo方法获取）
     * @return 返回错误信息的JSON字符串
     */
    private static String saveCrashInfo2File(Throwable ex, String userName, JSONObject deviceInfo) {
        StringBuilder sb = new StringBuilder();
        try {
            // An empty or null userName is stored as the literal text "null".
            deviceInfo.put("username", TextUtils.isEmpty(userName) ? "null" : userName);
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            // After the top trace, each cause in the chain is printed again with its own trace.
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            JSONObject memoryInfo = CRSystemInfoUtils.newInstance().getMemoryInfoJson(mContext);
            memoryInfo.put("username", TextUtils.isEmpty(userName) ? "null" : userName);
            String result = writer.toString();
            // "info" holds the memory-info JSON, a newline and the stack text, encoded as UTF-8
            // and then Base64 with NO_WRAP so it stays on one line.
            deviceInfo.put("info", Base64.encodeToString((memoryInfo.toString() + "\n" + result).getBytes("UTF-8"), Base64.NO_WRAP));
            sb.append(deviceInfo.toString());
            if (SAVECRASHINFO2FILE) {
                // Colons in createTime become hyphens, giving a name like "Crash-<date>
                // HH-mm-ss.SSS.log". If createTime is missing, getString throws, but sb is already
                // filled, so the report is still returned.
                String fileName = deviceInfo.getString("errorType") + "-" + deviceInfo.getString("createTime").replace(":", "-") + ".log";
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断sdcard是否存在
                    // The directory is external storage, then the package name, then "logs"; it is
                    // created when missing.
                    String path = Environment.getExternalStorageDirectory() + File.separator + mContext.getPackageName() + File.separator + "logs" + File.separator;
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(path + fileName);
                    try {
                        // The file holds the same JSON text that is returned, encoded with the
                        // platform default charset.
                        fos.write(sb.toString().getBytes());
                    } finally {
                        fos.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 获取设备信息
     *
     * @return 返回json
     */
    private static JSONObject getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            PackageManager pm = mContext.getPackageManager();
            // 得到该应用的版本信息
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            info.put("OSInfo", "Android_SDK-" + Build.VERSION.SDK_INT);
            info.put("appVersion", pi.versionName == null ? "null" : pi.versionName);
            // All three fields are written after the package lookup, so if that lookup throws, the
            // returned object is empty.
            info.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
