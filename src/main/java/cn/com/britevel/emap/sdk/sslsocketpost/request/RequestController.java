/*
 * Defines the plain data holders that the request builders fill in. RequestParams carries every
 * setting that any request type might use. FileUpload describes one multipart file part.
 */
package cn.com.britevel.emap.sdk.sslsocketpost.request;

import android.content.Context;

import com.squareup.okhttp.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestController {

    public static class RequestParams {
        /**
         * Requests built without a call to tag() are tagged with the string "default".
         */
        public Object tag = "default";
        public String url;
        /**
         * 请求头参数
         */
        public Map<String, String> headers;

        public Context mContext;
        /**
         * 请求参数
         */
        public Map<String, String> params;

        /**
         * The list is created up front so addFile can append without a null check. Among the
         * request types, only PostFormRequest uses it.
         */
        public List<FileUpload> files = new ArrayList<FileUpload>();

        public MediaType mediaType;
        /**
         * 请求content
         */
        public String content;
        /**
         * 上传的file
         */
        public File file;


        @Override
        public String toString() {
            // OkHttpRequest.toString returns this text, so it is what describes a request object
            // when printed.
            return "RequestParams{" +
                    "url='" + url + '\'' +
                    ", tag=" + tag +
                    ", headers=" + headers +
                    ", mContext=" + mContext +
                    ", params=" + params +
                    ", files=" + files +
                    ", mediaType=" + mediaType +
                    ", content='" + content + '\'' +
                    ", file=" + file +
                    '}';
        }
    }

    public static class FileUpload {
        public String filename;
        /**
         * This is the form field name, which the constructors take as their name argument.
         */
        public String key;
        public File file;

        public FileUpload(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }

        /**
         * This constructor leaves filename null, so the multipart part relies on the file's own
         * name for its media type.
         */
        public FileUpload(String name, File file) {
            this.key = name;
            this.file = file;
        }

    }
}
