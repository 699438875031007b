/*
 * Turns an HttpRequest into an OkHttp call. nextRequest adds the URL, tag and headers, picks GET
 * or a JSON POST, and enqueues the call on a shared client. Both OkHttp callbacks end in deliver,
 * which posts to the main looper. onResult therefore runs on the UI thread whether the call
 * succeeded, failed or had an unreadable body.
 */
package com.britevel.ssdp.ok;

import android.os.Handler;
import android.os.Looper;

import com.britevel.ssdp.bean.HttpRequest;
import com.britevel.ssdp.common.INetworkExecutor;
import com.britevel.ssdp.common.IResultCallback;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Sends a gateway request with OkHttp: its JSON body to its URL, with the caller's headers, and
 * reports the HTTP status and body text on the main thread (status -1 when there is no answer).
 */
public class OKHttpNetworkExecutor implements INetworkExecutor {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    /**
     * Created on first use by client() and shared by all instances, so the same client and its
     * 30-second timeouts serve every request.
     */
    private static OkHttpClient client;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
            client.setConnectTimeout(30, TimeUnit.SECONDS);
            client.setReadTimeout(30, TimeUnit.SECONDS);
            client.setWriteTimeout(30, TimeUnit.SECONDS);
        }
        return client;
    }

    @Override
    public void nextRequest(final HttpRequest httpRequest, final IResultCallback resultCallback) {
        Request.Builder builder = new Request.Builder().url(httpRequest.url);
        if (httpRequest.tag != null) builder.tag(httpRequest.tag);
        if (httpRequest.header != null) {
            for (Map.Entry<String, String> e : httpRequest.header.entrySet()) {
                // Null names or values are skipped because OkHttp rejects them when adding a
                // header.
                if (e.getKey() != null && e.getValue() != null) builder.addHeader(e.getKey(), e.getValue());
            }
        }
        // Any method other than GET, including a null method, is sent as a POST with the body from
        // buildBody().
        if (HttpRequest.METHOD_GET.equalsIgnoreCase(httpRequest.method)) {
            builder.get();
        } else {
            builder.post(RequestBody.create(JSON, httpRequest.buildBody()));
        }
        Call call = client().newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                deliver(resultCallback, httpRequest, -1, e.toString(), e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // Non-2xx answers also arrive here with their own status, because onFailure
                    // covers only transport errors. A failed body read is reported as -1, like a
                    // network failure.
                    deliver(resultCallback, httpRequest, response.code(), response.body().string(), null);
                } catch (IOException e) {
                    deliver(resultCallback, httpRequest, -1, e.toString(), e);
                }
            }
        });
    }

    private static void deliver(final IResultCallback cb, final HttpRequest request, final int code, final String body, final Exception e) {
        // OkHttp runs its callbacks on worker threads, so the result is moved to the main thread
        // before it reaches the caller.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                cb.onResult(request, code, body, e);
            }
        });
    }
}
