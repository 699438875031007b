package cn.com.britevel.emap.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * Holds the SDK's one OkHttp client and the main-thread handler that results are delivered on.
 */
public class CROkHttpClientManager {

    /** Logs each EMAP request body (tokens included) when true. */
    public static boolean LOG_REQUEST_PARAM = false;

    private static CROkHttpClientManager instance;
    private final OkHttpClient client;
    private final Handler delivery;

    private CROkHttpClientManager() {
        client = new OkHttpClient();
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
        delivery = new Handler(Looper.getMainLooper());
    }

    public static synchronized CROkHttpClientManager getInstance() {
        if (instance == null) {
            instance = new CROkHttpClientManager();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public Handler getDelivery() {
        return delivery;
    }

    /** Cancels the queued and running requests with this tag. */
    public void cancelRequest(Object tag) {
        client.cancel(tag);
    }
}
