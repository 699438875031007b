/*
 * Parses a float leniently: " 12.5 " gives 12.5, while "abc" gives 0, the same result as "0".
 */
package com.britevel.cre.crv.portal.hr.utils;

/**
 * 字符串工具。
 */
public class DTTStringUtils {

    /** 字符串转浮点数，空值或非数字返回 0。 */
    public static float getFloatFromString(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
