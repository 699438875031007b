/*
 * Wraps xUtils3 requests: each public method builds RequestParams, with the URL first passed
 * through ascii, then starts an asynchronous or a synchronous call. Asynchronous text calls share
 * request and build, and their results go through Handler, which maps xUtils callbacks onto the
 * app's RequestCallback and turns errors into text with message. The login call does the same
 * through LoginHandler. Uploads and downloads set up their own params and skip build.
 */
package com.britevel.cre.crv.portal.common.util;

import com.britevel.cre.crv.portal.common.data.entity.AccountPwdBean;
import com.britevel.cre.crv.portal.common.net.douwnload.DownLoadCallback;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The app's HTTP calls, on xUtils3 x.http(). Callbacks run on the UI thread.
 * Params go on the query string for GET; for the other methods they go as a form body
 * unless a body text is given, which is then sent as it is (JSON when isJson).
 */
public class HttpUtil {

    public static void get(String url, Map<String, ?> params, RequestCallback<String> callback) {
        get(url, params, null, false, callback);
    }

    public static void get(String url, Map<String, ?> params, Map<String, String> headers, boolean isJson,
                           RequestCallback<String> callback) {
        request(HttpMethod.GET, url, params, headers, null, isJson, callback);
    }

    public static void post(String url, Map<String, ?> params, String body, RequestCallback<String> callback) {
        // These POST shortcuts always mark the body as JSON.
        post(url, params, null, body, true, callback);
    }

    public static void post(String url, Map<String, ?> params, Map<String, String> headers, String body,
                            RequestCallback<String> callback) {
        post(url, params, headers, body, true, callback);
    }

    public static void post(String url, Map<String, ?> params, Map<String, String> headers, String body,
                            boolean isJson, RequestCallback<String> callback) {
        request(HttpMethod.POST, url, params, headers, body, isJson, callback);
    }

    /**
     * PUT and DELETE go through the same build rules as POST.
     */
    public static void put(String url, Map<String, ?> params, Map<String, String> headers, String body,
                           boolean isJson, RequestCallback<String> callback) {
        request(HttpMethod.PUT, url, params, headers, body, isJson, callback);
    }

    public static void delete(String url, Map<String, ?> params, Map<String, String> headers, String body,
                              boolean isJson, RequestCallback<String> callback) {
        request(HttpMethod.DELETE, url, params, headers, body, isJson, callback);
    }

    /** Login check: the reply goes through AccountPwdBean's parser, which keeps the cookie. */
    public static void checkAccountPwdPost(String url, Map<String, ?> params, boolean isJson, String body,
                                           RequestCallback<AccountPwdBean> callback) {
        // Built exactly like any other POST through build; only the result handler differs.
        RequestParams rp = build(HttpMethod.POST, url, params, null, body, isJson);
        x.http().post(rp, new LoginHandler(callback));
    }

