package com.britevel.cre.crv.portal.common.util;

/** MD5 of a UTF-8 text as 32 lower-case hex digits. */
public class MD5 {
    public static String GetMD5Code(String text) {
        return Sha256.hex("MD5", text);
    }
}
