/*
 * Builds POST requests that carry form fields and optional file uploads. The builder collects
 * params and FileUpload entries in RequestParams. buildRequestBody then chooses a
 * multipart/form-data body when at least one file was added, or a url-encoded form body otherwise.
 * Params are written by whichever setUpParams overload matches the chosen body builder, and each
 * file part gets a media type guessed from its name. Passing a ResultCallback makes the body get
 * wrapped so upload progress can be reported.
 */
package cn.com.britevel.emap.sdk.sslsocketpost.request;

import android.text.TextUtils;

import cn.com.britevel.emap.sdk.sslsocketpost.RequestCall;
import cn.com.britevel.emap.sdk.sslsocketpost.callback.ResultCallback;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.IdentityHashMap;
import java.util.Map;

public class PostFormRequest extends OkHttpRequest {

    protected PostFormRequest(RequestController.RequestParams requestParams) {
        super(requestParams);
    }

    @Override
    protected RequestBody buildRequestBody() {
        RequestBody requestBody = null;

        // Files decide the encoding. With any FileUpload present, params and files share one
        // multipart body, while a request with only params stays url-encoded.
        if (P.files != null && !P.files.isEmpty()) {
            MultipartBuilder multipartBuilder = new MultipartBuilder()
                    .type(MultipartBuilder.FORM);

            // Params are added before the file parts, so they come first in the multipart body.
            setUpParams(multipartBuilder);

            for (RequestController.FileUpload fileUpload : P.files) {
                RequestBody fileBody = RequestBody.create(MediaType.parse(getMimeType(fileUpload)), fileUpload.file);
                // Each upload becomes a part named by its key. The filename may be null for
                // uploads added without one.
                multipartBuilder.addFormDataPart(fileUpload.key, fileUpload.filename, fileBody);
            }
            requestBody = multipartBuilder.build();
        } else {
            FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
            setUpParams(formEncodingBuilder);
            requestBody = formEncodingBuilder.build();
        }
        return requestBody;
    }

    private String getMimeType(RequestController.FileUpload fileUpload) {
        // The JDK file-name map guesses a content type from the name, preferring the explicit
        // filename and otherwise using the file's own name.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor;
        if (!TextUtils.isEmpty(fileUpload.filename)) {
            contentTypeFor = fileNameMap.getContentTypeFor(fileUpload.filename);
        } else {
            contentTypeFor = fileNameMap.getContentTypeFor(fileUpload.file.getName());
        }
        // When the map does not recognise the name, it yields an empty or null type, and the part
        // falls back to application/octet-stream.
        return TextUtils.isEmpty(contentTypeFor) ? "application/octet-stream" : contentTypeFor;
    }

    private void setUpParams(MultipartBuilder formBody) {
        if (P.params != null && !P.params.isEmpty()) {
            for (String key : P.params.keySet()) {
                // Each param becomes its own part with a hand-built Content-Disposition header and
                // a body with no media type. The key is placed inside the quotes exactly as given.
                formBody.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                        RequestBody.create(null, P.params.get(key)));
            }
        }
    }

    private void setUpParams(FormEncodingBuilder formBody) {

        if (P.params != null && !P.params.isEmpty()) {
            for (String key : P.params.keySet()) {
                // Pairs are added in the map's iteration order, and for an IdentityHashMap that
                // order is not guaranteed to follow insertion.
                formBody.add(key, P.params.get(key));
            }
        } else {
            // 无参数时添加占位参数, 避免空请求体
            formBody.add("0", "0");
        }
    }


    @Override
    protected RequestBody wrapRequestBody(RequestBody requestBody, final ResultCallback resultCallback) {
        // Only requests that pass a callback pay the cost of progress counting.
        if (resultCallback == null) return requestBody;

        RequestBody countingRequestBody = new ProgressRequestBody(requestBody, new ProgressRequestBody.ProgressRequestListener() {
            @Override
            public void onRequestProgress(long byteCount, long contentLength, boolean done) {
                resultCallback.onProgress(byteCount, contentLength, done);
            }
        });
        return countingRequestBody;
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.post(requestBody).build();
    }


    public static class PostFormRequestBuilder extends OkHttpRequest.OkHttpRequestBuilder {

        @Override
        public PostFormRequestBuilder url(String url) {
            if (TextUtils.isEmpty(url))
                throw new IllegalArgumentException("url不能为空");

            P.url = url;
            return this;
        }

        @Override
        public PostFormRequestBuilder tag(Object tag) {
            P.tag = tag;
            return this;
        }

        @Override
        public PostFormRequestBuilder headers(Map<String, String> headers) {
            P.headers = headers;
            return this;
        }

        @Override
        public PostFormRequestBuilder addHeader(String key, String val) {
            if (P.headers == null) {
                P.headers = new IdentityHashMap<String, String>();
            }
            if (!TextUtils.isEmpty(key))
                P.headers.put(key, val);
            return this;
        }

        @Override
        public RequestCall build() {
            return new PostFormRequest(P).build();
        }

        public PostFormRequestBuilder addFile(String name, String filename, File file) {
            // P.files starts as an empty list in RequestParams, so adding to it needs no null
            // check.
            P.files.add(new RequestController.FileUpload(name, filename, file));
            return this;
        }

        public PostFormRequestBuilder addFile(String name, File file) {
            // The two-argument form leaves filename null, so getMimeType falls back to the file's
            // own name.
            P.files.add(new RequestController.FileUpload(name, file));
            return this;
        }

        public PostFormRequestBuilder params(Map<String, String> params) {
            P.params = params;
            return this;
        }

        public PostFormRequestBuilder addParam(String key, String val) {
            if (TextUtils.isEmpty(key)) return this;

            // A null or empty map is replaced by a new IdentityHashMap, where keys match by
            // reference. Two addParam calls with the same literal key overwrite each other, while
            // equal keys built at runtime are both kept and both sent.
            if (P.params == null || P.params.isEmpty()) {
                P.params = new IdentityHashMap<>();
            }
            P.params.put(key, val);
            return this;
        }
    }

}
