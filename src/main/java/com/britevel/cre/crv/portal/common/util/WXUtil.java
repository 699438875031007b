package com.britevel.cre.crv.portal.common.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXUtil {
    /** PNG bytes of bmp (for a WeChat thumbnail); recycles bmp when asked. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
