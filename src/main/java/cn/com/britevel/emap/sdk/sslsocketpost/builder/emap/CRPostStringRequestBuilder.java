/*
 * Builds the POST body for an EMAP request on top of PostStringRequestBuilder. System settings
 * such as app code, API code, version, token, encryption and base64 flags, and string extensions
 * go straight into a CRRequestParameter. Business data collects in three JSON objects (biz, biz1,
 * biz2) or three raw strings. Nothing is serialized until build() calls setUpEMAPParam, which adds
 * the fixed ext1 to ext3 extensions, encodes each body (base64 when enabled), and writes the URL
 * and the "xmas-json=" content into the shared P state before super.build(). Because of this, the
 * setters can be called in any order before build().
 */
package cn.com.britevel.emap.sdk.sslsocketpost.builder.emap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.com.britevel.emap.sdk.sslsocketpost.CRRequestParameter;
import cn.com.britevel.emap.sdk.sslsocketpost.RequestCall;
import cn.com.britevel.emap.sdk.sslsocketpost.request.PostStringRequest;
import cn.com.britevel.emap.sdk.utils.CROkHttpClientManager;

import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供针对EMAP接口扩展的post方式StringRequest
 */
public class CRPostStringRequestBuilder extends PostStringRequest.PostStringRequestBuilder implements CRPostParamsBuilder {
	/**
	 * Starts as an empty object from the constructor, so an untouched builder still sends "{}".
	 * addBizStrReqData sets it to null, which skips the JSON path in setUpEMAPParam.
	 */
	protected JSONObject biz; // 业务参数
	/**
	 * Only sent when biz is non-null, because setUpEMAPParam checks it inside the biz branch.
	 */
	protected JSONObject biz1; // 需要单独提供的业务参数
	protected JSONObject biz2; // 需要单独提供的业务参数
	/**
	 * Raw body used instead of biz. biz1Str and biz2Str are only sent when this string is
	 * non-empty.
	 */
	protected String bizStr; // 业务参数
	protected String biz1Str; // 业务参数
	protected String biz2Str; // 业务参数
	protected CRRequestParameter requestParameter;
	/**
	 * Chooses between getRequestParamsWithURLEncoder and getRequestParams when the content string
	 * is built.
	 */
	private boolean needURLEncoder = true; // 发送请求需要编码,适用于参数值中含有“=”的情况,如果没有该情况，则可以不需要编码

	/**
	 * P.mContext must be set here because addFixdSysExtend later reads shared preferences through
	 * it.
	 */
	public CRPostStringRequestBuilder(Context mContext) {
		P.mContext = mContext;
		requestParameter = new CRRequestParameter(mContext);
		biz = new JSONObject();
	}

	/**
	 * 业务参数数据<br>
	 * 直接指定biz参数体<br>
	 * 注意会替换其他biz数据<br>
	 * 
	 * @param biz
	 *            业务请求参数体
	 * 
	 * @return
	 */
	public CRPostStringRequestBuilder addBizStrReqData(String biz) {
		// A null or empty string is ignored and the current biz is kept. Otherwise biz is cleared,
		// but a later addBizParam recreates it.
		if (!TextUtils.isEmpty(biz)) {
			this.bizStr = biz;
			this.biz = null;
		}
		return this;
	}

	/**
	 * 扩展biz参数体1数据，与biz可配合共同请求<br>
	 * 注意会替换其他biz1数据<br>
	 * 
	 * @param biz1
	 *            业务请求参数体
	 * 
	 * @return
	 */
	public CRPostStringRequestBuilder addBiz1StrReqData(String biz1) {
		if (!TextUtils.isEmpty(biz1)) {
			this.biz1Str = biz1;
			this.biz1 = null;
		}
		return this;
	}

	/**
	 * 扩展biz参数体2数据，与biz可配合共同请求<br>
	 * 注意会替换其他biz2数据<br>
	 * 
	 * @param biz2
	 *            业务请求参数体
	 * 
	 * @return
	 */
	public CRPostStringRequestBuilder addBiz2StrReqData(String biz2) {
		if (!TextUtils.isEmpty(biz2)) {
			this.biz2Str = biz2;
			this.biz2 = null;
		}
		return this;
	}

	/**
	 * 业务参数数据<br>
	 * 直接指定biz参数体<br>
	 * 注意会替换其他biz数据<br>
	 * 
	 * @param biz
	 *            业务请求参数体
	 * 
	 * @return
	 */
	public CRPostStringRequestBuilder addBizReqJSONData(JSONObject biz) {
		// Replaces the whole object. Passing null drops the JSON body, and setUpEMAPParam then
		// skips biz1 and biz2 too.
		this.biz = biz;
		return this;
	}

	/**
	 * 扩展biz参数体1数据，与biz可配合共同请求<br>
	 * 注意会替换其他biz1数据<br>
	 * 
	 * @param biz1
	 *            业务请求参数体
	 * 
	 * @return
	 */
	public CRPostStringRequestBuilder addBizReqJSONData1(JSONObject biz1) {
		this.biz1 = biz1;
		return this;
	}

