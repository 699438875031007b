/*
 * Formats the device's current time with the given SimpleDateFormat pattern, using "yyyy-MM-dd
 * HH:mm:ss" when the pattern is null.
 */
package com.britevel.cre.crv.portal.news.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 *
 */
public class NewsUtils {
	/**
	 * 返回手机当前时间（默认时间格式："yyyy-MM-dd HH:mm:ss"）
	 */
	public static String getNowTime(String patton){
		if(patton == null){
			patton = "yyyy-MM-dd HH:mm:ss";
		}
		return new SimpleDateFormat(patton,Locale.CHINESE).format(new Date());
	}
}
