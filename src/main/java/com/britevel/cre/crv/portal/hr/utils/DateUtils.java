/*
 * Parses, formats and reformats dates with a new SimpleDateFormat in the China locale on each
 * call, and fills a format string with the current year and month.
 */
package com.britevel.cre.crv.portal.hr.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。
 */
public class DateUtils {

    /** 按格式解析日期，失败返回 null。 */
    public static Date string2Date(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Unlike string2Date, a null input gives an empty string, not null.
     */
    public static String date2String(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 日期字符串换格式，无法解析时原样返回。 */
    public static String string2String(String date, String fromPattern, String toPattern) {
        Date d = string2Date(date, fromPattern);
        return d == null ? date : date2String(d, toPattern);
    }

    /** 以当前年、月填充格式，如 "%s年%s月的异常"。 */
    public static String getDate(String format) {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives the month as printed: January's 0
        // becomes 1.
        return String.format(format, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
    }
}
