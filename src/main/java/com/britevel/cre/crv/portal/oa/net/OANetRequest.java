/*
 * Sends OA GET and JSON POST requests through HttpUtil, each with a freshly built header map, and
 * passes the outcome to an OANetResponseListener: success gives the response body, failure the
 * error string. The finish and cancel callbacks are left empty. Headers come from the stored
 * account and encrypted password plus the cookie in Constants.
 */
package com.britevel.cre.crv.portal.oa.net;

import android.content.Context;

import com.britevel.cre.crv.portal.common.util.AppEncrypt;
import com.britevel.cre.crv.portal.common.util.Base64;
import com.britevel.cre.crv.portal.common.util.HttpUtil;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.Sha256;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求入口
 */
public class OANetRequest {

	/**
	 * 
	 * @Title: netRequest
	 * @Description: Get方式
	 */
	@SuppressWarnings("unchecked")
	public static void netRequest(Context context, String interfaceName,
			final OANetResponseListener responseListener) {

		// Headers are rebuilt on each call, so a changed stored account or cookie applies to the
		// next request.
		HttpUtil.get(interfaceName, null, fetchHeadMap(),
				true, new RequestCallback<String>() {

			@Override
			public void onSuccess(String result) {
				responseListener.onRequestSuccess(result);
			}

			@Override
			public void onFail(String errorString) {
				responseListener.onRequestError(errorString);
			}

			@Override
			public void finish() {

			}

			@Override
			public void onCancel() {

			}

		});
	}



	public static void netRequestByPostForJson(Context context, String interfaceName,
			JSONObject jObject,
			final OANetResponseListener responseListener) {

		// The body is the JSON object's text, so jObject must not be null.
		HttpUtil.post(interfaceName, null, fetchHeadMap(),
				jObject.toString(), true, new RequestCallback<String>() {

			@Override
			public void onSuccess(String result) {
				responseListener.onRequestSuccess(result);
			}

			@Override
			public void onFail(String errorString) {
				// 请求失败
				responseListener.onRequestError(errorString);;
			}

			@Override
			public void finish() {

			}

			@Override
			public void onCancel() {

			}

		});
	}


	/**
	 * 
	 * @Title: fetchHeadMap
	 * @Description: 获取请求头参数
	 * @return
	 */
	public static Map<String, String> fetchHeadMap() {
		Map<String, String> headTable = new HashMap<String, String>();
		String accout=SharePreferencesUtils.getInstance().getStringValue("userName");

		/*账号*/
		String user = accout.toUpperCase();
		LogUtils.i("账号是:"+user);
		String passwordJiaMi=SharePreferencesUtils.getInstance().getStringValue("password");



		// The key joins a fixed prefix, the upper-cased account and the upper-cased SHA-256 of the
		// decrypted password with plus signs.
		String key = "CRCLDAP+" + user + "+"
				+ Sha256.shaEncrypt(AppEncrypt.decrypt(passwordJiaMi)).toUpperCase();

		String mv = Sha256.shaEncrypt(key).toUpperCase();

		try {
			// The Basic credentials use the lower-cased account, though the key used the
			// upper-cased one.
			String accAndPass = user.toLowerCase() + ":" + mv;
			String base64 = Base64.encodeBytes(accAndPass.getBytes("utf-8"));
			headTable.put("Authorization", "Basic " + base64);
			headTable.put("Cookie",
					Constants.cookie);
		} catch (Exception e) {
			// The map then comes back without Authorization and Cookie.
			LogUtils.w("获取oa请求头map报错");
		}
		return headTable;
	}

}
