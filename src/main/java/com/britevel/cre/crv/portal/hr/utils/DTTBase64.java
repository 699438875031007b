/*
 * Converts between BASE64 text and bytes with android.util.Base64; decode gives back a UTF-8
 * string.
 */
package com.britevel.cre.crv.portal.hr.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * BASE64 编解码（HR接口的 returnData 与请求参数）。
 */
public class DTTBase64 {

    /** BASE64 文本解码为 UTF-8 字符串；null 或无法解码时返回 null。 */
    public static String decode(String data) {
        if (data == null) {
            return null;
        }
        try {
            return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * NO_WRAP puts no line breaks in the output, and decode's DEFAULT flag still reads such text.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
