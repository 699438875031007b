/*
 * Decodes the response body stream straight into a Bitmap with BitmapFactory. Undecodable data
 * gives null, and subclasses still supply onResponse and onFailure.
 */
package cn.com.britevel.emap.sdk.sslsocketpost.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract  class BitmapCallback extends ResultCallback<Bitmap> {

    public BitmapCallback(){}

    @Override
    public Bitmap parseNetResponse(Response response) throws IOException
    {
        return  BitmapFactory.decodeStream(response.body().byteStream());
    }

}
