/*
 * Classifies platform return codes by exact string comparison.
 */
package com.britevel.ssdp.constant;

import android.text.TextUtils;

public class SSDPCode {


    /**
     * Accepts either of two success codes. TextUtils.equals treats null safely, so a null code
     * returns false here and in every check below.
     */
    public static boolean isSuccess(String code) {
        return TextUtils.equals(code, "S0A00000")||TextUtils.equals(code, "S1A00000");
    }

    public static boolean isAppTokenExpired(String code) {
        return TextUtils.equals(code, "E0MI0003");
    }

    public static boolean isAppTokenFail(String code) {
        return TextUtils.equals(code, "E0MI0006");
    }

    public static boolean isUserTokenExpired(String code) {
        return TextUtils.equals(code, "E0MI0005");
    }

    public static boolean isUserTokenFail(String code) {
        return TextUtils.equals(code, "E0MI0007");
    }


}
