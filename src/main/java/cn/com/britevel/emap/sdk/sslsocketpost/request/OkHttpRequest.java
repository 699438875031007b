/*
 * Holds the flow shared by all request types for turning collected RequestParams into an OkHttp
 * Request. A subclass supplies the body and the HTTP method, and generateRequest combines them
 * with the url, tag and headers taken from the params. Each request type fills the params through
 * a nested OkHttpRequestBuilder subclass and then calls build(). build() wraps the request object
 * in a RequestCall.
 */
package cn.com.britevel.emap.sdk.sslsocketpost.request;

import android.text.TextUtils;

import cn.com.britevel.emap.sdk.sslsocketpost.RequestCall;
import cn.com.britevel.emap.sdk.sslsocketpost.callback.ResultCallback;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

public abstract class OkHttpRequest {
    protected RequestController.RequestParams P;
    /**
     * There is one builder per request object, and each generateRequest call writes the url, tag
     * and headers into it.
     */
    protected Request.Builder requestBuilder = new Request.Builder();

    protected OkHttpRequest(RequestController.RequestParams requestParams) {
        this.P = requestParams;

        // Every subclass passes through this check, so a builder whose url() was never called
        // fails here with IllegalArgumentException.
        if (TextUtils.isEmpty(P.url))
            throw new IllegalArgumentException("url不能为空");
    }

    public Request generateRequest(ResultCallback resultCallback) {
        // The body is built and wrapped first, which lets a subclass substitute a
        // progress-reporting body before buildRequest attaches the method.
        RequestBody requestBody = wrapRequestBody(buildRequestBody(), resultCallback);
        prepareBuilder();
        return buildRequest(requestBuilder, requestBody);
    }

    private void prepareBuilder() {
        requestBuilder.url(P.url).tag(P.tag);
        appendHeaders();
    }

    protected abstract Request buildRequest(Request.Builder builder, RequestBody requestBody);

    protected abstract RequestBody buildRequestBody();

    protected RequestBody wrapRequestBody(RequestBody requestBody, ResultCallback resultCallback) {
        return requestBody;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    public static abstract class OkHttpRequestBuilder {
        protected final RequestController.RequestParams P;

        protected OkHttpRequestBuilder() {
            P = new RequestController.RequestParams();
        }


        public abstract OkHttpRequestBuilder url(String url);

        public abstract OkHttpRequestBuilder tag(Object tag);

        public abstract OkHttpRequestBuilder headers(Map<String, String> headers);

        public abstract OkHttpRequestBuilder addHeader(String key, String val);

        /**
         * Both execute methods call build() anew, so each call creates a fresh request object and
         * RequestCall from the current params.
         */
        public void execute(ResultCallback resultCallback) {
            build().execute(resultCallback);
        }

        public Response executeSync(ResultCallback resultCallback) throws IOException {
            return build().executeSync(resultCallback);
        }

        public abstract RequestCall build();
    }

    protected void appendHeaders() {
        Headers.Builder headerBuilder = new Headers.Builder();
        // With no headers, the builder's headers are left untouched. Otherwise headers() replaces
        // the whole header set with these entries.
        if (P.headers == null || P.headers.isEmpty()) return;

        for (String key : P.headers.keySet()) {
            headerBuilder.add(key, P.headers.get(key));
        }
        requestBuilder.headers(headerBuilder.build());
    }

    @Override
    public String toString() {
        return P.toString();
    }
}
