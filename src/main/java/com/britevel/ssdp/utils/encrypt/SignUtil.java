/*
 * Builds upper-case hex MD5 signatures for two gateway parameter shapes, and wraps RSA calls. Each
 * signing method first asks its matching create method for a canonical string: fields go into a
 * TreeMap so keys come out sorted, each is appended as key=value&, and the app key is appended
 * last. The signing method then encodes that string, hashes it and upper-cases the result. Signing
 * returns null if anything throws, and so do three RSA wrappers; public-key encryption rethrows
 * instead.
 */
package com.britevel.ssdp.utils.encrypt;

import android.annotation.SuppressLint;

import com.britevel.ssdp.bean.ApiAttrsBean;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SignUtil {
	/**
	 * Charset for both app-gateway signatures; the sys-gateway signature takes its charset from
	 * the caller.
	 */
	public static final String MDF_CHARSET_UTF_8 = "UTF-8";

    @SuppressLint("UseValueOf")
    public static String appGw_md5_sign(ApiAttrsBean bean,String appKey,String reqDate) {
		// Stays null when encoding or hashing throws, since the catch drops the exception.
		String result = null;
		String signStr = createAppSignStr(bean, appKey,reqDate);
		try {
			result = DigestUtils.md5Hex(signStr.toString().getBytes(MDF_CHARSET_UTF_8)).toUpperCase();
		} catch (Exception e) {
		}
		return result;
	}

	public static String createAppSignStr(ApiAttrsBean bean,String appKey,String reqDate) {
		// TreeMap sorts keys by char code, so the string always reads Api_ID, Api_Version, App_ID,
		// App_Sub_ID, App_Token, App_Version, Divice_ID, Divice_Version, OS_Version, Partner_ID,
		// REQUEST_DATA, Time_Stamp, User_Token, whatever the put order.
		Map<String, String> map = new TreeMap<>();
		map.put("App_Sub_ID", bean.App_Sub_ID);
		map.put("App_Token", bean.App_Token);
		map.put("User_Token", bean.User_Token);
		map.put("Api_ID", bean.Api_ID);
		map.put("Api_Version", bean.Api_Version);
		map.put("Time_Stamp",bean.Time_Stamp);
		map.put("Partner_ID", bean.Partner_ID);
		// The request body comes from the reqDate argument, not the bean.
		map.put("REQUEST_DATA", reqDate);
		map.put("App_ID", bean.App_ID);
		map.put("App_Version", bean.App_Version);
		map.put("Divice_ID", bean.Divice_ID);
		map.put("Divice_Version", bean.Divice_Version);
		map.put("OS_Version", bean.OS_Version);
		StringBuffer signStr = new StringBuffer();
		for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
			// A null field value is appended as the text "null", so a missing field still changes
			// the signature.
			signStr.append(entry.getKey()).append("=").append(entry.getValue())
					.append("&");
		}
		// The key follows the last '&' with no name, e.g. "...User_Token=u1&KEY".
		signStr.append(appKey);
		return signStr.toString();
	}

	@SuppressLint("UseValueOf")
	public static String appGw_md5_sign(AppGwCommParamDto dto,String appKey) {
		String result = null;
		String signStr = createAppSignStr(dto, appKey);
		try {
			result = DigestUtils.md5Hex(signStr.toString().getBytes(MDF_CHARSET_UTF_8)).toUpperCase();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Produces the same string as the bean overload for equal field values, so both overloads give
	 * matching signatures.
	 */
	public static String createAppSignStr(AppGwCommParamDto dto,String appKey) {
		Map<String, String> map = new TreeMap<String, String>();
		map.put("App_Sub_ID", dto.getAppSubId());
		map.put("App_Token", dto.getAppToken());
		map.put("User_Token", dto.getUserToken());
		map.put("Api_ID", dto.getApiID());
		map.put("Api_Version", dto.getApiVersion());
		map.put("Time_Stamp",dto.getTimeStamp());
		map.put("Partner_ID", dto.getPartnerID());
		map.put("REQUEST_DATA", dto.getReqdate());
		map.put("App_ID", dto.getAppID());
		map.put("App_Version", dto.getAppVersion());
		map.put("Divice_ID", dto.getDiviceID());
		map.put("Divice_Version", dto.getDiviceVersion());
		map.put("OS_Version", dto.getOsVersion());
		StringBuffer signStr = new StringBuffer();
		for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
			signStr.append(entry.getKey()).append("=").append(entry.getValue())
					.append("&");
		}
		signStr.append(appKey);
		return signStr.toString();
	}

	@SuppressLint("UseValueOf")
	public static String sysGw_md5_sign(SysGwCommParamDto dto,String appKey,String charset) {
		String result = null;
		String signStr = createSysSignStr(dto, appKey);
		try {
			// An unsupported charset name throws here and yields null.
			result = DigestUtils.md5Hex(signStr.toString().getBytes(charset)).toUpperCase();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Uses a smaller field set plus Sys_ID, sorted as Api_ID, Api_Version, App_Sub_ID, App_Token,
	 * Partner_ID, REQUEST_DATA, Sys_ID, Time_Stamp, User_Token.
	 */
	public static String createSysSignStr(SysGwCommParamDto dto,String appKey) {
		Map<String, String> map = new TreeMap<String, String>();
		map.put("App_Sub_ID", dto.getAppSubId());
		map.put("App_Token", dto.getAppToken());
		map.put("User_Token", dto.getUserToken());
		map.put("Api_ID", dto.getApiID());
		map.put("Api_Version", dto.getApiVersion());
		map.put("Time_Stamp", dto.getTimeStamp());
		map.put("Partner_ID", dto.getPartnerID());
		map.put("Sys_ID", dto.getSysID());
		map.put("REQUEST_DATA", dto.getReqdate());
		StringBuffer signStr = new StringBuffer();
		for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
			signStr.append(entry.getKey()).append("=").append(entry.getValue())
					.append("&");
		}
		signStr.append(appKey);
		return signStr.toString();
	}

	public static String rsa_encryptByPublicKey(String data,String key) {
		String result = null;
		try {
			result = RSAUtils.encryptByPublicKey(data, key);
		} catch (Exception e) {
			// Failure surfaces to the caller as IllegalArgumentException wrapping the cause,
			// unlike the other three RSA wrappers.
			throw new IllegalArgumentException(e);
		}
		return result;
	}

	public static String rsa_decryptByPrivateKey(String data, String key) {
		String result = null;
		try {
			// Any exception is dropped and null returned, so callers must null-check the result.
			result = RSAUtils.decryptByPrivateKey(data, key);
		} catch (Exception e) {
		}
		return result;
	}

	public static String rsa_encryptByPrivateKey(String data,String key) {
		String result = null;
		try {
			result = RSAUtils.encryptByPrivateKey(data, key);
		} catch (Exception e) {
		}
		return result;
	}

	public static String rsa_decryptByPublicKey(String data, String key) {
		String result = null;
		try {
			result = RSAUtils.decryptByPublicKey(data, key);
		} catch (Exception e) {
		}
		return result;
	}
}