    /** Multipart upload: the form fields and every file under the name "file". */
    public static void postFile(String url, Map<String, String> params, List<File> files,
                                RequestCallback<String> callback) {
        RequestParams rp = new RequestParams(ascii(url));
        // Multipart, so text fields and file parts travel as separate parts of one body.
        rp.setMultipart(true);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                rp.addBodyParameter(e.getKey(), e.getValue());
            }
        }
        if (files != null) {
            for (File f : files) {
                // Every file uses the same part name, so several files reach the server as a
                // repeated field.
                rp.addBodyParameter("file", f);
            }
        }
        x.http().post(rp, new Handler(callback));
    }

    /** Synchronous multipart upload of one file; the reply text, or null on failure. */
    public static String postSysnFile(String url, File file) {
        RequestParams rp = new RequestParams(ascii(url));
        rp.setMultipart(true);
        rp.addBodyParameter("file", file);
        try {
            // Blocks the calling thread, so it must not run on the UI thread; any error, even a
            // thrown Throwable, gives null.
            return x.http().postSync(rp, String.class);
        } catch (Throwable e) {
            LogUtils.e("上传失败:" + e);
            return null;
        }
    }

    /** Synchronous download to dest (parent folders made); dest, or null on failure. */
    public static File syncDownFile(String url, File dest) {
        try {
            File parent = dest.getParentFile();
            // Missing parent folders are made first so the save path can be written.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            RequestParams rp = new RequestParams(ascii(url));
            rp.setSaveFilePath(dest.getAbsolutePath());
            // No auto-rename and no resume: the reply is saved at exactly dest.
            rp.setAutoRename(false);
            rp.setAutoResume(false);
            File f = x.http().getSync(rp, File.class);
            // A returned file that does not exist on disk also counts as a failure.
            return f != null && f.exists() ? f : null;
        } catch (Throwable e) {
            LogUtils.e("下载失败:" + e);
            return null;
        }
    }

    public static void downFile(String url, File dest, DownLoadCallback callback) {
        downFile(url, null, dest, callback);
    }

    /** Download to dest, sending cookie (if any) with the request. */
    public static void downFile(String url, String cookie, File dest, final DownLoadCallback callback) {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        RequestParams rp = new RequestParams(ascii(url));
        // The header is added only for a non-empty cookie; the three-argument overload passes
        // null.
        if (cookie != null && cookie.length() > 0) {
            rp.addHeader("Cookie", cookie);
        }
        rp.setSaveFilePath(dest.getAbsolutePath());
        rp.setAutoRename(false);
        rp.setAutoResume(false);
        x.http().get(rp, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                callback.onStarted();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                callback.onLoading(total, current, isDownloading);
            }

            @Override
            public void onSuccess(File result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the message text reaches the caller, not the exception, and unlike Handler
                // nothing is logged.
                callback.onFail(message(ex));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callback.onCancel();
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so finish is always the
                // caller's last callback.
                callback.finish();
            }
        });
    }

    private static void request(HttpMethod method, String url, Map<String, ?> params, Map<String, String> headers,
                                String body, boolean isJson, RequestCallback<String> callback) {
        // The generic request call lets one path serve GET, POST, PUT and DELETE.
        x.http().request(method, build(method, url, params, headers, body, isJson), new Handler(callback));
    }

    /** Percent-encodes the characters outside ASCII in a URL (a Chinese name typed into a query), as the
     *  platform's HTTP stack does on a device. */
    static String ascii(String url) {
        StringBuilder b = new StringBuilder();
        for (char c : url.toCharArray()) {
            // Spaces are encoded as well; other ASCII, including ?, &, = and %, passes unchanged,
            // so text that is already encoded is not encoded twice.
            if (c > 0x7f || c == ' ') {
                for (byte x : String.valueOf(c).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
                    // Each UTF-8 byte becomes %XX: a three-byte Chinese character gives three
                    // escapes, and a space gives %20.
                    b.append('%').append(String.format("%02X", x & 0xff));
                }
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    private static RequestParams build(HttpMethod method, String url, Map<String, ?> params,
                                       Map<String, String> headers, String body, boolean isJson) {
        RequestParams rp = new RequestParams(ascii(url));
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                rp.addHeader(e.getKey(), e.getValue());
            }
        }
        // GET ignores body, so body and isJson have no effect here.
        if (method == HttpMethod.GET) {
            if (params != null) {
                for (Map.Entry<String, ?> e : params.entrySet()) {
                    rp.addQueryStringParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        } else if (body != null) {
            rp.setAsJsonContent(isJson);
            rp.setBodyContent(body);
        } else if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                rp.addBodyParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return rp;
    }

    private static String message(Throwable ex) {
        if (ex instanceof HttpException) {
            HttpException he = (HttpException) ex;
            // An HTTP error reports its status code and message, e.g. a 404 puts 404 in the
            // brackets.
            return "请求失败(" + he.getCode() + " " + he.getMessage() + ")";
        }
        // Other failures use the exception's message, or a fixed default when ex or its message is
        // null.
        return ex == null || ex.getMessage() == null ? "网络请求失败" : ex.getMessage();
    }

    /** xUtils picks the result type from the callback's type argument, so each type has its own class. */
    private static class Handler implements Callback.CommonCallback<String> {
        /**
         * Each Handler serves one request and forwards every callback unchanged except errors,
         * which are logged and turned into text.
         */
        private final RequestCallback<String> callback;

        Handler(RequestCallback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String result) {
            callback.onSuccess(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtils.e("请求出错:" + ex);
            callback.onFail(message(ex));
        }

        @Override
        public void onCancelled(CancelledException cex) {
            callback.onCancel();
        }

        @Override
        public void onFinished() {
            callback.finish();
        }
    }

    /**
     * Forwards like Handler, with its own log text for errors.
     */
    private static class LoginHandler implements Callback.CommonCallback<AccountPwdBean> {
        private final RequestCallback<AccountPwdBean> callback;

        LoginHandler(RequestCallback<AccountPwdBean> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(AccountPwdBean result) {
            callback.onSuccess(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtils.e("登录请求出错:" + ex);
            callback.onFail(message(ex));
        }

        @Override
        public void onCancelled(CancelledException cex) {
            callback.onCancel();
        }

        @Override
        public void onFinished() {
            callback.finish();
        }
    }
}
