/*
 * Wraps one prepared OkHttpRequest and sends it on the shared client from CROkHttpClientManager,
 * or on a clone of it when per-call timeouts are set. execute calls generateRequest and onBefore
 * on the calling thread and enqueues the call. It then posts onResponse or onFailure, each
 * followed by onAfter, to the main-thread handler. parseNetResponse runs on OkHttp's worker
 * thread. executeSync sends the same request on the calling thread and returns the raw Response;
 * it makes no callback except onBefore.
 */
package cn.com.britevel.emap.sdk.sslsocketpost;

import cn.com.britevel.emap.sdk.sslsocketpost.callback.ResultCallback;
import cn.com.britevel.emap.sdk.sslsocketpost.request.OkHttpRequest;
import cn.com.britevel.emap.sdk.utils.CROkHttpClientManager;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * One request ready to go: sends it on the SDK's OkHttp client and delivers the parsed result,
 * or the failure, on the main thread, then onAfter.
 */
public class RequestCall {

    private final OkHttpRequest okHttpRequest;
    /**
     * Defaults to 0, which keeps the shared client's 30 s limits.
     */
    private long connTimeOut;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    /** Time limit in ms for connecting, writing and reading; 0 keeps the client's defaults. */
    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    private Call newCall(Request request) {
        OkHttpClient client = CROkHttpClientManager.getInstance().getOkHttpClient();
        if (connTimeOut > 0) {
            // Cloned so that the per-call limits don't change the shared client that every other
            // request uses.
            client = client.clone();
            client.setConnectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            client.setWriteTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            client.setReadTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        }
        return client.newCall(request);
    }

    public void execute(ResultCallback callback) {
        // A null callback is replaced by the default one, so the code below needs no null checks.
        final ResultCallback cb = callback == null ? ResultCallback.DEFAULT_CALLBACK : callback;
        final Request request = okHttpRequest.generateRequest(cb);
        cb.onBefore(request);
        newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                deliverFailure(cb, request, e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx response becomes a failure whose message carries the code and
                        // the body, for example "HTTP 500: <body>".
                        String body = response.body().string();
                        deliverFailure(cb, request, new IOException("HTTP " + response.code() + ": " + body));
                        return;
                    }
                    // Parsing happens here, off the main thread. A parser exception is routed to
                    // onFailure by the catch below.
                    final Object result = cb.parseNetResponse(response);
                    CROkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResponse(request, result);
                            cb.onAfter();
                        }
                    });
                } catch (Exception e) {
                    // Covers errors from reading the body and from parsing, so a received response
                    // ends in either onResponse or onFailure.
                    deliverFailure(cb, request, e);
                }
            }
        });
    }

    /**
     * Posts to the main thread so failures arrive there just like results. onAfter runs right
     * after onFailure in the same runnable.
     */
    private static void deliverFailure(final ResultCallback cb, final Request request, final Exception e) {
        CROkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                cb.onFailure(request, e);
                cb.onAfter();
            }
        });
    }

    /** Sends the request on the calling thread and returns the raw response. */
    public Response executeSync(ResultCallback callback) throws IOException {
        // Unlike execute, a null callback is passed to generateRequest unchanged.
        Request request = okHttpRequest.generateRequest(callback);
        if (callback != null) callback.onBefore(request);
        return newCall(request).execute();
    }
}
