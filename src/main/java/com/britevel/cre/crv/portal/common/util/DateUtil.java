/*
 * Makes a new SimpleDateFormat on each call, so no formatter is shared between threads; Locale.US
 * keeps the digits ASCII.
 */
package com.britevel.cre.crv.portal.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /** yyyy-MM-dd */
    public static String getDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** Now as yyyyMMddHHmmss (for file names). */
    public static String getDateStr() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
