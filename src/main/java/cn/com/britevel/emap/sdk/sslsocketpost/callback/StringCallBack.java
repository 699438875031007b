/*
 * Reads the whole response body into one String, leaving onResponse and onFailure to subclasses.
 */
package cn.com.britevel.emap.sdk.sslsocketpost.callback;

import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class StringCallBack extends ResultCallback<String>
{
    @Override
    public String parseNetResponse(Response response) throws IOException
    {
        return response.body().string();
    }
}
