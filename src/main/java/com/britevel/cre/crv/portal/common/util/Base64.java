package com.britevel.cre.crv.portal.common.util;

/** Base64 in the iharder style: encodeBytes gives text, decode gives the bytes. */
public class Base64 {
    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
