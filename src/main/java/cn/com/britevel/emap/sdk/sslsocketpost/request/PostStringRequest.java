/*
 * Builds POST requests whose body is a single string. PostStringRequestBuilder records the url,
 * tag, headers, content and media type. The PostStringRequest constructor rejects empty content
 * and defaults the media type to UTF-8 plain text, and buildRequestBody then sends the string with
 * that type.
 */
package cn.com.britevel.emap.sdk.sslsocketpost.request;

import android.text.TextUtils;

import cn.com.britevel.emap.sdk.sslsocketpost.RequestCall;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.IdentityHashMap;
import java.util.Map;

public class PostStringRequest extends OkHttpRequest {

    private static MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    protected PostStringRequest(RequestController.RequestParams requestParams) {
        super(requestParams);
        // The check is needed here because content() silently ignores empty input, which leaves
        // content null if no earlier value was set.
        if (TextUtils.isEmpty(P.content))
            throw new IllegalArgumentException("请求参数不能为空");

        // This covers builders whose mediaType() was never called, since mediaType(null) already
        // maps to the same default.
        if (P.mediaType == null) P.mediaType = MEDIA_TYPE_PLAIN;
    }

    @Override
    protected RequestBody buildRequestBody() {
        return RequestBody.create(P.mediaType, P.content);
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.post(requestBody).build();
    }


    public static class PostStringRequestBuilder extends OkHttpRequest.OkHttpRequestBuilder {

        @Override
        public PostStringRequestBuilder url(String url) {
            if (TextUtils.isEmpty(url))
                throw new IllegalArgumentException("url不能为空");

            P.url = url;
            return this;
        }

        @Override
        public PostStringRequestBuilder tag(Object tag) {
            P.tag = tag;
            return this;
        }

        @Override
        public PostStringRequestBuilder headers(Map<String, String> headers) {
            P.headers = headers;
            return this;
        }

        @Override
        public PostStringRequestBuilder addHeader(String key, String val) {
            if (P.headers == null) {
                P.headers = new IdentityHashMap<String, String>();
            }
            if (!TextUtils.isEmpty(key))
                P.headers.put(key, val);
            return this;
        }

        @Override
        public RequestCall build() {
            return new PostStringRequest(P).build();
        }

        public PostStringRequestBuilder content(String content) {
            // Empty content is ignored rather than stored, so a later content("") keeps the
            // earlier value.
            if (!TextUtils.isEmpty(content))
                P.content = content;
            return this;
        }

        public PostStringRequestBuilder mediaType(MediaType mediaType) {
            // Passing null selects UTF-8 plain text, the same type the constructor falls back to.
            if (mediaType == null) mediaType = MEDIA_TYPE_PLAIN;
            P.mediaType = mediaType;
            return this;
        }

    }
}