	/**
	 * 扩展biz参数体2数据，与biz可配合共同请求<br>
	 * 注意会替换其他biz2数据<br>
	 * 
	 * @param biz2
	 *            业务请求参数体
	 * 
	 * @return
	 */
	public CRPostStringRequestBuilder addBizReqJSONData2(JSONObject biz2) {
		this.biz2 = biz2;
		return this;
	}

	/**
	 * 业务参数<br>
	 * 
	 * @param key
	 * @param value
	 */
	@Override
	public CRPostStringRequestBuilder addBizParam(String key, String value) {
		// Empty or null keys are silently dropped. Under org.json, a null value removes the key,
		// and a JSONException is only printed.
		if (TextUtils.isEmpty(key)) {
			return this;
		}
		if (biz == null) {
			biz = new JSONObject();
		}
		try {
			biz.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * 业务参数<br>
	 * 
	 * @param map
	 *            参数
	 */
	@Override
	public CRPostStringRequestBuilder addBizParamMap(Map<String, String> map) {
		// The map must be non-null. Each entry goes through addBizParam, so the same empty-key
		// rule applies.
		Iterator<String> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			addBizParam(key, map.get(key));
		}
		return this;
	}

	/**
	 * 扩展业务参数1<br>
	 * 
	 * @param key
	 * @param value
	 */
	@Override
	public CRPostStringRequestBuilder addBizParam1(String key, String value) {
		if (TextUtils.isEmpty(key)) {
			return this;
		}
		if (biz1 == null) {
			biz1 = new JSONObject();
		}
		try {
			biz1.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * 扩展业务参数1<br>
	 * 
	 * @param map
	 *            参数
	 */
	@Override
	public CRPostStringRequestBuilder addBizParamMap1(Map<String, String> map) {
		Iterator<String> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			addBizParam1(key, map.get(key));
		}
		return this;
	}

	/**
	 * 扩展业务参数2<br>
	 * 
	 * @param key
	 * @param value
	 */
	@Override
	public CRPostStringRequestBuilder addBizParam2(String key, String value) {
		if (TextUtils.isEmpty(key)) {
			return this;
		}
		if (biz2 == null) {
			biz2 = new JSONObject();
		}
		try {
			biz2.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * 扩展业务参数2<br>
	 * 
	 * @param map
	 */
	@Override
	public CRPostStringRequestBuilder addBizParamMap2(Map<String, String> map) {
		Iterator<String> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			addBizParam2(key, map.get(key));
		}
		return this;
	}

	/**
	 * postRequest/uploadFile必须--API代码<br>
	 * 每个API分配独立编码，服务器端根据API代码找到需要调用的类名或方法名等信息<br>
	 * 
	 * @param apicode
	 */
	@Override
	public CRPostStringRequestBuilder setSysApicode(String apicode) {
		// Only recorded in requestParameter. Its effect on the URL and body appears when
		// setUpEMAPParam runs at build time.
		requestParameter.setSYSApicode(apicode);
		return this;
	}

	/**
	 * postRequest/uploadFile必须--API版本<br>
	 * 由API服务发布人员指定<br>
	 * 
	 * @param apiversion
	 */
	@Override
	public CRPostStringRequestBuilder setSysApiversion(String apiversion) {
		requestParameter.setSYSApiversion(apiversion);
		return this;
	}

	/**
	 * postRequest/uploadFile必须--应用代码<br>
	 * 由EMAP技术服务中心统一分配<br>
	 * 
	 * @param appcode
	 */
	@Override
	public CRPostStringRequestBuilder setSysAppcode(String appcode) {
		requestParameter.setSYSAppcode(appcode);
		return this;
	}

	/**
	 * postRequest/uploadFile必须--会话<br>
	 * 标识登录会话，可以是用户cookie等唯一标识<br>
	 * 
	 * @param token
	 */
	@Override
	public CRPostStringRequestBuilder setSysToken(String token) {
		requestParameter.setSYSToken(token);
		return this;
	}

	/**
	 * postRequest/uploadFile必须--是否加密<br>
	 * 
	 * @param isencrypt
	 */
	@Override
	public CRPostStringRequestBuilder setSysIsencrypt(boolean isencrypt) {
		requestParameter.setSYSIsencrypt(isencrypt);
		return this;
	}

	/**
	 * 系统参数扩展属性<br>
	 * 
	 * @param key
	 * @param value
	 * 
	 * @return
	 */
	@Override
	public CRPostStringRequestBuilder addSysStringExtend(String key, String value) {
		requestParameter.addSysStringExtend(key, value);
		return this;
	}

	/**
	 * 批量添加系统参数扩展属性<br>
	 * 
	 * @param map
	 * 
	 * @return
	 */
	@Override
	public CRPostStringRequestBuilder addSysStringExtends(Map<String, String> map) {
		requestParameter.addSysStringExtends(map);
		return this;
	}

	@Override
	public CRPostStringRequestBuilder setSysBase64Encode(boolean base64Encode) {
		requestParameter.setSysBase64Encode(base64Encode);
		return this;
	}

	@Override
	public RequestCall build() {
		// Parameters must be assembled into P before the superclass builds the call.
		setUpEMAPParam();
		return super.build();
	}

	public CRPostStringRequestBuilder setNeedURLEncoder(boolean needURLEncoder) {
		this.needURLEncoder = needURLEncoder;
		return this;
	}

	/**
	 * 这是默认build方法的补充，处理公用参数设定等<br>
	 * 
	 * @return
	 */
	@Override
	public String setUpEMAPParam() {
		// extend
		addFixdSysExtend();

		// req data
		Gson gson = new Gson();

		if (biz != null) {
			String jsBiz = null;

			try {
				jsBiz = biz.toString();
				// With base64 on, the empty body "{}" is sent as "e30="; NO_WRAP keeps the result
				// on one line.
				jsBiz = requestParameter.getSysBase64Encode() ? Base64.encodeToString(jsBiz.getBytes("UTF-8"), Base64.NO_WRAP) : jsBiz;
				requestParameter.addBizReqData(jsBiz);

				// is exist biz1
				if (biz1 != null) {
					jsBiz = biz1.toString();
					jsBiz = requestParameter.getSysBase64Encode() ? Base64.encodeToString(jsBiz.getBytes("UTF-8"), Base64.NO_WRAP) : jsBiz;
					requestParameter.addBizReqData1(jsBiz);
				}

				// is exist biz2
				if (biz2 != null) {
					jsBiz = biz2.toString();
					jsBiz = requestParameter.getSysBase64Encode() ? Base64.encodeToString(jsBiz.getBytes("UTF-8"), Base64.NO_WRAP) : jsBiz;
					requestParameter.addBizReqData2(jsBiz);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Runs independently of the JSON branch. If both a raw string and a JSON biz exist, both
		// are passed to addBizReqData.
		if (!TextUtils.isEmpty(this.bizStr)) {
			String bizData = null;
			try {
				bizData = requestParameter.getSysBase64Encode() ? Base64.encodeToString(this.bizStr.getBytes("UTF-8"), Base64.NO_WRAP) : this.bizStr;
				requestParameter.addBizReqData(bizData);

				if (!TextUtils.isEmpty(this.biz1Str)) {
					bizData = requestParameter.getSysBase64Encode() ? Base64.encodeToString(this.biz1Str.getBytes("UTF-8"), Base64.NO_WRAP) : this.biz1Str;
					requestParameter.addBizReqData1(bizData);
				}
				if (!TextUtils.isEmpty(this.biz2Str)) {
					bizData = requestParameter.getSysBase64Encode() ? Base64.encodeToString(this.biz2Str.getBytes("UTF-8"), Base64.NO_WRAP) : this.biz2Str;
					requestParameter.addBizReqData2(bizData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// P.url and P.content hold the result; build() calls super.build() right after this
		// method.
		P.url = requestParameter.getAccessURL();
		// The value is sent as a single form field named xmas-json. URL encoding is needed when
		// parameter values contain "=".
		if (this.needURLEncoder)
			P.content = "xmas-json=" + requestParameter.getRequestParamsWithURLEncoder();
		else
			P.content = "xmas-json=" + requestParameter.getRequestParams();

		// Logs the full request content, token included, when the manager's flag is on.
		if (CROkHttpClientManager.LOG_REQUEST_PARAM) {
			Log.d(getClass().getSimpleName(), P.content);
		}

		return P.content;
	}

	/**
	 * Reads the stored user id from the "CR_EMAP_CONFIG" preferences, where both the key and the
	 * value are base64. ext1 is always overwritten, while ext2 and ext3 only fill values the
	 * caller left empty.
	 */
	private void addFixdSysExtend() {
		String userid = "";
		SharedPreferences settings = null;
		// 获取系统预存储
		try {
			settings = P.mContext.getSharedPreferences("CR_EMAP_CONFIG", Context.MODE_PRIVATE);

			// The lookup key is the base64 of "userid", that is "dXNlcmlk", with an empty default.
			userid = settings.getString(Base64.encodeToString(("userid").getBytes("UTF-8"), Base64.NO_WRAP), "");
			// A missing or empty value becomes a single space. If any step throws, for example
			// with no context, userid stays "".
			userid = TextUtils.isEmpty(userid) ? " " : new String(Base64.decode(userid.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		requestParameter.addSysStringExtend("ext1", userid);
		if (TextUtils.isEmpty(requestParameter.getSysStringExtendValue("ext2"))) {
			// For example "Google:Pixel 5", joining brand and model with a colon.
			requestParameter.addSysStringExtend("ext2", android.os.Build.BRAND + ":" + android.os.Build.MODEL);
		}
		if (TextUtils.isEmpty(requestParameter.getSysStringExtendValue("ext3"))) {
			// For example "Android_SDK:33" on API level 33.
			requestParameter.addSysStringExtend("ext3", "Android_SDK:" + android.os.Build.VERSION.SDK_INT);
		}
	}
}
