package cn.com.britevel.emap.sdk.sslsocketpost.builder.emap;

import java.util.Map;

/**
 * Chainable setters for EMAP system parameters (sys*) and three separate business parameter sets
 * (biz, biz1, biz2). The setters marked 必须 are required for both postRequest and uploadFile.
 * setUpEMAPParam() turns everything collected so far into the request parameters and returns the
 * result. The implementation runs it from build().
 */
public interface CRPostParamsBuilder {
	/**
	 * postRequest/uploadFile必须--应用代码<br>
	 * 由EMAP技术服务中心统一分配<br>
	 * 
	 * @param appCode
	 */
	CRPostParamsBuilder setSysAppcode(String appCode);

	/**
	 * postRequest/uploadFile必须--API代码<br>
	 * 每个API分配独立编码，服务器端根据API代码找到需要调用的类名或方法名等信息<br>
	 * 
	 * @param apicode
	 */
	CRPostParamsBuilder setSysApicode(String apicode);

	/**
	 * postRequest/uploadFile必须--API版本<br>
	 * 由API服务发布人员指定<br>
	 * 
	 * @param apiversion
	 */
	CRPostParamsBuilder setSysApiversion(String apiversion);

	/**
	 * postRequest/uploadFile必须--会话<br>
	 * 标识登录会话，可以是用户cookie等唯一标识<br>
	 * 
	 * @param token
	 */
	CRPostParamsBuilder setSysToken(String token);

	/**
	 * postRequest/uploadFile必须--设置base64编码<br>
	 * 
	 * @param base64Encode
	 */
	CRPostParamsBuilder setSysBase64Encode(boolean base64Encode);

	/**
	 * postRequest/uploadFile必须--是否加密<br>
	 * 
	 * @param isencrypt
	 */
	CRPostParamsBuilder setSysIsencrypt(boolean isencrypt);
	
	/**
	 * 系统参数扩展属性<br>
	 * 
	 * @param key
	 * @param value
	 * 
	 * @return
	 */
	CRPostParamsBuilder addSysStringExtend(String key, String value);

	/**
	 * 批量添加系统参数扩展属性<br>
	 * 
	 * @param map
	 * 
	 * @return
	 */
	CRPostParamsBuilder addSysStringExtends(Map<String, String> map);

	/**
	 * 业务参数<br>
	 * 
	 * @param key
	 * @param value
	 */
	CRPostParamsBuilder addBizParam(String key, String value);

	/**
	 * 业务参数<br>
	 * 
	 * @param map
	 *            参数
	 */
	CRPostParamsBuilder addBizParamMap(Map<String, String> map);

	/**
	 * 扩展业务参数1<br>
	 * 
	 * @param key
	 * @param value
	 */
	CRPostParamsBuilder addBizParam1(String key, String value);

	/**
	 * 扩展业务参数1<br>
	 * 
	 * @param map
	 *            参数
	 */
	CRPostParamsBuilder addBizParamMap1(Map<String, String> map);

	/**
	 * 扩展业务参数2<br>
	 * 
	 * @param key
	 * @param value
	 */
	CRPostParamsBuilder addBizParam2(String key, String value);

	/**
	 * 扩展业务参数2<br>
	 * 
	 * @param map
	 *            参数
	 */
	CRPostParamsBuilder addBizParamMap2(Map<String, String> map);
	
	/**
	 * 处理请求URL参数
	 */
	String setUpEMAPParam();
}
