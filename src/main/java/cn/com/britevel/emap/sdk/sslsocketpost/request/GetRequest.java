/*
 * Builds HTTP GET requests. GetRequestBuilder collects the url, tag, headers and query params into
 * a shared RequestParams. Its build() turns the params into a query string on the url before
 * handing the params to a GetRequest. The request itself sends no body and only asks the inherited
 * OkHttp builder for a GET.
 */
package cn.com.britevel.emap.sdk.sslsocketpost.request;

import android.net.Uri;
import android.text.TextUtils;

import cn.com.britevel.emap.sdk.sslsocketpost.RequestCall;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.IdentityHashMap;
import java.util.Map;

public class GetRequest extends OkHttpRequest {

    protected GetRequest(RequestController.RequestParams requestParams) {
        super(requestParams);
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.get().build();
    }

    @Override
    protected RequestBody buildRequestBody() {
        return null;
    }

    public static class GetRequestBuilder extends OkHttpRequestBuilder {

        private String baseUrl; // the url as given, without the params a build appends

        @Override
        public GetRequestBuilder url(String url) {//必需
            // An empty url is rejected here, at the time it is set, before the same check runs
            // again in the OkHttpRequest constructor.
            if (TextUtils.isEmpty(url))
                throw new IllegalArgumentException("url不能为空");

            P.url = url;
            baseUrl = url;
            return this;
        }

        @Override
        public GetRequestBuilder tag(Object tag) {//可选 默认default
            P.tag = tag;
            return this;
        }

        @Override
        public GetRequestBuilder headers(Map<String, String> headers) {//可选
            P.headers = headers;
            return this;
        }

        @Override
        public GetRequestBuilder addHeader(String key, String val) {//可选
            if (P.headers == null) {
                // An IdentityHashMap compares keys by reference, so equal header names built at
                // runtime are both kept, while repeated string literals, which are interned,
                // overwrite each other.
                P.headers = new IdentityHashMap<String, String>();
            }
            if (!TextUtils.isEmpty(key))
                P.headers.put(key, val);

            return this;
        }

        public GetRequestBuilder params(Map<String, String> params) {//可选
            P.params = params;
            return this;
        }

        public GetRequestBuilder addParam(String key, String val) {//可选
            if (TextUtils.isEmpty(key)) return this;
            // A null or empty map is replaced, so an empty map passed to params() is dropped,
            // while a non-empty one is added to in place.
            if (P.params == null || P.params.isEmpty()) {
                P.params = new IdentityHashMap<>();
            }
            P.params.put(key, val);
            return this;
        }

        @Override
        public RequestCall build() {
            appendParams();

            return new GetRequest(P).build();
        }

        private void appendParams() {
            if (P.params != null && !P.params.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                sb.append(baseUrl + "?");
                for (String key : P.params.keySet()) {
                    sb.append(key).append("=").append(Uri.encode(P.params.get(key))).append("&");
                }
                // This drops the trailing '&' left by the loop. The map is non-empty in this
                // branch, so there is always one to remove.
                sb = sb.deleteCharAt(sb.length() - 1);
                P.url = sb.toString();
            }
        }
    }
}
