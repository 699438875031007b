package com.britevel.cre.crv.portal.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows an image in a view through Universal Image Loader (set up by the Application). */
public class LoadImageUtils {

    /** An image from the network. */
    public static void loadSelectImg(Context context, ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    /** A picked image: a local path, or a URL. */
    public static void loadSelectFileImg(Context context, ImageView view, String pathOrUrl) {
        String uri = pathOrUrl;
        if (pathOrUrl != null && pathOrUrl.startsWith("/")) {
            uri = "file://" + pathOrUrl;
        }
        ImageLoader.getInstance().displayImage(uri, view);
    }
}
