/*
 * Builds POST requests whose body is the raw contents of a single file. PostFileRequestBuilder
 * stores the url, tag, headers, file and media type in RequestParams. The PostFileRequest
 * constructor insists on a file, and buildRequestBody sends it with the chosen media type. When a
 * ResultCallback is given, the body is wrapped so that upload progress reaches the callback's
 * onProgress.
 */
package cn.com.britevel.emap.sdk.sslsocketpost.request;

import android.text.TextUtils;

import cn.com.britevel.emap.sdk.sslsocketpost.RequestCall;
import cn.com.britevel.emap.sdk.sslsocketpost.callback.ResultCallback;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.Map;

public class PostFileRequest extends OkHttpRequest {

    /**
     * This default is used only when mediaType() is called with null.
     */
    private static MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    protected PostFileRequest(RequestController.RequestParams requestParams) {
        super(requestParams);

        // The missing-file check throws IllegalAccessError, which is an Error rather than an
        // Exception, so a catch of Exception will not see it.
        if (P.file == null) throw new IllegalAccessError("file can not be null");
    }

    @Override
    protected RequestBody buildRequestBody() {
        // If mediaType() was never called, P.mediaType is still null here and the body is created
        // with no media type.
        return RequestBody.create(P.mediaType, P.file);
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.post(requestBody).build();
    }

    @Override
    protected RequestBody wrapRequestBody(RequestBody requestBody, final ResultCallback resultCallback) {
        // Without a callback nothing listens for progress, so the plain body is sent unwrapped.
        if (resultCallback == null) return requestBody;

        RequestBody countingRequestBody = new ProgressRequestBody(requestBody, new ProgressRequestBody.ProgressRequestListener() {
            @Override
            public void onRequestProgress(long byteCount, long contentLength, boolean done) {
                // Forwards the wrapper's three values unchanged: the bytes written so far, the
                // total length and whether writing has finished.
                resultCallback.onProgress(byteCount, contentLength, done);
            }
        });
        return countingRequestBody;
    }


    public static class PostFileRequestBuilder extends OkHttpRequestBuilder {

        @Override
        public PostFileRequestBuilder url(String url) {
            if (TextUtils.isEmpty(url))
                throw new IllegalArgumentException("url不能为空");
            P.url = url;
            return this;
        }

        @Override
        public PostFileRequestBuilder tag(Object tag) {
            P.tag = tag;
            return this;
        }

        @Override
        public PostFileRequestBuilder headers(Map<String, String> headers) {
            P.headers = headers;
            return this;
        }

        @Override
        public PostFileRequestBuilder addHeader(String key, String val) {
            if (P.headers == null) {
                P.headers = new IdentityHashMap<String, String>();
            }
            if (!TextUtils.isEmpty(key))
                P.headers.put(key, val);
            return this;
        }

        @Override
        public RequestCall build() {

            return new PostFileRequest(P).build();
        }

        public PostFileRequestBuilder file(File file) {
            // Unlike url(), a null file is accepted here and only rejected when build() creates
            // the request.
            P.file = file;
            return this;
        }

        public PostFileRequestBuilder mediaType(MediaType mediaType) {
            if (mediaType == null) mediaType = MEDIA_TYPE_STREAM;
            P.mediaType = mediaType;
            return this;
        }
    }

}
